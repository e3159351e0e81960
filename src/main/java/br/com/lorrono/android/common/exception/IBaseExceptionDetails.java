/*
 * An empty marker interface, implemented here by AppException and ScriptExecutorException.
 */
package br.com.lorrono.android.common.exception;

public interface IBaseExceptionDetails {

}
