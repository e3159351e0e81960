package br.com.lorrono.android.common.util;

import android.content.Context;
import android.util.Log;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.exception.AndroidRemoteException;
import br.com.lorrono.android.common.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe que agrupa métodos úteis voltados para o tratamento de exceções.
 */
public final class ExceptionTools {
	
	/**
	 * Private constructor: the class holds only static helpers and is not meant to be
	 * instantiated.
	 */
	private ExceptionTools() {}

	/**
	 * Retorna todo o stacktrace do throwable como String.
	 * @param throwable Throwable (exceção) que irá ter o seu stacktrace
	 * retornado.
	 * @return stacktrace em formato de String.
	 */
	public static final String getStackTraceAsString(Throwable throwable) {
		// A null throwable returns an empty string, never null.
		String result = "";
		if (throwable != null) {
			ByteArrayOutputStream stream = null;
			PrintStream printStream = null;
			try {
				stream = new ByteArrayOutputStream();
				printStream = new PrintStream(stream);
				throwable.printStackTrace(printStream);
				printStream.flush();
				// The bytes are decoded with the platform default charset, matching the
				// PrintStream that wrote them.
				StringBuilder sb = new StringBuilder(new String(stream.toByteArray()));
				// Each cause is appended again after "CAUSE", recursively, so nested causes appear
				// more than once; a cycle in the cause chain would recurse without end.
				if (throwable.getCause() != null) {
					sb.append("\nCAUSE ").append(getStackTraceAsString(throwable.getCause()));
				}
				result = sb.toString();
			} catch (Exception e) {
				// On failure the returned text is this diagnostic message instead of the stack
				// trace.
				String msg = "Failed to get StackTrace from exception "
						+ throwable.getClass().getName() + " with message \""
						+ throwable.getMessage() + "\" because of " + e.getMessage();
				Log.e(ExceptionTools.class.getName(), msg, e);
				result = msg;
			} finally {
				// Close errors are only logged; the result already computed is still returned.
				try {
					if (printStream != null) {
						printStream.close();
					}
					if (stream != null) {
						stream.close();
					}
				} catch (Exception e) {
					Log.e(ExceptionTools.class.getName(),
							"Failed to close streams created to get StackTrace from Throwable: "
							+ e.getMessage(), e);
				}
			}
		}
		return result;
	}

	/**
	 * Formata uma mensagem de erro com base no valor da chave "COMMON_E0001"
	 * no arquivo de strings.xml, com o método String.format, passando a classe
	 * da exceção.
	 *
	 * @param context Contexto da aplicação.
	 * @param exception Exceção que ocorreu.
	 * @return Message da exceção. Se não for possível recuperar a mensagem da
	 * exceção, é criado um texto padrão informando o nome do erro que ocorreu.
	 */
	public static String getExceptionMessage(Context context, Throwable exception) {
		String message = null;
		if (exception != null) {
			message = exception.getMessage();
			// A blank message falls back to the message of the target exception from
			// BaseException.
			if (message == null || message.trim().length() == 0) {
				Throwable target = BaseException.getTargetException(exception);
				if (target != null) {
					message = target.getMessage();
				}
			}
		}

		// Next fallback: an AndroidRemoteException's messages joined one per line.
		if ((message == null || message.trim().length() == 0)
				&& exception instanceof AndroidRemoteException) {
			String[] messages = ((AndroidRemoteException) exception).getMessages();
			if (messages != null && messages.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (String msg : messages) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(msg);
				}
				message = sb.toString();
			}
		}

		// Last fallback: the COMMON_E0001 resource, formatted with the exception class name when
		// an exception is present; if loading fails message stays null.
		if (message == null || message.trim().length() == 0) {
			try {
				message = context.getResources().getString(R.string.COMMON_E0001);
				if (exception != null) {
					message = String.format(message, exception.getClass().getName());
				}
			} catch (Exception e) {
				Log.e(ExceptionTools.class.getName(),
						"Failed to load resource COMMON_E0001 from Context " + context, e);
			}
		}

		return message;
	}
	
	/**
	 * Get the last throwable in the stack
	 * 
	 * @param throwable
	 * @return
	 */
	public static Throwable getRootCause(Throwable throwable) {
		List<Throwable> list = getThrowableList(throwable);
		Throwable thr = null;
		// With no cause (one element) or a null input (zero elements) the input itself is
		// returned.
		if (list.size() < 2) {
			thr = null;
		} else {
			thr = list.get(list.size() - 1);
		}
		return (thr == null) ? throwable : thr;
		
	}
	
	
	/**
	 * Returns the list of Throwable objects in the exception chain.
	 * 
	 * <p>A throwable without cause will return a list containing one
	 * element - the input throwable. A throwable with one cause will
	 * return a list containing two elements. - the input throwable
	 * and the cause throwable. A <code>null</code> throwable will return
	 * a list of size zero.
	 * 
	 * @param throwable the throwable to inspect, may be null
	 * @return the list of throwables, never null
	 */
	public static List<Throwable> getThrowableList(Throwable throwable) {
		final List<Throwable> list = new ArrayList<Throwable>();
		// The contains check stops at the first repeated throwable, so a cyclic cause chain ends
		// instead of looping forever.
		while (throwable != null && list.contains(throwable) == false) {
			list.add(throwable);
			throwable = throwable.getCause();
		}
		return list;
	}
}
