/*
 * Gives AppException a separate subtype that callers can catch on its own. Each of the nine
 * constructors passes its arguments unchanged to the AppException constructor of the same shape,
 * and none adds state or behaviour.
 */
package br.com.lorrono.android.aesapp.exceptions;

import android.content.Context;

import br.com.lorrono.android.common.exception.AppException;

public class ImportEntityException extends AppException
{
  public ImportEntityException(Context activity, Throwable e, Integer touchMessage, Object... parametersMessage)
  {
    super(activity, e, touchMessage, parametersMessage);
  }

  /**
   * Same as the first constructor but without a cause.
   */
  public ImportEntityException(Context activity, Integer touchMessage, Object... parametersMessage)
  {
    super(activity, touchMessage, parametersMessage);
  }

  /**
   * A form that needs no Context, taking only a message and a cause.
   */
  public ImportEntityException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public ImportEntityException(Context activity, String message, Integer touchMessage, Object... parametersMessage)
  {
    super(activity, message, touchMessage, parametersMessage);
  }

  public ImportEntityException(Context activity, String detailMessage, Throwable throwable, Integer touchMessage, Object... parametersMessage)
  {
    super(activity, detailMessage, throwable, touchMessage, parametersMessage);
  }

  /**
   * Context only, with no message, cause or touchMessage.
   */
  public ImportEntityException(Context activity)
  {
    super(activity);
  }

  public ImportEntityException()
  {
    super();
  }

  public ImportEntityException(String detailMessage)
  {
    super(detailMessage);
  }

  public ImportEntityException(Throwable throwable)
  {
    super(throwable);
  }

}
