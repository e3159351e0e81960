/*
 * A general checked exception for communication failures and the parent of the server response
 * exceptions; its constructors only forward message and cause to Exception.
 */
package br.com.lorrono.android.common.exception;

public class CommunicationException extends Exception {

	public CommunicationException() {}

	public CommunicationException(String detailMessage) {
		super(detailMessage);
	}

	public CommunicationException(Throwable exception) {
		super(exception);
	}

	public CommunicationException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}

}
