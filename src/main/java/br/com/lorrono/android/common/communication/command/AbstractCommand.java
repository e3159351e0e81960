/*
 * Base class for commands that gives each subclass a lazily created logger and transaction
 * helpers. Every transaction method obtains the database helper through AppDBHelper.getInstance
 * with the application context and forwards the call, so the command itself keeps no transaction
 * state. Callers pair beginTransaction with endTransaction in a finally block and call
 * commitTransaction in between on success, the order CommandClientManager.addRequest follows with
 * its controller.
 */
package br.com.lorrono.android.common.communication.command;

import br.com.lorrono.android.common.communication.interfaces.CommandIntf;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.database.orm.AbstractTransactionEventListener;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.LogManager;

public abstract class AbstractCommand implements CommandIntf {
	/**
	 * Logger da classe
	 */
	private LogManager logger;

	/**
	 * Retorna o utilitário de log filtrado para a classe
	 * corrente.
	 * @return Logger da classe.
	 */
	public LogManager getLog() {
		// The logger is created on first use and keyed by getClass(), so each subclass logs under
		// its own name rather than AbstractCommand.
		if (logger == null) {
			logger = LogManager.getLogger(getClass());
		}
		return logger;
	}

	public void beginTransaction() throws AppException {
		AppDBHelper.getInstance(CustomApplication.getContext()).beginTransaction();
	}

	public void beginTransaction(boolean writeLock, long maxTimeTryWritetLock) throws AppException {
		AppDBHelper.getInstance(CustomApplication.getContext()).beginTransaction(writeLock, maxTimeTryWritetLock);
	}

	public void commitTransaction() throws AppException {
		AppDBHelper.getInstance(CustomApplication.getContext()).commitTransaction();
	}

	public void endTransaction() throws AppException {
		AppDBHelper.getInstance(CustomApplication.getContext()).endTransaction();
	}

	public void addTransactionEventListener(AbstractTransactionEventListener listener) throws AppException {
		AppDBHelper.getInstance(CustomApplication.getContext()).addTransactionEventListener(listener);
	}
}
