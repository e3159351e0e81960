package br.com.dormevex.jautorad.util;

import java.util.Date;

public final class Clock {
	/**
	 * Volatile so an offset set on one thread is seen by now() on others.
	 */
	private static volatile long offsetMillis = 0L;
	

	public static void setOffset(long offset) {
		Clock.offsetMillis = offset;
	}
	
	/** Current time shifted by the configured offset. */
	public static Date now() {
		// Every timestamp in log lines and backup file names comes through here, so the offset
		// shifts them too.
		return new Date(System.currentTimeMillis() + offsetMillis);
	}
}
