/*
 * Parameter operation response packet built with code 0x81: a flags byte followed by
 * GlobalReqStatus and ParamRecList, whose conditions read the urgent bit and the priority bits of
 * that byte.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.CountedListPacketField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.ValueEqualsCondition;

/** Parameter Operation Response Packet.
 */
public class AmcuipPckParamOperationResponse extends AmcuipPckClass {

public static final class ParamOperationFlags extends ByteValue {
	/**
	 * Bits 0 to 2: the mask works out to 0b111, so priority holds 0 to 7 and larger values are cut
	 * to their low three bits.
	 */
	public final FlagValue priority = new FlagValue(this, 0, 2);
	public final FlagValue urgent = new FlagValue(this, 3);

	public ParamOperationFlags() {
		new FlagValue(this, 7);
	}
}

// ======== Fields ========
	public final ParamOperationFlags Flags1 = new ParamOperationFlags();
	/**
	 * Flags1 must stay declared above this and the conditions below, since field initializers run
	 * top to bottom and would otherwise receive null.
	 */
	protected final FlagPacketField m_flags = new FlagPacketField(Flags1);
	public final IntegerField GlobalReqStatus = new IntegerField(0, new BooleanFlagCondition(Flags1.urgent));
	public final CountedListPacketField<AmcuipFieldParamRecord> ParamRecList = new CountedListPacketField<>(0xFFFFFFFE, AmcuipFieldParamRecord.class, new ValueEqualsCondition(Flags1.priority, 0));

	public AmcuipPckParamOperationResponse() {
		super(0x81);
	}
}
