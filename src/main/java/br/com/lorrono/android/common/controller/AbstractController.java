/*
 * Base for controllers that pass each transaction call from IController to a database helper
 * chosen by the subclass. The helper is built lazily through createDBHelper the first time
 * getDBHelper or any transaction method runs. It is then reused for the life of the controller, so
 * the subclass decides whether the helper is shared or per-instance.
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.orm.AbstractTransactionEventListener;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.util.LogManager;

public abstract class AbstractController implements IController {

	private LogManager logManager;
	
	protected AbstractDBHelper dbHelper;
	protected Context context;
	
	public AbstractController(Context context) {
		this.context = context;
	}

    /**
     * Called from getDBHelper only while dbHelper is still null, so a null return is simply tried
     * again on the next call.
     */
    protected abstract AbstractDBHelper createDBHelper();
	
	protected final AbstractDBHelper getDBHelper() {
		if(dbHelper == null) {
			this.dbHelper = createDBHelper();
		}
		assert(dbHelper != null);
		return dbHelper;
	}
	
	protected final Context getContext(){
		return this.context;
	}
	
	/**
	 * Created on first use and named after the runtime subclass, not this base class.
	 */
	public LogManager getLog() {
		if(logManager == null){
			logManager = LogManager.getLogger(this.getClass());
		}
		return logManager;
	}

    @Override
    public void beginTransaction() throws AppException {
        getDBHelper().beginTransaction();
    }

    @Override
    public void beginTransaction(boolean writeLock, long maxTimeTryWritetLock) throws AppException {
        getDBHelper().beginTransaction(writeLock, maxTimeTryWritetLock);
    }
    @Override
    public void commitTransaction() throws AppException {
        getDBHelper().commitTransaction();
    }
    @Override
    public void endTransaction() throws AppException {
        getDBHelper().endTransaction();
    }
    @Override
    public void addTransactionEventListener(AbstractTransactionEventListener transactionEventListener) throws AppException {
        getDBHelper().addTransactionEventListener(transactionEventListener);
    }	

}
