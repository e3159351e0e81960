/*
 * Defines the control response packet, type 0xFF, which createNew builds for that code. After the
 * header it holds a flag byte with only bit 7 registered and a numeric Status.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;

public class AmcuipPckControlResponse extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class ControlResponseFlags extends ByteValue {
		public ControlResponseFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	public final ControlResponseFlags			Flags1	= new ControlResponseFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	public final IntegerField				Status	= new IntegerField(0);
	
	public AmcuipPckControlResponse() {
		// 0xFF & 0x80 gives 0x80, so getIsResponsePacket reports this packet as a response.
		super(0xFF);
	}
	
}
