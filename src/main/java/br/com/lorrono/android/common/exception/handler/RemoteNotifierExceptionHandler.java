/*
 * An uncaught exception handler that logs the throwable through LogManager, then passes it on to
 * the handler that was the default when the first instance was created. The constructor does not
 * install itself; a caller must pass it to Thread.setDefaultUncaughtExceptionHandler.
 */
package br.com.lorrono.android.common.exception.handler;

import android.content.ContextWrapper;

import br.com.lorrono.android.common.util.LogManager;

public class RemoteNotifierExceptionHandler implements Thread.UncaughtExceptionHandler {

	/** The previously installed default uncaught exception handler. */
	private static Thread.UncaughtExceptionHandler defaultHandler;

	/** The context. */
	private ContextWrapper context = null;

	/**
	 * Instantiates a new remote notifier exception handler.
	 * 
	 * @param context
	 *            the context
	 */
	public RemoteNotifierExceptionHandler(ContextWrapper context) {
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

		// Skips the capture when the current default is already one of these handlers, so a second
		// instance does not chain to itself and loop.
		if (!(currentHandler instanceof RemoteNotifierExceptionHandler)) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogManager.getLogger(RemoteNotifierExceptionHandler.class).error(ex.getMessage(), ex);

		// When no earlier handler was captured, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
