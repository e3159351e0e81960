/*
 * An AppException subtype with no fields or logic of its own, so any handler for AppException also
 * receives it. Each constructor passes its arguments unchanged up to BaseException, where the
 * localized message is resolved and cached.
 */
package br.com.lorrono.android.common.exception;

import android.content.Context;

public class AppSQLException extends AppException {

	public AppSQLException() {
	    super();
    }

    public AppSQLException(Context context) {
	    super(context);
    }

    public AppSQLException(Context context, Integer messageResId, Object... parametersMessage) {
	    super(context, messageResId, parametersMessage);
    }


    public AppSQLException(String detailMessage, Throwable throwable) {
	    super(detailMessage, throwable);
    }

	public AppSQLException(Context context, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, throwable, messageResId, parametersMessage);
    }

	public AppSQLException(Context context, String detailMessage, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, throwable, messageResId, parametersMessage);
    }

	public AppSQLException(String detailMessage) {
	    super(detailMessage);
    }

	public AppSQLException(Context context, String detailMessage, Integer messageResId, Object... parametersMessage) {
	    // The resulting message is the formatted resource text, then a newline, then
	    // detailMessage.
	    super(context, detailMessage, messageResId, parametersMessage);
    }

	public AppSQLException(Throwable throwable) {
	    super(throwable);
    }

}
