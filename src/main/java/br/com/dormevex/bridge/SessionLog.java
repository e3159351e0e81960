package br.com.dormevex.bridge;

import br.com.dormevex.jautorad.core.errors.AutoradBaseException;
import br.com.dormevex.jautorad.util.ByteUtils;
import br.com.dormevex.jautorad.util.FileLogger;

/*!
* \brief Static wrapper around a Logger used for logging of SessionManager functionalities.
*/
public final class SessionLog {
	
	/**
	 * Null until configure is called; every log method does nothing until then.
	 */
	private static FileLogger logSink = null;
	
	/**
	 * Trace level.
	 * <br><b>default:</b> 0
	 */
	public static long traceLevel = 0;
	/**
	 * Debug level.
	 * <br><b>default:</b> 0
	 */
	public static long debugLevel = 0;
	/**
	 * Error level.
	 * <br><b>default:</b> 0
	 */
	public static long errorLevel = 0;

	/**
	 * Configure the internal SessionLog logSink and supported levels.
	 * @param logSink to use internally.
	 * @param traceLevel Trace level.
	 * @param debugLevel Debug level.
	 * @param errorLevel Error level.
	 */
	public static void configure(FileLogger logSink, long traceLevel, long debugLevel, long errorLevel) {
		// Static state shared by all callers; a later call replaces the sink and levels for
		// everyone.
		SessionLog.logSink = logSink;
		SessionLog.traceLevel = traceLevel;
		SessionLog.debugLevel = debugLevel;
		SessionLog.errorLevel = errorLevel;
	}
	
	/**
	 * Log method.
	 * @param level Level(s) to which the message should be logged.
	 * @param fmt String with param placeholders to be used in the format() method.
	 */
	public static void log(long level, String fmt, Object ...args) {
		// Formatting is left to the sink; args are passed through unformatted.
		if (logSink != null) {
			logSink.log(level, fmt, args);
		}
	}
	
	/**
	 * Format the message and send it to the log sink, concatenating
	 * the formatted string and the exception's stack trace.
	 * 
	 * @param level long with the desired error level.
	 * @param ex An exception.
	 * @param fmt A format string.
	 * @param args A list of parameters to be used as arguments on the format string.
	 */
	public static void logError(long level, Throwable ex, String fmt, Object ...args) {
		if (logSink != null) {
			// Unlike log, formats here with String.format, so the sink gets one finished string.
			logSink.log(level, String.format(fmt, args) + FileLogger.LINE_SEPARATOR + AutoradBaseException.getStackTraceString(ex));
		}
	}
	
	/**
	 * Log method.
	 * @param level Level(s) to which the bytes should be logged.
	 * @param msg The message to be sent to the Log before the bytes.
	 * @param b byte[] with bytes to be dumped.
	 */
	public static void logBytes(long level, String msg, byte[] b) {
		// Builder is made before the null check, so it is built even when nothing is logged.
		StringBuilder sb = new StringBuilder();
		if (logSink != null) {
			if (msg != null) {
				sb.append(msg);
			}
			// The byte dump is skipped when the level is off, but the message is still passed to
			// the sink.
			if (logSink.isEnabled(level)) {
				sb.append(ByteUtils.toHex(b));
			}
			logSink.log(level, sb.toString());
		}
	}
	
}
