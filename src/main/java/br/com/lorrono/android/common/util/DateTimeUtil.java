/*
 * Date arithmetic on Calendar and TimeUnit: differences between two dates, adding a calendar
 * field, same-day checks and localized weekday names.
 */
package br.com.lorrono.android.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	/** Diferença (a - b) em minutos, no calendário dado. */
	public static long getDateDifferenceMinutes(Calendar calendar, Date a, Date b) {
		// The caller's calendar is reused and left set to b; TimeUnit truncates toward zero, so a
		// 90-second gap gives 1 and minus 90 seconds gives -1.
		calendar.setTime(a);
		long ta = calendar.getTimeInMillis();
		calendar.setTime(b);
		return TimeUnit.MILLISECONDS.toMinutes(ta - calendar.getTimeInMillis());
	}

	public static Date addDate(Date date, int calendarField, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, amount);
		return c.getTime();
	}

	public static boolean isMesmoDia(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		// Uses the default time zone, so 31 December and 1 January of the next year differ even
		// though both days are consecutive.
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	public static String getDiaDaSemana(Date date, Locale locale) {
		Calendar c = Calendar.getInstance(locale);
		c.setTime(date);
		return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
	}

	/** Diferença (a - b) na unidade dada. */
	public static Long getDifference(Date a, Date b, TimeUnit unit) {
		// convert truncates, so a 59-minute gap in HOURS gives 0; the result is negative when a is
		// before b.
		return unit.convert(a.getTime() - b.getTime(), TimeUnit.MILLISECONDS);
	}
}
