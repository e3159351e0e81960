/*
 * Defines the action request packet, type 0x00, which AmcuipPckClass.createNew builds for that
 * type code. After the common header it carries a flag byte, an action id and up to four
 * parameters. Two numeric parameters are tied to Bit0 and Bit1, and two ISO-8859-1 byte arrays are
 * tied to Bit2 and Bit3.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.ByteArrayField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

public class AmcuipPckActionRequest extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class ActionRequestFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0);	//Param1
												
		public final FlagValue					Bit1 = new FlagValue(this, 1);	//Param2
												
		public final FlagValue					Bit2 = new FlagValue(this, 2);	//Param3
												
		public final FlagValue					Bit3 = new FlagValue(this, 3);	//Param4

		/**
		 * The hasParamN names hold the same FlagValue objects as Bit0 to Bit3, so either name
		 * reads or sets the same bit.
		 */
		public final FlagValue					hasParam1 = Bit0;
		public final FlagValue					hasParam2 = Bit1;
		public final FlagValue					hasParam3 = Bit2;
		public final FlagValue					hasParam4 = Bit3;
		
		public ActionRequestFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final ActionRequestFlags			Flags1	= new ActionRequestFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	/**
	 * ActionId has no condition; the four parameters after it read this.Flags1 and must therefore
	 * stay declared below Flags1.
	 */
	public final ShortField					ActionId	= new ShortField(0);						//Action requested
	public final LongField					Param1	= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit0));
	public final LongField					Param2	= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit1));
	public final ByteArrayField				Param3	= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit2));
	public final ByteArrayField				Param4	= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit3));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckActionRequest
	 */
	public AmcuipPckActionRequest() {
		// In 0x00 the response bit 0x80 is clear, so getIsResponsePacket returns false for this
		// packet.
		super(0x00);
	}
}
