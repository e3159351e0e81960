/*
 * An AppSQLException subtype, so a catch of AppSQLException or AppException also catches it. Each
 * constructor forwards straight through the parent chain to BaseException, whose getMessage joins
 * the resource text and the detail message.
 */
package br.com.lorrono.android.common.exception;

import android.content.Context;

public class AppLockSQLException extends AppSQLException {

	public AppLockSQLException() {
	    super();
    }

    public AppLockSQLException(Context context) {
	    super(context);
    }

    public AppLockSQLException(Context context, Integer messageResId, Object... parametersMessage) {
	    super(context, messageResId, parametersMessage);
    }


    public AppLockSQLException(String detailMessage, Throwable throwable) {
	    super(detailMessage, throwable);
    }

	/**
	 * The message is built while the object is constructed, so the Context must be able to load
	 * messageResId whenever that id is non-null and nonzero.
	 */
	public AppLockSQLException(Context context, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, throwable, messageResId, parametersMessage);
    }

	public AppLockSQLException(Context context, String detailMessage, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, throwable, messageResId, parametersMessage);
    }

	public AppLockSQLException(String detailMessage) {
	    super(detailMessage);
    }

	public AppLockSQLException(Context context, String detailMessage, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, messageResId, parametersMessage);
    }

	public AppLockSQLException(Throwable throwable) {
	    super(throwable);
    }

}
