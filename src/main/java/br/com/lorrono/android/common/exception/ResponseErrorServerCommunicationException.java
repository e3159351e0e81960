/*
 * A CommunicationException subtype told apart from its sibling response exceptions only by its
 * type, so callers can catch it on its own; it adds no fields.
 */
package br.com.lorrono.android.common.exception;

public class ResponseErrorServerCommunicationException extends CommunicationException {

	public ResponseErrorServerCommunicationException() {}

	public ResponseErrorServerCommunicationException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}

	public ResponseErrorServerCommunicationException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseErrorServerCommunicationException(Throwable exception) {
		super(exception);
	}

}
