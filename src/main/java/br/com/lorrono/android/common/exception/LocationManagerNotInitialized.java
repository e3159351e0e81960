/*
 * A plain checked exception whose constructors mirror those of Exception and add no state or
 * behaviour; because it is checked, code that throws it must declare it.
 */
package br.com.lorrono.android.common.exception;

public class LocationManagerNotInitialized extends Exception {

	private static final long serialVersionUID = 1L;

	public LocationManagerNotInitialized() {
		super();
	}

	public LocationManagerNotInitialized(String message) {
		super(message);
	}

	public LocationManagerNotInitialized(Throwable cause) {
		super(cause);
	}

	public LocationManagerNotInitialized(String message, Throwable cause) {
		super(message, cause);
	}
}
