/*
 * Declares four hooks around commit and rollback, each of which may throw AppException.
 */
package br.com.lorrono.android.common.database.orm;

import br.com.lorrono.android.common.exception.AppException;

public interface ITransactionEventListener {

    void onBeforeCommit() throws AppException;
    void onAfterCommit() throws AppException;
    void onBeforeRollback() throws AppException;
    void onAfterRollback() throws AppException;
}
