package br.com.dormevex.mcuibridgeapi;

import br.com.dormevex.jautorad.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class McuibMessage {

	/**
	 * Numeric fields start at 0, and references stay null until their setter is called.
	 */
	private long msgCode;
	private boolean isForward;
	private int msgStatusNum;
	private int msgSubtype;
	private long formCode;
	private String subject;
	/**
	 * Stays null until setBody or setBodyStr is called. getBodyStr throws NullPointerException
	 * before then.
	 */
	private byte[] body;
	private Date createdTime;
	private Date sendRcvdTime;
	private long gmn;
	private boolean isOutOfBandMsg;
	private String outOfBandFilename;
	private long sourceAddress;
	private long destAddress;
	private Date lastStatusTime;
	private int msgPriority;
	private long replyGmn;
	/**
	 * Stays null until setPosition is called. After that it is never null.
	 */
	private McuibPosition position;
	private int transmissionType;
	private int transmissionChannel;
	private int transmittedChannel;

	/**
	 * The default constructor.
	 */
	public McuibMessage() {
	}

	/**
	 * The getter for property <code>msgCode</code>.
	 */
	public long getMsgCode() {
		return msgCode;
	}

	/**
	 * The setter for property <code>msgCode</code>.
	 */
	public void setMsgCode(long p_msgCode) {
		McuibException.checkParamRangeUInt32(p_msgCode, "MsgCode");
		msgCode = p_msgCode;
	}

	/**
	 * The getter for property <code>isForward</code>.
	 */
	public boolean getIsForward() {
		return isForward;
	}

	/**
	 * The setter for property <code>isForward</code>.
	 */
	public void setIsForward(boolean p_isForward) {
		isForward = p_isForward;
	}

	/**
	 * The getter for property <code>msgStatusNum</code>.
	 */
	public int getMsgStatusNum() {
		return msgStatusNum;
	}

	/**
	 * The setter for property <code>msgStatusNum</code>.
	 */
	public void setMsgStatusNum(int p_msgStatusNum) {
		// Signed because the status error codes, such as -5599, are negative.
		McuibException.checkParamRangeInt16(p_msgStatusNum, "MsgStatusNum");
		msgStatusNum = p_msgStatusNum;
	}

	/**
	 * The getter for property <code>msgSubtype</code>.
	 */
	public int getMsgSubtype() {
		return msgSubtype;
	}

	/**
	 * The setter for property <code>msgSubtype</code>.
	 */
	public void setMsgSubtype(int p_msgSubtype) {
		// Casting to byte before the check wraps the value. For example, 200 becomes -56 and
		// passes, and the unwrapped 200 is then stored.
		McuibException.checkParamRangeInt8((byte) p_msgSubtype, "MsgSubtype");
		msgSubtype = p_msgSubtype;
	}

	/**
	 * The getter for property <code>formCode</code>.
	 */
	public long getFormCode() {
		return formCode;
	}

	/**
	 * The setter for property <code>formCode</code>.
	 */
	public void setFormCode(long p_formCode) {
		McuibException.checkParamRangeUInt32(p_formCode, "FormCode");
		formCode = p_formCode;
	}

	/**
	 * The getter for property <code>subject</code>.
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * The setter for property <code>subject</code>.
	 */
	public void setSubject(String p_subject) {
		if (p_subject == null) {
			subject = "";
		} else {
			subject = p_subject;
		}
	}

	/**
	 * This method is used to set the binary data associated with the message.
	 *
	 * @param p_body The byte array with the binary data to set.
	 */
	public void setBody(byte[] p_body) {
		// The caller's array is stored as given, so later changes made by the caller are visible
		// here.
		body = p_body;
		if (body == null) {
			body = new byte[0];
		}
	}

	/**
	 * This method is used to get the binary data associated with the message.
	 *
	 * @return The byte array with the binary data of this message.
	 */
	public byte[] getBody() {
		// Returns the internal array itself, not a copy.
		return body;
	}

	/**
	 * This method is used to set the text data associated with the message. The
	 * string value specified as parameter will be converted to a byte array
	 * using the charset ISO-8859-1.
	 *
	 * @param p_body The string value associated with the message.
	 */
	public void setBodyStr(String p_body) {
		try {
			if (p_body == null) {
				body = new byte[0];
			} else {
				// ISO-8859-1 maps each character to one byte. Characters outside Latin-1 become
				// '?'.
				body = p_body.getBytes(McuibConsts.MCUIB_DEFAULT_CHARSET);
			}
		} catch (UnsupportedEncodingException ex) {
			// The original exception is not attached as the cause, only the status code.
			throw new McuibException(McuibException.McuibStatusCodes.STRING_ENCODING_ERROR);
		}
	}

	/**
	 * This method is used to get the text data associated with the message. The
	 * byte array value associated with the message will be converted to string
	 * using the charset ISO-8859-1.
	 *
	 * @return The string value associated with the message.
	 */
	public String getBodyStr() {
		try {
			// Each byte maps back to one character, so bytes written by setBodyStr come back
			// unchanged.
			String result = new String(body, McuibConsts.MCUIB_DEFAULT_CHARSET);
			return result;
		} catch (UnsupportedEncodingException ex) {
			throw new McuibException(McuibException.McuibStatusCodes.STRING_ENCODING_ERROR);
		}
	}

	/**
	 * The getter for property <code>createdTime</code>.
	 */
	public Date getCreatedTime() {
		return createdTime;
	}

	/**
	 * The setter for property <code>createdTime</code>.
	 */
	public void setCreatedTime(Date p_createdTime) {
		createdTime = p_createdTime;
		if (createdTime == null) {
			// A null date is replaced with DateUtils.getDefaultDate, so this field is never null
			// after a set.
			createdTime = DateUtils.getDefaultDate();
		}
	}

	/**
	 * The getter for property <code>sendRcvdTime</code>.
	 */
	public Date getSendRcvdTime() {
		return sendRcvdTime;
	}

	/**
	 * The setter for property <code>sendRcvdTime</code>.
	 */
	public void setSendRcvdTime(Date p_sendRcvdTime) {
		sendRcvdTime = p_sendRcvdTime;
		if (sendRcvdTime == null) {
			sendRcvdTime = DateUtils.getDefaultDate();
		}
	}

	/**
	 * The getter for property <code>gmn</code>.
	 */
	public long getGmn() {
		return gmn;
	}

	/**
	 * The setter for property <code>gmn</code>.
	 */
	public void setGmn(long p_gmn) {
		// The value is checked to be an unsigned 32-bit number.
		McuibException.checkParamRangeUInt32(p_gmn, "Gmn");
		gmn = p_gmn;
	}
	
	/**
	 * The getter for property <code>isOutOfBandMsg</code>.
	 */
	public boolean getIsOutOfBandMsg() {
		return isOutOfBandMsg;
	}

	/**
	 * The setter for property <code>isOutOfBandMsg</code>.
	 */
	public void setIsOutOfBandMsg(boolean p_isOutOfBandMsg) {
		isOutOfBandMsg = p_isOutOfBandMsg;
	}

	/**
	 * The getter for property <code>outOfBandFilename</code>.
	 */
	public String getOutOfBandFilename() {
		return outOfBandFilename;
	}

	/**
	 * The setter for property <code>outOfBandFilename</code>.
	 */
	public void setOutOfBandFilename(String p_outOfBandFilename) {
		if (p_outOfBandFilename == null) {
			// A null name is stored as an empty string.
			outOfBandFilename = "";
		} else {
			outOfBandFilename = p_outOfBandFilename;
		}
	}

	/**
	 * The getter for property <code>sourceAddress</code>.
	 */
	public long getSourceAddress() {
		return sourceAddress;
	}

	/**
	 * The setter for property <code>sourceAddress</code>.
	 */
	public void setSourceAddress(long p_sourceAddress) {
		McuibException.checkParamRangeUInt32(p_sourceAddress, "SourceAddress");
		sourceAddress = p_sourceAddress;
	}

	/**
	 * The getter for property <code>destAddress</code>.
	 */
	public long getDestAddress() {
		return destAddress;
	}

	/**
	 * The setter for property <code>destAddress</code>.
	 */
	public void setDestAddress(long p_destAddress) {
		McuibException.checkParamRangeUInt32(p_destAddress, "DestAddress");
		destAddress = p_destAddress;
	}

	/**
	 * The getter for property <code>lastStatusTime</code>.
	 */
	public Date getLastStatusTime() {
		return lastStatusTime;
	}

	/**
	 * The setter for property <code>lastStatusTime</code>.
	 */
	public void setLastStatusTime(Date p_lastStatusTime) {
		lastStatusTime = p_lastStatusTime;
		if (lastStatusTime == null) {
			lastStatusTime = DateUtils.getDefaultDate();
		}
	}

	/**
	 * The getter for property <code>msgPriority</code>.
	 */
	public int getMsgPriority() {
		return msgPriority;
	}

	/**
	 * The setter for property <code>msgPriority</code>.
	 */
	public void setMsgPriority(int p_msgPriority) {
		// Limited to 0 to 255. The McuibValuesMessagePriority bits fit within this range.
		McuibException.checkParamRangeUInt8(p_msgPriority, "MsgPriority");
		msgPriority = p_msgPriority;
	}

	/**
	 * The getter for property <code>replyGmn</code>.
	 */
	public long getReplyGmn() {
		return replyGmn;
	}

	/**
	 * The setter for property <code>replyGmn</code>.
	 */
	public void setReplyGmn(long p_replyGmn) {
		McuibException.checkParamRangeUInt32(p_replyGmn, "ReplyGmn");
		replyGmn = p_replyGmn;
	}
	
	/**
	 * The getter for property <code>transmissionType</code>.
	 */
	public int getTransmissionType() {
		return transmissionType;
	}
	
	/**
	 * The setter for property <code>transmissionType</code>.
	 */
	public void setTransmissionType(int p_transmissionType) {
		// These values fit the unsigned 8-bit range.
		McuibException.checkParamRangeUInt8(p_transmissionType, "TransmissionType");
		transmissionType = p_transmissionType;
	}
	
	/**
	 * The getter for property <code>transmissionChannel</code>.
	 */
	public int getTransmissionChannel() {
		return transmissionChannel;
	}
	
	/**
	 * The setter for property <code>transmissionChannel</code>.
	 */
	public void setTransmissionChannel(int p_transmissionChannel) {
		// ANY_AVAILABLE_NETWORK is 0x10, which is inside the accepted range.
		McuibException.checkParamRangeUInt8(p_transmissionChannel, "TransmissionChannel");
		transmissionChannel = p_transmissionChannel;
	}
	
	/**
	 * The getter for property <code>transmittedChannel</code>.
	 */
	public int getTransmittedChannel() {
		return transmittedChannel;
	}
	
	/**
	 * The setter for property <code>transmittedChannel</code>.
	 */
	public void setTransmittedChannel(int p_transmittedChannel) {
		McuibException.checkParamRangeUInt8(p_transmittedChannel, "TransmittedChannel");
		transmittedChannel = p_transmittedChannel;
	}
	
	/**
	 * The getter for property <code>position</code>.
	 */
	public McuibPosition getPosition() {
		return position;
	}

	/**
	 * The setter for property <code>position</code>.
	 */
	public void setPosition(McuibPosition p_position) {
		position = p_position;
		if (position == null) {
			// A null position is replaced with a new empty McuibPosition, whose fields are all
			// zero and whose dates are null.
			position = new McuibPosition();
		}
	}

}
