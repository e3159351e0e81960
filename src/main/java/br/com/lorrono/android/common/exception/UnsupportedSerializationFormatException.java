/*
 * An unchecked exception: it extends RuntimeException, so methods can throw it without declaring
 * it. Its constructors forward message and cause and add no state.
 */
package br.com.lorrono.android.common.exception;

public class UnsupportedSerializationFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedSerializationFormatException() {
		super();
	}

	public UnsupportedSerializationFormatException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedSerializationFormatException(Throwable throwable) {
		super(throwable);
	}

	public UnsupportedSerializationFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
