package br.com.dormevex.jautorad.service.errors;

/**
 * This class represents an exception thrown by the Autorad service.
 * 
 */
public final class ServiceException extends ServiceBaseException {
	
	// ---- Methods ------------------------
	
	/**
	 * Constructs the exception with a null detail message.
	 */
	public ServiceException() {
	}

	/**
	 * Constructs the exception with the specified detail message and cause.
	 * 
	 * @param message The detail message.
	 * @param cause The exception that caused this one.
	 */
	public ServiceException(String message, Throwable cause) {
		// The message and cause are passed unchanged up to RuntimeException, so callers need not
		// declare this exception.
		super(message, cause);
	}

	/**
	 * Constructs the exception with the specified cause.
	 * 
	 * @param cause The exception that caused this one.
	 */
	public ServiceException(Throwable cause) {
		// The detail message is taken from the cause's toString, or stays null when the cause is
		// null.
		super(cause);
	}
	
}
