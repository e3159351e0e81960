package br.com.dormevex.jautorad.atprotocol;

/**
 * This is used to ensure that fields of containers are digested in the same order 
 * as the fields are declared in their native containers.
 * 
 *
 */
public final class FieldOrderCounter {

	private static volatile int counter 		= 0;
	
	/**
	 * Synchronized so that concurrent construction never hands out the same number twice. The
	 * sequence is global across all fields and containers.
	 */
	public static synchronized int nextOrder() {
		return counter++;
	}
}
