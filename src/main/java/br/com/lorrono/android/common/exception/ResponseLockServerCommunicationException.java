/*
 * A CommunicationException subtype with no fields or logic; its type alone lets a catch block
 * treat this lock response apart from the error and expired ones.
 */
package br.com.lorrono.android.common.exception;

public class ResponseLockServerCommunicationException extends CommunicationException {

	public ResponseLockServerCommunicationException() {}

	public ResponseLockServerCommunicationException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}

	public ResponseLockServerCommunicationException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseLockServerCommunicationException(Throwable exception) {
		super(exception);
	}

}
