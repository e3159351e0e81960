/*
 * Defines the message send response, type 0x84, whose flag byte has only bit 7 registered and
 * whose fields are a request status and a message code.
 */
package br.com.dormevex.jatprotocols.amcuip;

import br.com.dormevex.jautorad.util.FlagValue;
import br.com.dormevex.jautorad.util.ByteValue;
import br.com.dormevex.jautorad.atprotocol.FieldValueCondition;
import br.com.dormevex.jautorad.atprotocol.FlagPacketField;
import br.com.dormevex.jautorad.atprotocol.IntegerField;
import br.com.dormevex.jautorad.atprotocol.LongField;

public class AmcuipPckMessageSendResponse extends AmcuipPckClass {
	
	// CONSTANTS
	public static final class MessageSendResponseFlags extends ByteValue {
		public MessageSendResponseFlags() {
			// Bit 7 is registered without a public field
			new FlagValue(this, 7);
		}
	}
	
	// PUBLIC FIELDS
	
	public final MessageSendResponseFlags	Flags1			= new MessageSendResponseFlags();
	
	/**
	 * Special field for flag access
	 */
	protected final FlagPacketField			m_flags			= new FlagPacketField(this.Flags1);
	
	public final IntegerField				RequestStatus	= new IntegerField(0);
	/**
	 * MsgCode is tied to RequestStatus equalling 0 rather than to a flag bit, so it must stay
	 * declared after RequestStatus. A status of 5, for example, makes the condition false.
	 */
	public final LongField					MsgCode			= new LongField(0, new FieldValueCondition(this.RequestStatus, 0));
	
	// CONSTRUCTORS
	
	/**
	 * Creates a new AmcuipPckMessageSendResponse
	 */
	public AmcuipPckMessageSendResponse() {
		super(0x84);
	}
}
