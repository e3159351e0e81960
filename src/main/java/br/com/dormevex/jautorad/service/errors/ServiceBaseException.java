package br.com.dormevex.jautorad.service.errors;

import br.com.dormevex.jautorad.core.errors.AutoradBaseException;

/**
 * This class represents a base exception thrown by the Autorad service.
 * 
 */
public class ServiceBaseException extends AutoradBaseException {
	
	// ---- Methods ------------------------
	
	/**
	 * Constructs the exception with a null detail message.
	 */
	public ServiceBaseException() {
	}

	/**
	 * Constructs the exception with the specified detail message and cause.
	 * 
	 * @param message The detail message.
	 * @param cause The exception that caused this one.
	 */
	public ServiceBaseException(String message, Throwable cause) {
		// This is an unchecked exception because the AutoradBaseException root extends
		// RuntimeException.
		super(message, cause);
	}

	/**
	 * Constructs the exception with the specified detail message.
	 * 
	 * @param message The detail message.
	 */
	public ServiceBaseException(String message) {
		// The cause is left unset, so getCauseChainString stops after this entry.
		super(message);
	}

	/**
	 * Constructs the exception with the specified cause.
	 * 
	 * @param cause The exception that caused this one.
	 */
	public ServiceBaseException(Throwable cause) {
		// With only a cause, the message comes from the cause's toString, following Throwable.
		super(cause);
	}
	
}
