/*
 * A final BaseException subtype, so it cannot be extended. It is not an AppException, so handlers
 * catching AppException do not receive it. Each constructor forwards unchanged to BaseException,
 * which resolves and caches a localized message from the Context, the resource id and the format
 * arguments during construction.
 */
package br.com.lorrono.android.common.exception;

import android.content.Context;

/**
 * Representa uma exceção que pode ser gerada na execução de scripts.
 * 
 */
public final class ScriptExecutorException extends BaseException implements IBaseExceptionDetails {

	private static final long serialVersionUID = 1L;

	public ScriptExecutorException() {
	    super();
    }

    public ScriptExecutorException(Context context) {
	    super(context);
    }

    /**
     * The arguments are applied with String.format. If there are fewer than the pattern needs, the
     * unformatted pattern is kept and the problem is logged.
     */
    public ScriptExecutorException(Context context, Integer messageResId, Object... parametersMessage) {
	    super(context, messageResId, parametersMessage);
    }

    public ScriptExecutorException(String detailMessage, Throwable throwable) {
	    super(detailMessage, throwable);
    }

	/**
	 * With a cause and no detail text, the message is the resource text, then a newline, then the
	 * cause's toString.
	 */
	public ScriptExecutorException(Context context, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, throwable, messageResId, parametersMessage);
    }

	public ScriptExecutorException(Context context, String detailMessage, Throwable throwable, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, throwable, messageResId, parametersMessage);
    }

	public ScriptExecutorException(String detailMessage) {
	    super(detailMessage);
    }

	public ScriptExecutorException(Context context, String detailMessage, Integer messageResId, Object... parametersMessage) {
	    super(context, detailMessage, messageResId, parametersMessage);
    }

	public ScriptExecutorException(Throwable throwable) {
	    super(throwable);
    }

}
