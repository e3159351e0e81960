/*
 * Describes one message record as a field group. It holds a flag byte, then the message code,
 * timestamps, status, subtype, priority, form code, addressing, subject and body text, an
 * out-of-band filename and a block of position data. Most fields carry no condition.
 * OutOfBandFilename is tied to Flags1.Bit1, and all five position fields are tied to Flags1.Bit2.
 * AmcuipPckMessageOperationResponse carries a counted list of these records when its operation
 * value is 0.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.DateUtils;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.ByteArrayField;
import br.com.dormevex.jautorad.atprotocol.ByteArrayResizer;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.Condition;
import br.com.dormevex.jautorad.atprotocol.DateField;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.GenericPacketFieldClass;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

import java.util.Date;

public class AmcuipFieldMessageRecord extends GenericPacketFieldClass {
	
	// CONSTANTS
	public static final class MessageRecordFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0);
												
		public final FlagValue					Bit1 = new FlagValue(this, 1);	//OutOfBand
												
		public final FlagValue					Bit2 = new FlagValue(this, 2);	//Position

		/**
		 * IsForward and HasPosition hold the same FlagValue objects as Bit0 and Bit2, not copies,
		 * so setting either name changes the one bit. HasPosition is the bit the position fields
		 * test.
		 */
		public final FlagValue					IsForward = Bit0;

		public final FlagValue					HasPosition = Bit2;
		
		public MessageRecordFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final MessageRecordFlags			Flags1	= new MessageRecordFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags	= new FlagPacketField(this.Flags1);
	
	public final LongField					MsgCode				= new LongField(0);
	public final DateField					CreatedTime			= new DateField(new Date(0));
	public final DateField					SendReceivedTime	= new DateField(new Date(0));
	public final IntegerField				MsgStatusNum		= new IntegerField(0);							//Message status number
	/**
	 * CreatedTime and SendReceivedTime default to the epoch through new Date(0), but
	 * LastStatusTime starts from DateUtils.getDefaultDate().
	 */
	public final DateField					LastStatusTime		= new DateField(DateUtils.getDefaultDate());
	public final ShortField					MsgSubtype			= new ShortField(0);							//Message SubType
	public final ShortField					MsgPriority			= new ShortField(1);							//Message priority
	public final LongField					FormCode			= new LongField(0);
	public final LongField					Gmn					= new LongField(0);
	/**
	 * Subject and Body carry no flag condition but are bounded by a ByteArrayResizer: 255 for
	 * Subject and 1048575, that is 2^20 − 1, for Body.
	 */
	public final ByteArrayField				Subject				= new ByteArrayField(-1, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new ByteArrayResizer<byte[]>(255, true, false));
	public final ByteArrayField				Body 				= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new ByteArrayResizer<byte[]>(1048575, true, false));
	/**
	 * This is the first field here whose condition reads this.Flags1, so it and the position
	 * fields below must stay after Flags1, or Java's text-order initialization would give the
	 * condition null.
	 */
	public final ByteArrayField				OutOfBandFilename	= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit1));
	public final LongField					SourceAddress		= new LongField(0);
	public final LongField					DestAddress			= new LongField(0);
	public final LongField					ReplyGmn			= new LongField(0);
	/**
	 * The default -2147483648 is the smallest 32-bit signed value, Integer.MIN_VALUE, stored in a
	 * LongField.
	 */
	public final LongField					PosLatitude			= new LongField(-2147483648L, new BooleanFlagCondition(this.Flags1.Bit2));
	public final LongField					PosLongitude		= new LongField(-2147483648L, new BooleanFlagCondition(this.Flags1.Bit2));
	/**
	 * PosTime, PosSpeed and PosHeading share the Bit2 condition with the two coordinates, so the
	 * whole position block switches with that one bit.
	 */
	public final DateField					PosTime				= new DateField(new Date(0), new BooleanFlagCondition(this.Flags1.Bit2));
	public final IntegerField				PosSpeed			= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit2));
	public final IntegerField				PosHeading			= new IntegerField(0, new BooleanFlagCondition(this.Flags1.Bit2));
	public final ShortField					TransmissionType	= new ShortField(0);					//Message's transmission type
	/**
	 * TransmissionChannel defaults to 16 and TransmissionType to 0, the same defaults
	 * AmcuipPckMessageSendRequest uses for its fields of those names.
	 */
	public final ShortField					TransmissionChannel	= new ShortField(16);				//Message's transmission channel
	public final ShortField					TransmittedChannel	= new ShortField(0);				//Message's transmitted channel
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipMessageRecord
	 */
	public AmcuipFieldMessageRecord(Condition payloadCondition) {
		// The optional payload condition lets an enclosing packet make the whole record
		// conditional; byte order is fixed to big-endian.
		super(AmcuipPckClass.AMCUIP_ENDIANESS, payloadCondition);
	}
	
	/**
	 * Creates a new AmcuipMessageRecord
	 */
	public AmcuipFieldMessageRecord() {
		this(null);
	}
}
