/*
 * Defines the parameter operation request, type 0x01. Its flag byte holds an operation value at
 * bit 0, aliased as Operation, and is followed by a counted list of AmcuipFieldParamRecord
 * entries.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.CountedListPacketField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;

public class AmcuipPckParamOperationRequest extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class ParamOperationRequestFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0, 2);

		public final FlagValue					Operation = Bit0;
		
		public ParamOperationRequestFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final ParamOperationRequestFlags	Flags1	= new ParamOperationRequestFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	/**
	 * The list takes the same -2 argument as the form and message record lists in the response
	 * packets.
	 */
	public final CountedListPacketField<AmcuipFieldParamRecord> ParamRecList = new CountedListPacketField<AmcuipFieldParamRecord>(-2, AmcuipFieldParamRecord.class);
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckParamOperationRequest
	 */
	public AmcuipPckParamOperationRequest() {
		// createNew builds the matching response, type 0x81, as AmcuipPckParamOperationResponse.
		super(0x01);
	}
}
