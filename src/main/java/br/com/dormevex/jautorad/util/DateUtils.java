package br.com.dormevex.jautorad.util;

import java.util.Date;

/** Date helpers shared by the protocol records. */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * @return A new Date placeholder for an unset date (the epoch). A new object is returned on
	 * 		every call, because date fields change the held Date in place when parsing.
	 */
	public static Date getDefaultDate() {
		return new Date(0L);
	}
}
