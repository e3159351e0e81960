package br.com.dormevex.jautorad.core.errors;

/**
 * Exception that wraps another exception as its cause.
 * 
 */
public final class CauseException extends AutoradBaseException {
	
	// ---- Methods ------------------------
	
	/**
	 * Constructs the exception with a null detail message.
	 */
	public CauseException() {
	}

	/**
	 * Constructs the exception with the specified cause.
	 * 
	 * @param cause The exception that caused this one.
	 */
	public CauseException(Throwable cause) {
		// No message constructor exists, so the text always comes from the cause, or is null when
		// there is no cause.
		super(cause);
	}
	
}
