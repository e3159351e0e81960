/*
 * Defines the message operation response, type 0x83. It uses the operation value at bit 0 of its
 * flag byte to choose the body: a MessageCount when the value is 3, or a counted list of
 * AmcuipFieldMessageRecord when it is 0.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.CountedListPacketField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.ValueEqualsCondition;

public class AmcuipPckMessageOperationResponse extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class MessageOperationResponseFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0, 2);
		
		public final FlagValue					Bit3 = new FlagValue(this, 3);	//GLOBAL REQUEST STATUS
		
		public MessageOperationResponseFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final MessageOperationResponseFlags	Flags1	= new MessageOperationResponseFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField				m_flags	= new FlagPacketField(this.Flags1);
	
	
	/**
	 * GlobalReqStatus is tied to Bit3 regardless of the operation value.
	 */
	public final IntegerField					GlobalReqStatus		= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit3));
	public final IntegerField						MessageCount		= new IntegerField(0, new ValueEqualsCondition(this.Flags1.Bit0, 3));
	/**
	 * An operation value of 3 selects only MessageCount and a value of 0 selects only the list, so
	 * with values 1 or 2 neither is selected.
	 */
	public final CountedListPacketField<AmcuipFieldMessageRecord>	MessageRecList		= new CountedListPacketField<AmcuipFieldMessageRecord>(-2, AmcuipFieldMessageRecord.class, new ValueEqualsCondition(this.Flags1.Bit0, 0));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckMessageOperationResponse
	 */
	public AmcuipPckMessageOperationResponse() {
		super(0x83);
	}
}
