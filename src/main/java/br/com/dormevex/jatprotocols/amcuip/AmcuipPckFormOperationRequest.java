/*
 * Defines the form operation request, type 0x02, whose flag byte holds an operation value at bit 0
 * plus two single bits. FormGroupCode is tied to Bit3. FormType is selected when Bit4 is set or
 * when the operation value equals 1.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.ConditionChain;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;
import br.com.dormevex.jautorad.atprotocol.ValueEqualsCondition;

public class AmcuipPckFormOperationRequest extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class FormOperationRequestFlags extends ByteValue {
		/**
		 * Bit0 is built with the extra argument 2 and compared below against the number 1, so it
		 * is read as a small operation value rather than a single bit. Operation is an alias of
		 * the same object.
		 */
		public final FlagValue					Bit0 = new FlagValue(this, 0, 2);
		
		public final FlagValue					Bit3 = new FlagValue(this, 3);	//Form Group Code
												
		public final FlagValue					Bit4 = new FlagValue(this, 4);	//Form Type

		public final FlagValue					Operation = Bit0;
		
		public FormOperationRequestFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final FormOperationRequestFlags	Flags1	= new FormOperationRequestFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	public final LongField					FormGroupCode	= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit3));
	/**
	 * ConditionChain.or joins the two tests. With Bit4 clear and an operation value of 2, FormType
	 * is not selected; with an operation value of 1 it is selected even when Bit4 is clear.
	 */
	public final ShortField					FormType		= new ShortField(0, new ConditionChain(new BooleanFlagCondition(this.Flags1.Bit4)).or(new ValueEqualsCondition(this.Flags1.Bit0, 1)));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckFormOperationRequest
	 */
	public AmcuipPckFormOperationRequest() {
		super(0x02);
	}
}
