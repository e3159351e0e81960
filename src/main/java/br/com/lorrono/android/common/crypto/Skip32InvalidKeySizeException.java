/*
 * Checked exception for a rejected Skip32 key size, thrown through the Skip32 key generation,
 * password generation and validation methods.
 */
package br.com.lorrono.android.common.crypto;

public class Skip32InvalidKeySizeException  extends Exception{

	private static final long serialVersionUID = 1L;

	public Skip32InvalidKeySizeException() {
		super();
	}

	public Skip32InvalidKeySizeException(final String message) {
		super(message);
	}

	public Skip32InvalidKeySizeException(final Throwable cause) {
		super(cause);
	}

	public Skip32InvalidKeySizeException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
}
