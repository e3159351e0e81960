/*
 * A CommunicationException subtype with no added state; every constructor forwards to the parent,
 * so a catch of CommunicationException also covers this expired-response case.
 */
package br.com.lorrono.android.common.exception;

public class ResponseExpiredServerCommunicationException extends CommunicationException {

	public ResponseExpiredServerCommunicationException() {}

	public ResponseExpiredServerCommunicationException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}

	public ResponseExpiredServerCommunicationException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseExpiredServerCommunicationException(Throwable exception) {
		super(exception);
	}

}
