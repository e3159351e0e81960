/*
 * Base for checked exceptions whose text can come from an Android string resource. Constructors
 * store a Context, a resource id and format arguments, then call getMessage at once, so the text
 * is built and cached while the Context is still set. getMessage formats the resource string
 * through getFormatMessage and appends the detail message on a new line. Without a Context, or
 * with a null or zero id, it falls back to the plain Exception message. getTargetException walks
 * reflection wrappers and cause chains to reach the underlying exception.
 */
package br.com.lorrono.android.common.exception;

import android.content.Context;

import br.com.lorrono.android.common.util.LogManager;

import java.lang.reflect.InvocationTargetException;
import java.util.MissingFormatArgumentException;

public abstract class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized and is null after deserialization; the cached message
	 * still holds any text built earlier.
	 */
	private transient Context context;

	private Integer messageResId;

	private Object[] parameters;

	/**
	 * Cache for getMessage. Once non-null it is returned as is, so a later setContext does not
	 * rebuild it.
	 */
	private String message;

	public BaseException() {
		super();
	}
    
    public BaseException(Context context) {
	    super();
	    this.context = context;

	    // Here there is no resource id, so this only copies super.getMessage(), which is null. A
	    // null result is not cached, so later calls evaluate again.
	    getMessage();
    }

	public BaseException(Context context, Integer messageResId, Object... parametersMessage) {
		super();
	    this.context = context;
	    this.messageResId = messageResId;
	    this.parameters = parametersMessage;

	    getMessage();
    }


	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BaseException(Context context, Throwable throwable, Integer messageResId, Object... parametersMessage) {
		super(throwable);
	    this.context = context;
	    this.messageResId = messageResId;
	    this.parameters = parametersMessage;

	    getMessage();
    }

	public BaseException(Context context, String detailMessage, Throwable throwable, Integer messageResId, Object... parametersMessage) {
		super(detailMessage, throwable);
	    this.context = context;
	    this.messageResId = messageResId;
	    this.parameters = parametersMessage;

	    getMessage();
    }

	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(Context context, String detailMessage, Integer messageResId, Object... parametersMessage) {
		super(detailMessage);
	    this.context = context;
	    this.messageResId = messageResId;
	    this.parameters = parametersMessage;

	    getMessage();
    }

	public BaseException(Throwable throwable) {
		super(throwable);
	}

	@Override
	public String getMessage() {
		// A null cache means either not built yet or the fallback text was itself null, so this
		// branch can run more than once.
		if (this.message == null) {
			// Example: with a Context set and messageResId 0, the result is just the detail
			// message, or the cause's toString when only a Throwable was given.
			if (this.context == null || this.messageResId == null || this.messageResId == 0) {
				this.message = super.getMessage();
			} else {
				StringBuilder sb = new StringBuilder();
				String s = this.getFormatMessage();

				sb.append(s);

				// Example: resource "Failed: %s" with parameter "db" and detail "locked" gives
				// "Failed: db\nlocked". With only a cause, the cause's toString is appended
				// instead.
				s = super.getMessage();

				if (s != null) {
					sb.append("\n");
					sb.append(s);
				}

				this.message = sb.toString();
			}
		}

		return this.message;
	}

	private String getFormatMessage() {
		// Android throws if the id is not a string resource of this Context. Because constructors
		// call getMessage, that happens when the exception is created.
		String fmt = this.context.getString(this.messageResId);

		// With null or empty parameters the resource text is used unformatted, so any literal %
		// sequences stay as written.
		if (this.parameters != null && this.parameters.length > 0) {
	        try {
	            fmt = String.format(fmt, this.parameters);
            } catch (MissingFormatArgumentException mfae) {
                LogManager.getLogger(BaseException.class).error(mfae.getMessage(), mfae);
            }
		}

		return fmt;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return the parameters
	 */
	public Object[] getParameters() {
		// Returns the same array the constructor received, not a copy.
		return parameters;
	}

	/**
	 * @return the messageResId
	 */
	public Integer getMessageResId() {
		return messageResId;
	}

	/**
	 * Stops at the first BaseException on the cause chain. An InvocationTargetException yields its
	 * target directly, without looking further; otherwise recursion reaches the deepest cause.
	 * Example: a RuntimeException wrapping an AppException returns the AppException, and a bare
	 * IOException with no cause returns itself.
	 */
	public static Throwable getTargetException(Throwable ex) {
		Throwable ret = ex;

		if (!(ex instanceof BaseException)) {
			if (ex instanceof InvocationTargetException) {
				ret = ((InvocationTargetException) ex).getTargetException();
			} else if (ex.getCause() != null) {
				ret = getTargetException(ex.getCause());
			}
		}

		// Covers an InvocationTargetException whose target is null by returning the input instead.
		return ret != null ? ret : ex;
	}

}
