/*
 * Position last request packet built with code 0x05, carrying a flags byte and a PosSourceType
 * short that defaults to 0.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

/** Position Last Request Packet.
 */
public class AmcuipPckPositionLastRequest extends AmcuipPckClass {
    public static final class PositionLastRequestFlags extends ByteValue {
    	public PositionLastRequestFlags() {
    		new FlagValue(this, 7);
    	}
    }

// ======== Fields ========
	public final PositionLastRequestFlags Flags1 = new PositionLastRequestFlags();
	/**
	 * Flags1 is declared first so it is already built when passed here, as initializers run in
	 * order.
	 */
	protected final FlagPacketField m_flags = new FlagPacketField(Flags1);
	public final ShortField PosSourceType = new ShortField(0);

	public AmcuipPckPositionLastRequest() {
		super(0x05);
	}
}
