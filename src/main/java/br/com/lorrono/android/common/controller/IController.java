/*
 * Declares the transaction calls a controller exposes: begin, optionally with a write lock and a
 * time limit for obtaining it, then commit and end, plus listener registration; each may throw
 * AppException.
 */
package br.com.lorrono.android.common.controller;

import br.com.lorrono.android.common.database.orm.AbstractTransactionEventListener;
import br.com.lorrono.android.common.exception.AppException;

/**
 * Transaction operations of a controller.
 */
public interface IController {

	void beginTransaction() throws AppException;

	void beginTransaction(boolean writeLock, long maxTimeTryWritetLock) throws AppException;

	void commitTransaction() throws AppException;

	void endTransaction() throws AppException;

	void addTransactionEventListener(AbstractTransactionEventListener transactionEventListener) throws AppException;
}
