package br.com.dormevex.jautorad.core.errors;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class represents a base exception thrown by the Autorad service.
 * 
 */
public class AutoradBaseException extends RuntimeException {
	
	// ---- Methods ------------------------
	
	/**
	 * Constructs the exception with a null detail message.
	 */
	public AutoradBaseException() {
	}

	/**
	 * Constructs the exception with the specified detail message and cause.
	 * 
	 * @param message The detail message.
	 * @param cause The exception that caused this one.
	 */
	public AutoradBaseException(String message, Throwable cause) {
		// All Autorad exceptions are unchecked because this class extends RuntimeException.
		super(message, cause);
	}

	/**
	 * Constructs the exception with the specified detail message.
	 * 
	 * @param message The detail message.
	 */
	public AutoradBaseException(String message) {
		super(message);
	}

	/**
	 * Constructs the exception with the specified cause.
	 * 
	 * @param cause The exception that caused this one.
	 */
	public AutoradBaseException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * This method is used to get the string representation of the StackTrace of
	 * the specified exception.
	 * 
	 * @param exception The exception to get the StackTrace string
	 * representation.
	 * @return The string representation of the StackTrace for this exception.
	 */
	public static String getStackTraceString(Throwable exception) {
		StringWriter stringWriter = new StringWriter();
		// Writes the full trace, including every "Caused by" section, into memory instead of to
		// stderr.
		exception.printStackTrace(new PrintWriter(stringWriter));
		return stringWriter.toString();
	}
	
	/**
	 * This method is used to get the string representation of the exceptions
	 * chain (see the method <code>getCause</code> of the
	 * <code>java.lang.Throwable</code> class to detail the meaning of this
	 * chain) of the specified exception. The string returned by this method
	 * contains only the name and message of all exceptions chained to the
	 * specified one. To get the entire StackTrace of each exception, use the
	 * method <code>getStackTraceString(Throwable)</code> for each exception.
	 * 
	 * @param exception The exception to get the exceptions chain string
	 * representation.
	 * @return The string representation of the exceptions chain for this
	 * exception.
	 */
	public static String getCauseChainString(Throwable exception) {
		// Output has one line per exception, outermost first, for example "ServiceException: x"
		// and then "IOException: y".
		StringBuilder builder = new StringBuilder();
		// Uses the platform line separator, so the output differs between Windows and Unix.
		String newLineString = System.getProperty("line.separator");
		Throwable currentException = exception;
		// A null argument gives an empty string. A cycle in the cause chain would loop forever,
		// because nothing here tracks visited entries.
		while (currentException != null) {
			// Separate each entry from the previous one.
			if (builder.length() > 0) {
				builder.append(newLineString);
			}
			builder.append(currentException.getClass().getSimpleName());
			builder.append(": ");
			// A null message is appended as the text "null".
			builder.append(currentException.getMessage());
			
			// Get the next cause exception.
			currentException = currentException.getCause();
		}
		return builder.toString();
	}
	
}
