/*
 * Android service that runs an embedded HTTP server on the device and builds the URL under which
 * that server can be reached. Port, SSL, content type and charset are read from AppConfig when the
 * instance is created. Each onStartCommand and each notifyService restarts the server: a started
 * instance is stopped before a new one is created on the same port. onDestroy stops the server if
 * it was started.
 */
package br.com.lorrono.android.common.service;

import android.content.Intent;
import android.os.IBinder;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.communication.http.server.HttpCommunicationServerToClientImpl;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.lifecycle.CustomService;
import br.com.lorrono.android.common.serialization.SerializationFormatConstants;
import br.com.lorrono.android.common.util.NetworkStatusUtil;

import java.net.URLEncoder;

public class HttpServerService extends CustomService {

    private HttpCommunicationServerToClientImpl httpCommunicationServerToClientImpl;

    /**
     * Read once when the instance is built, so configuration changes apply only to a new instance;
     * defaults are SSL off, port 25100, the Java object serialization name as content type and
     * UTF-8.
     */
    private Boolean sslEnabled = AppConfig.getInstance(CustomApplication.getContext()).getBoolean(
            "HTTP_SERVER_SSL", false);
    private Integer port = AppConfig.getInstance(CustomApplication.getContext()).getInt(
            "HTTP_SERVER_PORT", 25100);
    private String httpContentType = AppConfig.getInstance(CustomApplication.getContext())
            .getString("HTTP_CONTENT_TYPE",
                    SerializationFormatConstants.JAVA_OBJECT.getSerializationName());
    private String httpCharset = AppConfig.getInstance(CustomApplication.getContext()).getString(
            "HTTP_CHARSET", "UTF-8");

    private static HttpServerService instance;

    public HttpServerService() {
        super();
        instance = this;
    }

    public static HttpServerService getInstance() {
        return instance;
    }

    public String getPathServer() throws Exception {
        StringBuilder sbPath = new StringBuilder();
        if (sslEnabled) {
            sbPath.append("https://");
        } else {
            sbPath.append("http://");
        }
        String host = null;
        if (CommunicationManager.getInstance().isReceiveOnlyGsm(this)) {
            host = NetworkStatusUtil.getLocalIpAddressGsm(CustomApplication.getContext());
        } else {
            host = NetworkStatusUtil.getLocalIpAddress(CustomApplication.getContext());
        }
        sbPath.append(host).append(":").append(port).append("?").append("format=")
                .append(URLEncoder.encode(httpContentType, "UTF-8")).append("&")
                .append("charset=").append(URLEncoder.encode(httpCharset, "UTF-8"));
        return sbPath.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getLog().info(new StringBuilder("Serviço ").append(this.getClass().getName())
                .append(" foi inicializado.").toString());
        // Every start command restarts the server, even when one is already running.
        validateHttpServer();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only a server that was started is stopped; a stop failure is logged and the service is
        // still destroyed.
        if (httpCommunicationServerToClientImpl != null
                && httpCommunicationServerToClientImpl.wasStarted()) {
            try {
                getLog().info(new StringBuilder("Parando HttpServer porta ").append(port).toString());
                httpCommunicationServerToClientImpl.stopServer();
            } catch (CommunicationException e) {
                getLog().error("Erro ao parar Http Server", e);
            }
        }
        super.onDestroy();
    }

    /**
     * Stopping first frees the port for the new server; a stop failure is only logged and the
     * restart is still attempted.
     */
    private void validateHttpServer() {

        if (httpCommunicationServerToClientImpl != null
                && httpCommunicationServerToClientImpl.wasStarted()) {
            try {
                getLog().info(new StringBuilder("Parando HttpServer porta ").append(port).toString());
                httpCommunicationServerToClientImpl.stopServer();
            } catch (CommunicationException e) {
                getLog().error("Erro ao parar Http Server", e);
            }
        }

        try {
            getLog().info(new StringBuilder("Iniciando HttpServer porta ").append(port).toString());
            httpCommunicationServerToClientImpl = new HttpCommunicationServerToClientImpl(this,
                    port.intValue());
            // With SSL on, the server is configured from the bundled raw keystore resource and the
            // given password argument before it starts.
            if (sslEnabled) {
                httpCommunicationServerToClientImpl.configureSSL(
                        R.raw.aiskeystore, "KEYSTORE_PASSWORD");
            }
            httpCommunicationServerToClientImpl.startServer();
            getLog().info("HttpServer inicializado.");
        } catch (CommunicationException e) {
            getLog().error("Erro ao iniciar Http Server", e);
        }

    }

    public void notifyService() {
        // Restarts the server the same way a start command does.
        validateHttpServer();
    }

}
