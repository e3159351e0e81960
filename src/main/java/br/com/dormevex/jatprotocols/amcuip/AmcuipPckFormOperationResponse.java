/*
 * Defines the form operation response, type 0x82. It holds a flag byte, a global request status
 * tied to Bit3 and a counted list of AmcuipFieldFormRecord entries.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.CountedListPacketField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;

public class AmcuipPckFormOperationResponse extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class FormOperationResponseFlags extends ByteValue {
		public final FlagValue					Bit3;	//GLOBAL REQUEST STATUS
		
		/**
		 * The operation value at bit 0 is registered but kept in no field. Bit3 is assigned here
		 * after it, so registration runs 0, 3, 7 as it does in the flag classes that use field
		 * initializers.
		 */
		public FormOperationResponseFlags() {
			new FlagValue(this, 0, 2);
			Bit3 = new FlagValue(this, 3);
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final FormOperationResponseFlags	Flags1	= new FormOperationResponseFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	public final IntegerField				GlobalReqStatus		= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit3));
	public final CountedListPacketField<AmcuipFieldFormRecord> FormRecList = new CountedListPacketField<AmcuipFieldFormRecord>(-2, AmcuipFieldFormRecord.class);
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckFormOperationResponse
	 */
	public AmcuipPckFormOperationResponse() {
		// 0x82 is the request type 0x02 with the response bit 0x80 set.
		super(0x82);
	}
}
