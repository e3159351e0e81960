/*
 * A checked application exception with no behaviour of its own: each constructor passes its
 * arguments unchanged to BaseException, which builds a localized message from a Context, a string
 * resource id and format arguments. It also carries the IBaseExceptionDetails marker.
 */
package br.com.lorrono.android.common.exception;

import android.content.Context;

public class AppException extends BaseException implements IBaseExceptionDetails {

	public AppException() {
	    super();
    }

    public AppException(Context context) {
	    super(context);
    }

    public AppException(Context context, Integer messageResId, Object... parametersMessage) {
	    super(context, messageResId, parametersMessage);
    }


    /**
     * With no Context or resource id, getMessage returns detailMessage as given, and the throwable
     * is kept as the cause.
     */
    public AppException(String detailMessage, Throwable throwable) {
	    super(detailMessage, throwable);
    }

	public AppException(Context context, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, throwable, messageResId, parametersMessage);
    }

	public AppException(Context context, String detailMessage, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, throwable, messageResId, parametersMessage);
    }

	public AppException(String detailMessage) {
	    super(detailMessage);
    }

	public AppException(Context context, String detailMessage, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, messageResId, parametersMessage);
    }

	public AppException(Throwable throwable) {
	    super(throwable);
    }

}
