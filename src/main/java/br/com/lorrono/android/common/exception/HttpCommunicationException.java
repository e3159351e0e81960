/*
 * A checked exception for HTTP communication that extends Exception directly, not
 * CommunicationException, so a catch of CommunicationException does not catch it.
 */
package br.com.lorrono.android.common.exception;

public class HttpCommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpCommunicationException() {}

	public HttpCommunicationException(String detailMessage, Throwable exception) {
		super(detailMessage, exception);
	}

	public HttpCommunicationException(String detailMessage) {
		super(detailMessage);
	}
}
