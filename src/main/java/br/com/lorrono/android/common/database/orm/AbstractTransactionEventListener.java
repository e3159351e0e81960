/*
 * Gives empty implementations of the four transaction hooks, so a subclass overrides only the ones
 * it needs.
 */
package br.com.lorrono.android.common.database.orm;

import br.com.lorrono.android.common.exception.AppException;

public class AbstractTransactionEventListener implements ITransactionEventListener {

    public void onBeforeCommit() throws AppException {
    }

    public void onAfterCommit() throws AppException {
    }

    public void onBeforeRollback() throws AppException {
    }

    public void onAfterRollback() throws AppException {
    }
}
