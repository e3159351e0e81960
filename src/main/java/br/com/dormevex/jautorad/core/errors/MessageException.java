package br.com.dormevex.jautorad.core.errors;

/**
 * Exception with an optional detail message.
 * 
 */
public final class MessageException extends AutoradBaseException {
	
	// ---- Methods ------------------------
	
	/**
	 * Constructs the exception with a null detail message.
	 */
	public MessageException() {
	}

	/**
	 * Constructs the exception with the specified detail message.
	 * 
	 * @param message The detail message.
	 */
	public MessageException(String message) {
		// The cause is never set, so a cause chain starting here has only one entry.
		super(message);
	}
	
}
