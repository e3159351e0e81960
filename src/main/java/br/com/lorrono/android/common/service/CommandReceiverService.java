/*
 * Drains stored server-communication log entries of one kind, running the request loaded from each
 * one as a command. A successful entry is deleted, while a failed one is kept with error state
 * bytes. While entries remain, the next run is booked one second later. An empty queue reports
 * import success and waits with no alarm. Each start first purges entries older than the
 * configured lifetime in hours.
 */
package br.com.lorrono.android.common.service;

import br.com.lorrono.android.common.communication.command.CommandClientManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.notification.NotificationEventManager;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;

import java.io.Serializable;

public class CommandReceiverService extends AbstractCommandService {

	private static CommandReceiverService instance;
	/**
	 * Overwritten in the constructor by the SYNC_BACKG_LOG_LIFE_TIME setting, which defaults to 2.
	 */
	private int requestLifeTime = 2; // Tempo de vida da comunicação em horas
	private long receiveInterval = 1000; // Pausa, em milissegundos, antes da próxima requisição da fila
	
	public CommandReceiverService()  {
		super();
		requestLifeTime = AppConfig.getInstance(this).getInt("SYNC_BACKG_LOG_LIFE_TIME", 2);
		instance = this;
	}

	public static CommandReceiverService getInstance() {
		return instance;
	}	
	
	@Override
	public void startService() {
		
		try {
			// Runs on every start command, even when the previous worker is still alive and no new
			// thread is spawned.
			cleanOldLogs((byte) 2, requestLifeTime);
		} catch (Exception e) {
			getLog().error("Erro na limpeza dos logs", e);
		}
		
		super.startService();
	}
	
	@Override
	public void execute() {

		LogComunicacaoServidor log = null;
		Serializable objRequest = null;
		try {
			log = getController().getFirstLogComunicacaoServidorNotError(
					(byte) 2);
			if (log != null) {
				executeProcess(log);
				// Volta para a próxima requisição enquanto houver registros na fila
				waitService(receiveInterval);
			} else {
				NotificationEventManager.getInstance().onImportSuccess(this, getClass().getName());
				// No alarm or deadline is set here, so notifyServiceInternal never forces a run.
				// Only notifyService or a new start command resumes the queue.
				waitService();
			}
		} catch (Exception e) {
			NotificationEventManager.getInstance().onImportFailed(this, getClass().getName(), e);
			getLog().error("Erro ao executar processo " + log + ", request " + objRequest 
					+ " em segundo plano.", e);
		}
	}

	@Override
	public Serializable executeProcess(LogComunicacaoServidor log) throws AppException {
		
		Serializable objRequest = getController().getRequestObjectFromLogComm(log);
		
		if (objRequest != null) {
			try {
				// Executa o comando se conseguir carregar o request do log de comunicação
				CommandClientManager.getInstance().executeCommand(this, (SaosRequestIntf) objRequest);
				
				NotificationEventManager.getInstance().onImportSuccess(this, getClass().getName());
				// Removing the entry lets the next run pick a different first entry.
				deleteLogComunicacaoServidor(log);
				
			} catch (Exception e) {
				// Altera registro do log de sincronização indicando o erro
				NotificationEventManager.getInstance().onImportFailed(this, getClass().getName(), null);
				// The entry is kept with these state bytes and the exception instead of being
				// deleted.
				updateLogComunicacaoServidor(log, (byte) 2, (byte) 4, e);
				getLog().error("Erro ao executar command da requisição " + objRequest, e);
			}
		} else {
			// An entry whose request cannot be loaded is deleted without running anything.
			deleteLogComunicacaoServidor(log);
		}
		return objRequest;
	}

	@Override
	public int getRequestCodePendingIntent() {
		return 10004;
	}
	
}
