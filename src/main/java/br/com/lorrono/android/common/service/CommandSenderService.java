/*
 * Sends stored server-communication logs to the server in the background, one per pass of execute.
 * When connected, each pass takes the first pending log from the controller, rebuilds its request
 * object and sends it through CommunicationManager, calling the request's listener before the send
 * and after its success or failure. A sent log is deleted and success is broadcast; a failed log
 * is updated with the error instead of deleted. The pass then waits: for a notification when
 * nothing was pending, for sendInterval after handling a log, or for serviceOffLineInterval when
 * offline.
 */
package br.com.lorrono.android.common.service;

import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.communication.manager.ConnectionManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.IndicadoresController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.notification.NotificationEventManager;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestEventListener;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

import java.io.Serializable;

/**
 * Serviço utilizado para envio dos dados para o servidor.
 */
public class CommandSenderService extends
        AbstractCommandService {

    /**
     * Pause in milliseconds after a log was handled; the constructor replaces it with
     * SYNC_BACKG_TIME_SEND_INTERVAL, default 15000.
     */
    private long sendInterval = 15000;
    /**
     * Pause in milliseconds while there is no connection; the constructor replaces it with
     * TIME_SERVICE_OFFLINE_INTERVAL, default 300000 (five minutes).
     */
    private long serviceOffLineInterval = 300000;

    public CommandSenderService() {
        super();
        this.sendInterval = AppConfig.getInstance(this).getLong("SYNC_BACKG_TIME_SEND_INTERVAL", 15000);
        this.serviceOffLineInterval = AppConfig.getInstance(this).getLong("TIME_SERVICE_OFFLINE_INTERVAL", 300000);
        // Publishes the most recently constructed instance through getInstance, which
        // KeepAliveService uses to wake this service; it is null until the first construction.
        instance= this;
    }

    private static CommandSenderService instance;

    public static CommandSenderService getInstance() {
        return instance;
    }

    @Override
    public void execute() {
        if (ConnectionManager.isConnected(this)) {
            LogComunicacaoServidor log = null;
            Serializable objRequest = null;
            try {

                // Fetches only the first pending log of kind (byte) 1, so each pass sends at most
                // one request.
                log = getController().getFirstLogComunicacaoServidor(
                        (byte) 1);

                if (log != null) {
                    this.executeProcess(log);
                }

            } catch (Exception e) {
                String message = new StringBuilder(
                        "Erro ao processar envio da requisição ").append(objRequest)
                        .append(" em segundo plano.").toString();
                getLog().error(message, e);
                NotificationEventManager.getInstance().onCommunicationFailed(this,
                        this.getClass().getName(), new AppException(message, e));

            } finally {
                // Se não encontrou nada, aguarda uma notificação
                // Caso contrário, aguarda um intervalo.
                if (log == null) {
                    // Nothing pending: blocks until notifyService or notifyServiceInternal wakes
                    // it, as KeepAliveService does after a successful keep-alive.
                    waitService();
                } else {
                    // A log was handled, whether sent or not: waits sendInterval, 15000 ms by
                    // default, before the next pass.
                    waitService(sendInterval);
                }
            }
        } else {
            NotificationEventManager.getInstance().onDisconnected(this,
                    this.getClass().getName());
            waitService(serviceOffLineInterval);
        }
    }

    @Override
    protected Serializable executeProcess(LogComunicacaoServidor log)
            throws AppException {
        Serializable objRequest = null;
        // Only logs accepted by mayExport are handled; any other log is left as it is and null is
        // returned.
        if (mayExport(log)) {
            objRequest = getController().getRequestObjectFromLogComm(log);
            if (objRequest != null) {
                SaosRequestIntf request = null;
                SaosRequestEventListener listener = null;
                try {
                    request = (SaosRequestIntf)objRequest;
                    listener = request.getListener();
                    // Listener errors here and below are logged and swallowed, so a faulty
                    // listener neither stops the send nor turns it into a failure.
                    if (listener != null) {
                        try {
                            listener.initTx(request);
                        } catch (Exception ex) {
                            getLog().error("Erro ao executar listener sendSuccess, "+listener, ex);
                        }
                    }
                    // An exception from the send jumps to the catch below and skips the deletion,
                    // so the log stays stored.
                    SaosResponseIntf response = CommunicationManager.getInstance().enviar(this, request);
                    if (listener != null) {
                        try {
                            listener.sendSuccess(request, response);
                        } catch (Exception ex) {
                            getLog().error("Erro ao executar listener sendSuccess, "+listener, ex);
                        }
                    }
                    // The log is removed only after a send that returned without an exception.
                    deleteLogComunicacaoServidor(log);
                    NotificationEventManager.getInstance().onCommunicationSuccess(this, this.getClass().getName());
                    getIndicadoresController().sendBroadcastRemove(request);
                    // Drops the references held by the request after success; objRequest becomes
                    // null, so a successful send returns null while a failed one returns the
                    // request.
                    request.setListener(null);
                    listener = null;
                    objRequest = null;
                    System.gc();
                } catch (Exception e) {
                    if (listener != null) {
                        try {
                            listener.sendFail(request, e);
                        } catch (Exception ex) {
                            getLog().error("Erro ao executar listener sendFail, "+listener, ex);
                        }
                    }
                    // Records the failure on the log with the codes (byte) 1 and (byte) 4 and the
                    // exception, instead of deleting it.
                    updateLogComunicacaoServidor(
                            log,
                            (byte) 1,
                            (byte) 4,
                            e);
                    NotificationEventManager.getInstance().onCommunicationFailed(this,
                            this.getClass().getName(), null);
                    getLog().error(
                            new StringBuilder("Erro ao enviar requisicao ").append(objRequest)
                                    .append(" em segundo plano.").toString(),
                            e);
                }
            } else {
                // A log whose request object cannot be rebuilt is deleted without being sent.
                deleteLogComunicacaoServidor(log);
            }
            // Runs after success, failure or an empty request: a log whose meioComunicacao is 1,
            // handled while on Wi-Fi, clears the need-export-by-LAN flag.
            if (log.getMeioComunicacao() == 1
                    && ConnectionManager.isConnectedWifi(this)) {
                getController().setNeedExportDataByLan(Boolean.FALSE);
            }
        }
        return objRequest;
    }

    public IndicadoresController getIndicadoresController() {
        // Builds a new controller on each call.
        return new IndicadoresController(this);
    }

    @Override
    public int getRequestCodePendingIntent() {
        // Fixed code for this service, distinct from the 10001 returned by KeepAliveService.
        return 10003;
    }

}
