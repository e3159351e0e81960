package br.com.lorrono.android.common.stats;

/** Valores estatísticos colhidos durante a comunicação e a importação. */
public enum EnumStatisticValue {
	REQUEST_CLASS,
	TIME_HTTP_TOTAL_SENDER,
	TIME_HTTP_REQUEST,
	TIME_HTTP_QOS,
	TIME_HTTP_MARSHALER,
	TIME_HTTP_WRITER,
	TIME_HTTP_READER,
	TIME_HTTP_UNMARSHALER,
	TIME_IMPORT,
	QTD_IMPORT,
	DATE_LAST_SYNC_SENDER,
	DATE_LAST_SYNC_RECEIVER;
}
