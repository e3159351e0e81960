/*
 * Describes one form record as a nested field group: a flag byte Flags1 followed by seven optional
 * fields. Each field is tied to one flag bit by a BooleanFlagCondition, from Bit0 for
 * FormGroupCode through Bit6 for FormBody. Byte order and charset come from the AMCUIP_ENDIANESS
 * and AMCUIP_DEFAULT_CHARSET constants in AmcuipPckClass. AmcuipPckFormOperationResponse holds a
 * counted list of these records.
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
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

public class AmcuipFieldFormRecord extends GenericPacketFieldClass {
	
	// CONSTANTS
	public static final class FormRecordFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0);	//Form Group Code
												
		public final FlagValue					Bit1 = new FlagValue(this, 1);	//Form Code
												
		public final FlagValue					Bit2 = new FlagValue(this, 2);	//Form Number
												
		public final FlagValue					Bit3 = new FlagValue(this, 3);	//Form Reply Number
												
		public final FlagValue					Bit4 = new FlagValue(this, 4);	//Form Type
												
		public final FlagValue					Bit5 = new FlagValue(this, 5);	//Version
												
		public final FlagValue					Bit6 = new FlagValue(this, 6);	//Form Body
		
		public FormRecordFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final FormRecordFlags			Flags1	= new FormRecordFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	/**
	 * These conditions read this.Flags1, so Flags1 and m_flags must stay declared above them. Java
	 * runs field initializers in text order, so a field moved above Flags1 would hand its
	 * condition null. The fields map one to one in order: FormGroupCode to Bit0, FormCode to Bit1,
	 * up to FormVersion on Bit5.
	 */
	public final LongField					FormGroupCode		= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit0));
	public final LongField					FormCode			= new LongField(0, new BooleanFlagCondition(this.Flags1.Bit1));
	public final IntegerField				FormNum				= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit2));
	public final IntegerField				FormReplyNum		= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit3));
	public final ShortField					FormType			= new ShortField(0, new BooleanFlagCondition(this.Flags1.Bit4));
	public final IntegerField				FormVersion			= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit5));
	/**
	 * FormBody is the only byte-array field in the record; its text is read with ISO-8859-1 and it
	 * is tied to Bit6.
	 */
	public final ByteArrayField				FormBody			= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit6));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipFormRecord
	 */
	public AmcuipFieldFormRecord(Condition payloadCondition) {
		// The payload condition lets an enclosing packet make the whole record conditional, while
		// byte order is fixed to big-endian.
		super(AmcuipPckClass.AMCUIP_ENDIANESS, payloadCondition);
	}
	
	/**
	 * Creates a new AmcuipFormRecord
	 */
	public AmcuipFieldFormRecord() {
		this(null);
	}
}
