/*
 * Defines the message send request, type 0x04. It carries a flag byte, subtype, priority, form
 * code, a subject tied to Bit0, a body, an out-of-band filename tied to Bit1, and a transmission
 * type and channel. Its text fields mirror those in AmcuipFieldMessageRecord, with the same size
 * bounds and ISO-8859-1 charset.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.ByteArrayField;
import br.com.dormevex.jautorad.atprotocol.ByteArrayResizer;
import br.com.dormevex.jautorad.atprotocol.BooleanFlagCondition;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.LongField;
import br.com.dormevex.jautorad.atprotocol.ShortField;

public class AmcuipPckMessageSendRequest extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class MessageSendRequestFlags extends ByteValue {
		public final FlagValue					Bit0 = new FlagValue(this, 0);	//Subject
												
		public final FlagValue					Bit1 = new FlagValue(this, 1);	//OutOfBand
		
		public MessageSendRequestFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final MessageSendRequestFlags		Flags1					= new MessageSendRequestFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField				m_flags					= new FlagPacketField(this.Flags1);
	
	
	public final ShortField						MsgSubtype				= new ShortField(0);
	/**
	 * MsgPriority defaults to 1, as in AmcuipFieldMessageRecord. The other numeric defaults here
	 * are 0, apart from TransmissionChannel at 16.
	 */
	public final ShortField						MsgPriority				= new ShortField(1);			        //Message priority
	public final LongField						FormCode				= new LongField(0);
	/**
	 * Subject takes both a Bit0 flag condition and a ByteArrayResizer bounded at 255, whereas the
	 * message record's Subject has only the resizer.
	 */
	public final ByteArrayField					Subject					= new ByteArrayField(-1, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit0), new ByteArrayResizer<byte[]>(255, true, false));
	/**
	 * Body has no condition and is bounded at 1048575, that is 2^20 − 1.
	 */
	public final ByteArrayField				Body 					= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new ByteArrayResizer<byte[]>(1048575, true, false));
	public final ByteArrayField				OutOfBandFilename		= new ByteArrayField(-2, new byte[0], AmcuipPckClass.AMCUIP_DEFAULT_CHARSET, new BooleanFlagCondition(this.Flags1.Bit1));
	public final ShortField						TransmissionType		= new ShortField(0);					//Message's transmission type
	public final ShortField						TransmissionChannel		= new ShortField(16);				//Message's transmission channel
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckMessageSendRequest
	 */
	public AmcuipPckMessageSendRequest() {
		super(0x04);
	}
}
