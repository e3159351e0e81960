/*
 * Checked exception for a rejected Skip32 block size, thrown through the Skip32 key generation,
 * password generation and validation methods.
 */
package br.com.lorrono.android.common.crypto;

public class Skip32InvalidBlockSizeException extends Exception {
	private static final long serialVersionUID = 1L;

	public Skip32InvalidBlockSizeException() {
		super();
	}

	public Skip32InvalidBlockSizeException(final String message) {
		super(message);
	}

	public Skip32InvalidBlockSizeException(final Throwable cause) {
		super(cause);
	}

	public Skip32InvalidBlockSizeException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
}
