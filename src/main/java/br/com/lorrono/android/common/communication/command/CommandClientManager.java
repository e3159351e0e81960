/*
 * Routes requests to their command classes and queues requests for later sending. registerCommand
 * fills a map from request class to command class. executeCommand looks up the request's exact
 * runtime class, creates a fresh command through its no-argument constructor, runs it and reports
 * success or failure to the request's own listener. addRequest instead writes the request to the
 * communication log inside a transaction and, once that commits, wakes CommandReceiverService if
 * an instance exists.
 */
package br.com.lorrono.android.common.communication.command;

import android.content.Context;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.communication.interfaces.CommandIntf;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.database.orm.AbstractTransactionEventListener;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.BaseException;
import br.com.lorrono.android.common.service.CommandReceiverService;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestEventListener;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandClientManager {

	private static CommandClientManager instance;

	@SuppressWarnings("rawtypes")
	private Map<Class, Class> mapCommands;

	private final LogManager logger = LogManager.getLogger(getClass());

	@SuppressWarnings("rawtypes")
	private CommandClientManager() {
		// A concurrent map allows registration and lookup from different threads; a null key or
		// value makes put throw.
		mapCommands = new ConcurrentHashMap<Class, Class>();
	}

	public static CommandClientManager getInstance() {
		if (instance == null) {
			instance = new CommandClientManager();
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public <Req extends SaosRequestIntf, Cmd extends CommandIntf> void registerCommand(java.lang.Class<Req> requestClass, java.lang.Class<Cmd> requestCommand) {
		// A second registration for the same request class replaces the first.
		mapCommands.put(requestClass, requestCommand);
	}

	public void addRequest(Context context, SaosRequestIntf request, byte prioridade) throws Exception {
		CommunicationController controller = new CommunicationController(context);
		try {
			controller.beginTransaction();

			// The service is notified from the onAfterCommit hook, so it is woken only after the
			// logged request has been committed, not while the transaction is still open.
			controller.addTransactionEventListener(new AbstractTransactionEventListener() {
				@Override
				public void onAfterCommit() throws AppException {
					if (CommandReceiverService.getInstance() != null) {
						CommandReceiverService.getInstance().notifyService();
					}
				}
			});

			// Stores the request with the caller's priority plus the local and current host. The
			// other byte arguments are the same fixed values for every queued request.
			controller.insertLogComunicacaoServidor(request, (byte) 0, prioridade, (byte) 2, (byte) 2, CommunicationManager.getInstance().getLocalHost(context), CommunicationManager.getInstance()
					.getCurrentHost(context));

			controller.commitTransaction();
		} finally {
			// endTransaction runs even when the insert or the commit throws, so every
			// beginTransaction here is matched.
			controller.endTransaction();
		}
	}	

	public Class<CommandIntf> getCommandClass(SaosRequestIntf request) {
		// The lookup uses the exact runtime class, so a subclass of a registered request gets null
		// unless it is registered itself.
		return mapCommands.get(request.getClass());
	}

	private CommandIntf getCommandInstance(SaosRequestIntf request) throws Exception {
		Class<CommandIntf> commandClass = getCommandClass(request);
		// This failure is logged and thrown as a plain Exception, which executeCommand then wraps
		// in an AppException.
		if (commandClass == null) {
			logger.error("Command não registrado para a classe de requisição " + request.getClass().getName());
			throw new Exception("Command não registrado para a classe de requisição " + request.getClass().getName());
		}
		try {
			// The command class needs an accessible no-argument constructor, and a new command
			// instance is created for each execution.
			return commandClass.newInstance();
		} catch (InstantiationException ie) {
			logger.error("Erro ao instanciar classe " + commandClass.getName(), ie);
			throw new Exception("Erro ao instanciar classe " + commandClass.getName(), ie);
		} catch (IllegalAccessException iea) {
			logger.error("Erro ao acessar classe " + commandClass.getName(), iea);
			throw new Exception("Erro ao acessar classe " + commandClass.getName(), iea);
		}
	}

	public void executeCommand(Context context, SaosRequestIntf request) throws BaseException {
		CommandIntf command = null;
		SaosRequestEventListener listener = null;
		try {
			listener = request.getListener();
			command = getCommandInstance(request);
			logger.info("Executando command em " + command.getClass() + " ...");
			SaosResponseIntf response = command.execute(context, request);
			// Listener errors are logged and swallowed so that they do not turn a successful
			// command into a failure.
			if (listener != null) {
				try {
					listener.sendSuccess(request, response);
				} catch (Exception es) {
					logger.error("ERRO DE LISTENER AO INVOCAR SaosRequestEventListener.sendSuccess", es);
				}
			}
		} catch (Throwable e) {
			// Catching Throwable, including Errors, means the listener hears about every failure
			// before the rethrow below.
			logger.error("Erro ao executar command. ", e);
			if (listener != null) {
				try {
					listener.sendFail(request, e);
				} catch (Exception es) {
					logger.error("ERRO DE LISTENER AO INVOCAR SaosRequestEventListener.sendFail", es);
				}
			}
			// Any other failure becomes an AppException whose message names the request and
			// command classes, or placeholders when either was never resolved. Examples are an
			// unregistered request, or a null request whose getListener call throws
			// NullPointerException.
			if (!(e instanceof AppException)) {
				String message = context.getString(R.string.COMMON_E0002, ((request != null) ? request.getClass().getName() : "Request não identificado"), ((command != null) ? command.getClass().getName()
						: "Command não identificado"));
				throw new AppException(message, e);
			} else {
				// An AppException wrapping another AppException is unwrapped one level, so the
				// caller receives the inner one; otherwise the exception is rethrown as is.
				Throwable cause = e.getCause();
				if (cause != null && cause instanceof AppException) {
					throw (AppException) cause;
				} else {
					throw (AppException) e;
				}
			}
		}
	}

}
