/*
 * Describes one parameter record. It holds a flag byte, an optional request status tied to Bit0, a
 * parameter number and type with no condition, and an optional parameter value tied to Bit1 and
 * read with ISO-8859-1. AmcuipPckParamOperationRequest holds a counted list of these records.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.ByteArrayField;
import br.com.dormevex.jautorad.atprotocol.Condition;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.GenericPacketFieldClass;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

public class AmcuipFieldParamRecord extends GenericPacketFieldClass {
	
	// CONSTANTS
	public static final class ParamRecordFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0);	//Request Status
												
		public final FlagValue					Bit1 = new FlagValue(this, 1);	//Parameter Value
		
		public ParamRecordFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}

	// PUBLIC FIELDS
	
	public final ParamRecordFlags			Flags1	= new ParamRecordFlags();	/**
													 * Special field for flag access
													 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	/**
	 * RequestStatus and ParamValue read this.Flags1 in their conditions, so they must stay below
	 * Flags1 and m_flags in the text.
	 */
	public final IntegerField				RequestStatus	= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit0));
	public final IntegerField				ParamNum		= new IntegerField(0);
	public final ShortField					ParamType		= new ShortField(0);
	public final ByteArrayField				ParamValue		= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit1));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipParamRecord
	 */
	public AmcuipFieldParamRecord(Condition payloadCondition) {
		// Byte order comes from AmcuipPckClass.AMCUIP_ENDIANESS, the same constant the packet
		// classes pass, so record and packet fields share big-endian order.
		super(AmcuipPckClass.AMCUIP_ENDIANESS, payloadCondition);
	}
	
	/**
	 * Creates a new AmcuipParamRecord
	 */
	public AmcuipFieldParamRecord() {
		this(null);
	}
}
