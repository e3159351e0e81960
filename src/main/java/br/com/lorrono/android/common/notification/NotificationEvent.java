package br.com.lorrono.android.common.notification;

import java.util.Date;

/** Um evento registrado pelo NotificationEventManager. */
public class NotificationEvent {

	private final String origem;
	private final String message;
	private final Date data;
	private final Exception exception;
	private final boolean error;

	public NotificationEvent(String origem, String message, Date data, Exception exception, boolean error) {
		this.origem = origem;
		this.message = message;
		this.data = data;
		this.exception = exception;
		this.error = error;
	}

	public String getOrigem() {
		return origem;
	}

	public String getMessage() {
		return message;
	}

	public Date getData() {
		return data;
	}

	public Exception getException() {
		return exception;
	}

	public boolean isError() {
		return error;
	}
}
