/*
 * Periodically sends a keep-alive to the server and schedules the next pass from the outcome. When
 * connected, each pass calls CommunicationManager.keepAlive, reports success, and queues each
 * request carried in the KeepAliveResponse through CommandClientManager. After a successful pass
 * it wakes CommandSenderService and CommandReceiverService and waits the keep-alive interval,
 * which depends on Wi-Fi or GSM; when offline or after a communication error it waits fixed
 * intervals instead. All intervals come from AppConfig in milliseconds.
 */
package br.com.lorrono.android.common.service;

import br.com.lorrono.android.common.communication.command.CommandClientManager;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.communication.manager.ConnectionManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.exception.HttpCommunicationException;
import br.com.lorrono.android.common.notification.NotificationEventManager;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveResponse;

import java.util.List;

/**
 * Serviço específico para controle de requisições em segundo plano.
 */
public class KeepAliveService extends AbstractAlarmService {

    /**
     * Both values are overwritten in the constructor: the offline wait from
     * TIME_SERVICE_OFFLINE_INTERVAL, default 300000 ms, and the error wait from
     * TIME_SERVICE_COMM_ERROR_INTERVAL, whose default there is 8000 ms, not the 15000 written
     * here.
     */
    private long serviceOffLineInterval = 300000;
    private long serviceCommErrorInterval = 15000;
    public static final String TIME_KEEP_ALIVE_WIFI_KEY_CONFIG = "TIME_KEEP_ALIVE_WIFI";
    public static final String TIME_KEEP_ALIVE_GSM_KEY_CONFIG = "TIME_KEEP_ALIVE_GSM";
    public static KeepAliveService instance;


    /**
     * Default constructor
     */
    public KeepAliveService() {
        super();
        serviceOffLineInterval = AppConfig.getInstance(this).getLong("TIME_SERVICE_OFFLINE_INTERVAL", 300000);
        serviceCommErrorInterval = AppConfig.getInstance(this).getLong("TIME_SERVICE_COMM_ERROR_INTERVAL", 8000);
        // Static instance set on each construction so other code can reach the service through
        // getInstance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static KeepAliveService getInstance() {
        return instance;
    }


    @Override
    public void startService() {
        super.startService();
    }

    /**
     * Picks the Wi-Fi interval, default 5000 ms, only when on Wi-Fi and not restricted to
     * receiving over GSM; otherwise the GSM interval, default 120000 ms. For example, on Wi-Fi
     * with GSM-only reception the result is 120000.
     */
    private long getTimeKeepAlive() {
        long l = 0;
        if (ConnectionManager.isConnectedWifi(this) &&
            !CommunicationManager.getInstance().isReceiveOnlyGsm(this)) {
            l = AppConfig.getInstance(this).getLong(TIME_KEEP_ALIVE_WIFI_KEY_CONFIG, 5000);
        } else {
            l = AppConfig.getInstance(this).getLong(TIME_KEEP_ALIVE_GSM_KEY_CONFIG, 120000);
        }
        return l;
    }

    @Override
    public void execute() {
        boolean isCommunicationError = false;
        long timeKeepAlive = 0;
        try {
            if (ConnectionManager.isConnected(this)) {
                // Computed before the call so the finally block can wait this long after a
                // successful pass.
                timeKeepAlive = getTimeKeepAlive();
                SaosResponseIntf response = CommunicationManager.getInstance().keepAlive(this);
                NotificationEventManager.getInstance().onCommunicationSuccess(this, this.getClass().getName());
                if (response != null) {
                    //verificar se o response tem alguma requisicao para ser respondida imediatamente.
                    List<?> requests = ((KeepAliveResponse) response).getRequests();
                    if (requests != null) {
                        for (int i=0; i<requests.size(); i++) {
                              CommandClientManager.getInstance().addRequest(this, (SaosRequestIntf)requests.get(i), (byte) 4);
                        }
                    }
                }
            } else {
                // Marked as an error, so after this offline wait the finally block also waits
                // serviceCommErrorInterval; with defaults a disconnected pass waits 300000 plus
                // 8000 ms.
                isCommunicationError = true;
                NotificationEventManager.getInstance().onDisconnected(this,
                        this.getClass().getName());
                getLog().info(new StringBuilder("Desconectado, aguardando ").append(serviceOffLineInterval).toString());
                waitService(serviceOffLineInterval);

            }
        } catch (CommunicationException e) {
            isCommunicationError = true;
            Exception cause;
            // Unwraps one level of cause, and one more when that cause is an
            // HttpCommunicationException, so the failure notification carries the underlying
            // error.
            if (e.getCause() != null) {
                cause = (Exception)e.getCause();
            } else {
                cause = e;
            }
            if (cause instanceof HttpCommunicationException && cause.getCause() != null) {
                cause = (Exception)cause.getCause();
            }
            NotificationEventManager.getInstance().onCommunicationFailed(this,
                    this.getClass().getName(), cause);
            getLog().error(new StringBuilder("Erro ao enviar requisição keep alive: ").
                    append(cause.getClass()).toString(), e);
        } catch (Exception e) {
            // Other exceptions leave isCommunicationError false, so the finally block treats the
            // pass like a success, wakes the other services and waits timeKeepAlive.
            String message = new StringBuilder("Erro inesperado no keep alive:: ")
                    .append(e.getClass()).append(", ").append(e.getMessage()).toString();
            NotificationEventManager.getInstance().onCommunicationFailed(this,
                    this.getClass().getName(), new AppException(message, e));
            getLog().error(message, e);
        } finally {
            try {
                // Only after a successful pass are the sender and receiver woken; the null checks
                // cover services that have not been created yet.
                if (!isCommunicationError) {
                    if (CommandSenderService.getInstance() != null) {
                        CommandSenderService.getInstance().notifyServiceInternal();
                    }
                    if (CommandReceiverService.getInstance() != null) {
                        CommandReceiverService.getInstance().notifyServiceInternal();
                    }
                    getLog().info(new StringBuilder("Conectado, aguardando ").append(timeKeepAlive).toString());
                    waitService(timeKeepAlive);

                } else {
                    getLog().info(new StringBuilder("Sem comunicação com o servidor, aguardando ").append(serviceCommErrorInterval).toString());
                    waitService(serviceCommErrorInterval);
                }
            } catch (Exception e) {
                // Errors while waking or waiting are logged so the pass still ends normally.
                getLog().error(
                        new StringBuilder("Erro, aguardando thread de envio keep alive: ")
                                .append(e.getClass()).toString(), e);
            }
        }

    }

    public void notifyService(boolean forceReconnect) {
        // Delegates to the base notifyService to wake the service early.
        super.notifyService();
    }


    @Override
    public int getRequestCodePendingIntent() {
        // Fixed code for this service, distinct from the 10003 returned by CommandSenderService.
        return 10001;
    }

}
