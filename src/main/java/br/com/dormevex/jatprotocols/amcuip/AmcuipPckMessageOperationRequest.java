/*
 * Defines the message operation request, type 0x03. Its flag byte holds an operation value at bit
 * 0, a Bit3 that ties in MessageCode and a Bit4 aliased as IsForward. MsgStatusNum depends on the
 * operation value rather than on a single bit.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.ConditionChain;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ValueEqualsCondition;

public class AmcuipPckMessageOperationRequest extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class MessageOperationRequestFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0, 2);
		
		public final FlagValue					Bit3 = new FlagValue(this, 3);	//Message Code
												
		public final FlagValue					Bit4 = new FlagValue(this, 4);

		public final FlagValue					Operation = Bit0;

		/**
		 * IsForward is the same object as Bit4, just as Operation is the same object as Bit0.
		 */
		public final FlagValue					IsForward = Bit4;
		
		public MessageOperationRequestFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final MessageOperationRequestFlags	Flags1	= new MessageOperationRequestFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	/**
	 * Both field conditions read this.Flags1, so these fields must follow Flags1. With an
	 * operation value of 1 or 2, only MessageCode can be selected, and only when Bit3 is set.
	 */
	public final LongField					MessageCode		= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit3));
	/**
	 * The status is sent for the list (0) and count (3) operations.
	 */
	public final IntegerField				MsgStatusNum	= new IntegerField(0, new ConditionChain(new ValueEqualsCondition(this.Flags1.Bit0, 0)).or(new ValueEqualsCondition(this.Flags1.Bit0, 3)));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckMessageOperationRequest
	 */
	public AmcuipPckMessageOperationRequest() {
		// createNew maps 0x03 to this class and 0x83 to AmcuipPckMessageOperationResponse.
		super(0x03);
	}
}
