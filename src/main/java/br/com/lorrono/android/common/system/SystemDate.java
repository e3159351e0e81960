package br.com.lorrono.android.common.system;

import java.util.Date;

/** Data e hora do sistema, num ponto único para toda a aplicação. */
public final class SystemDate {

	private SystemDate() {
	}

	/**
	 * Built from currentTimeMillis, so both methods always agree on the instant.
	 */
	public static Date getDate() {
		return new Date(currentTimeMillis());
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
