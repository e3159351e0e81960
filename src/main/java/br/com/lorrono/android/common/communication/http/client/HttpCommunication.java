/*
 * Sends request objects as HTTP POSTs and turns the server's headers and body back into response
 * objects through a pluggable marshaller. On each call it picks the Wi-Fi URL or the other URL
 * from the current network state. Both enviar and keepAlive go through sendHttp, then
 * validateResponse, which turns special replies into exceptions, then executeQos, which keeps
 * sending QOS posts while the server reports a positive count. The marshaller, the gzip flag, the
 * QOS switch and the timeouts are instance state set by constructors and setters, and the
 * marshaller must be set before any send. An optional watchdog thread can force a disconnect once
 * the connect and read timeouts have both elapsed.
 */
package br.com.lorrono.android.common.communication.http.client;

import br.com.lorrono.android.common.communication.interfaces.HttpCommunicationIntf;
import br.com.lorrono.android.common.communication.interfaces.HttpSerializationIntf;
import br.com.lorrono.android.common.exception.HttpCommunicationException;
import br.com.lorrono.android.common.exception.ResponseErrorServerCommunicationException;
import br.com.lorrono.android.common.exception.ResponseExpiredServerCommunicationException;
import br.com.lorrono.android.common.exception.ResponseLockServerCommunicationException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.serialization.SerializationFormatConstants;
import br.com.lorrono.android.common.service.HttpServerService;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.GzipUtil;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.NetworkStatusUtil;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponseCommandAlreadyExists;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponseExpired;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * One instance holds one configuration, and every request it sends reads that configuration at
 * send time, so setter changes apply to the next send.
 */
public class HttpCommunication implements HttpCommunicationIntf {

    /**
     * Stays null until getLog first needs it.
     */
    private LogManager log;

    private String targetUrl;
    private String targetUrlWifi;
    /**
     * When true, the request body is gzipped and the gzip value is sent in Content-Encoding and
     * Accept-Encoding; the same value later decides whether the reply body is gunzipped.
     */
    private boolean zipContent;
    /**
     * Defaults to true; when false, executeQos returns at once and ignores any QOS count in the
     * reply.
     */
    private boolean enabledQos = true;

    /**
     * Stays null after the constructors that do not take it, and sendHttp then throws before
     * opening any connection, so setMarshaller must be called first.
     */
    private HttpSerializationIntf marshaller;
    /**
     * Timeouts are in milliseconds and are applied per connection; a null or negative value leaves
     * the connection default, and the connect timeout is shared by every kind of send.
     */
    private Integer connectTimeout;
    /**
     * Read timeout for enviar sends only.
     */
    private Integer readTimeout;
    /**
     * Read timeout used only for the QOS posts made by executeQos.
     */
    private Integer readAckTimeout;
    /**
     * Read timeout used only for keep-alive sends.
     */
    private Integer keepAliveReadTimeout;

    /**
     * Delegates URL checks and TLS setup to the two-URL constructor, then stores the marshaller
     * and the zip flag.
     */
    protected HttpCommunication(final HttpSerializationIntf marshaller, final String targetUrl, final String targetUrlWifi, final boolean zipContent) {
        this(targetUrl, targetUrlWifi);
        this.marshaller = marshaller;
        this.zipContent = zipContent;
    }

    /**
     * Leaves the marshaller null, so setMarshaller is required before sending.
     */
    protected HttpCommunication(final String targetUrl, final String targetUrlWifi, final boolean zipContent) {
        this(targetUrl, targetUrlWifi);
        this.zipContent = zipContent;
    }

    protected HttpCommunication(final String targetUrl, final String targetUrlWifi) {
        super();

        if (targetUrl == null) {
            throw new IllegalArgumentException("Parâmetro targetUrl não informado.");
        }
        if (targetUrlWifi == null) {
            throw new IllegalArgumentException("Parâmetro targetUrlWifi não informado.");
        }
        this.targetUrl = targetUrl;
        this.targetUrlWifi = targetUrlWifi;

        // setDefaultSSLSocketFactory is static, so this changes the factory for every
        // HttpsURLConnection opened later in the process, not only for this instance.
        if ((this.targetUrl.toLowerCase().startsWith("https")) || (this.targetUrlWifi.toLowerCase().startsWith("https"))) {
            try {
                disableValidCertifHTTPS();
            } catch (final Exception ex) {
                throw new RuntimeException("Erro ao configurar validação de certificado https.", ex);
            }
        }
    }

    /**
     * Creates the logger lazily on first use; the watchdog inner class also logs through it.
     */
    private LogManager getLog() {
        if (this.log == null) {
            this.log = LogManager.getLogger(HttpCommunication.class);
        }
        return this.log;
    }

    /**
     * Builds a TLS context with null key and trust managers, which makes JSSE fall back to the
     * platform defaults, seeds it with a new SecureRandom, and sets its factory as the
     * process-wide default.
     */
    public static void disableValidCertifHTTPS() throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Same as the full overload with the watchdog thread turned off.
     */
    @Override
    public SaosResponseIntf enviar(final SaosRequestIntf request, final String origem, final String destino, final String idRequisicao, final boolean connectedDesktop) throws Exception {
        return enviar(request, origem, destino, idRequisicao, connectedDesktop, false);
    }

    /**
     * Runs a timed send, then validation, then the QOS exchange, and records both times.
     * HttpCommunicationException passes through unchanged, and anything else, including Errors, is
     * wrapped. A time is recorded only when its step completes.
     */
    @Override
    public SaosResponseIntf enviar(final SaosRequestIntf request, final String origem, final String destino, final String idRequisicao, final boolean connectedDesktop,
            final boolean useThreadInterrupConnectionTimeout) throws Exception {
        try {
            long timeIni = System.currentTimeMillis();
            final SaosResponseIntf response = sendHttp(request, origem, destino, idRequisicao, connectedDesktop, "ENVIAR", this.connectTimeout,
                    this.readTimeout, useThreadInterrupConnectionTimeout);
            long timeFim = System.currentTimeMillis();
            StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_REQUEST, timeFim - timeIni);

            // Validation comes before QOS, so no QOS post is made for an expired, locked, error or
            // missing reply.
            validateResponse(request, response, origem, destino);

            timeIni = System.currentTimeMillis();
            executeQos(response, origem, destino, idRequisicao, connectedDesktop, useThreadInterrupConnectionTimeout);
            timeFim = System.currentTimeMillis();
            StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_QOS, timeFim - timeIni);

            return response;

        } catch (final HttpCommunicationException e) {
            throw e;
        } catch (final Throwable e) {
            throw new HttpCommunicationException("Erro ao enviar Requisição", e);
        }
    }

    /**
     * Checks run in a fixed order: missing reply, expired marker, duplicate-command marker, then
     * the reply's own error flag with its message. The first match throws, and a reply that passes
     * all of them returns normally.
     */
    private void validateResponse(final SaosRequestIntf request, final SaosResponseIntf response, final String origem, final String destino) throws Exception {
        if (response == null) {
            throw new HttpCommunicationException("Nenhum resultado da Requisição foi retornado do Servidor.");
        }

        if (response instanceof SaosResponseExpired) {
            throw new ResponseExpiredServerCommunicationException("Requisição expirada, servidor de destino " + destino + " está desligado ou sem conectividade.");
        }

        if (response instanceof SaosResponseCommandAlreadyExists) {
            throw new ResponseLockServerCommunicationException("Já existe um pacote sendo processado no servidor com este mesmo cabeçalho.");
        }

        if ((response != null)
                && (response.isError())) {
            throw new ResponseErrorServerCommunicationException("Erro no processamento do pacote no Servidor: " + response.getMessageError());
        }
    }

    /**
     * Same as the full overload with the watchdog thread turned off.
     */
    @Override
    public SaosResponseIntf keepAlive(final String deviceId, final boolean connectedDesktop) throws Exception {
        return keepAlive(deviceId, connectedDesktop, false);
    }

    /**
     * Sends a KeepAliveRequest to the fixed destination "MIDDLEWARE-SERVER" under a new random
     * UUID and uses keepAliveReadTimeout. Only a KeepAliveResponse with a non-empty requests list
     * triggers QOS and request conversion. QOS then uses the id the reply supplies, not the
     * generated one, and is not timed here.
     */
    @Override
    public SaosResponseIntf keepAlive(final String deviceId, final boolean connectedDesktop, final boolean useThreadInterrupConnectionTimeout) throws Exception {
        final SaosRequestIntf request = new KeepAliveRequest();
        final String idRequisicao = UUID.randomUUID().toString();
        try {
            final SaosResponseIntf response = sendHttp(request, deviceId, "MIDDLEWARE-SERVER", idRequisicao, connectedDesktop, "KEEP_ALIVE", this.connectTimeout,
                    this.keepAliveReadTimeout, useThreadInterrupConnectionTimeout);
            validateResponse(request, response, deviceId, "MIDDLEWARE-SERVER");

            if (response instanceof KeepAliveResponse) {
                final KeepAliveResponse keepAliveResp = (br.com.lorrono.comercial.client.saos.transferobjects.commons.KeepAliveResponse) response;
                final List<Object> requests = keepAliveResp.getRequests();
                if ((requests != null) && (requests.size() > 0)) {
                    executeQos(response, deviceId, "MIDDLEWARE-SERVER", keepAliveResp.getIdRequisicaoForQos(), connectedDesktop, useThreadInterrupConnectionTimeout);
                    // Conversion runs only when the marshaller's format matches the JSON
                    // serialization name, ignoring case; in any other format the requests list is
                    // returned as decoded.
                    if (SerializationFormatConstants.APP_JSON.getSerializationName().equalsIgnoreCase(this.marshaller.getFormat())) {
                        unmarshallKeepAliveRequests(keepAliveResp);
                    }
                }
            }

            return response;
        } catch (final HttpCommunicationException e) {
            throw e;
        } catch (final Exception e) {
            throw new HttpCommunicationException("Erro ao enviar KeepAlive", e);
        }
    }

    /**
     * Treats the requests list and the class-name list as parallel by index. Each element i is
     * marshalled again with its own runtime class and unmarshalled into the class named at index
     * i. The converted list replaces the original and the names are cleared. The names list must
     * be at least as long as the requests list.
     */
    @SuppressWarnings("unchecked")
    private void unmarshallKeepAliveRequests(final KeepAliveResponse keepAliveResp) throws Exception {
        final List<Object> requests = keepAliveResp.getRequests();
        final List<Object> requestsClassName = keepAliveResp.getRequestsClassName();
        final List<Object> listReq = new ArrayList<Object>();
        for (int i = 0; i < requests.size(); i++) {
            final Object objReq = requests.get(i);
            final Object className = requestsClassName.get(i);
            ByteArrayOutputStream baos = null;
            ByteArrayInputStream bais = null;
            try {
                try {
                    baos = new ByteArrayOutputStream();
                    // The element must be Serializable; otherwise the cast fails and is reported
                    // through the wrapped exception below.
                    this.marshaller.marshall((Serializable) objReq, objReq.getClass(), baos);
                    bais = new ByteArrayInputStream(baos.toByteArray());

                    // Resolved with Class.forName, so the named class must be reachable from this
                    // class's loader.
                    final Class<Serializable> clsReq = (Class<Serializable>) Class.forName(className.toString());
                    final Serializable itemReq = this.marshaller.unmarshall(bais, clsReq);
                    listReq.add(itemReq);
                } finally {
                    if (baos != null) {
                        baos.close();
                    }
                    if (bais != null) {
                        bais.close();
                    }
                }
            } catch (final Exception ex) {
                // A failure on any element aborts the whole conversion; because setRequests runs
                // only after the loop, the response keeps its original lists in that case.
                throw new Exception("Erro ao deserializar requisição consumida no keep alive", ex);
            }
        }
        // Runs only after every element converted, so the response never holds a half-converted
        // list.
        keepAliveResp.setRequests(listReq);
        keepAliveResp.setRequestsClassName(null);
    }

    /**
     * The server drives the loop. Each round decrements the local count, sends a QosRequest
     * carrying that value, and then adopts the count from the server's reply. Example: a reply
     * with count 2 sends a request with 1, and a QOS reply of 0 ends the loop; a QOS reply of 1
     * instead sends one more with 0. The loop ends only when the server reports zero or less.
     */
    @SuppressWarnings("unchecked")
    private void executeQos(final SaosResponseIntf response, final String origem, final String destino, final String idRequisicao, final boolean connectedDesktop,
            final boolean useThreadInterrupConnectionTimeout) throws Exception {
        if (this.enabledQos) {
            int qtdQos = response.getQtdQos();
            if (qtdQos > 0) {
                while (qtdQos > 0) {
                    qtdQos--;
                    final QosRequest qosReq = new QosRequest();
                    qosReq.setQtdQos(qtdQos);
                    // QOS posts reuse the original origin, destination and request id but take the
                    // readAckTimeout read limit.
                    final SaosResponseIntf respIntf = sendHttp(qosReq, origem, destino, idRequisicao, connectedDesktop, "QOS", this.connectTimeout, this.readAckTimeout,
                            useThreadInterrupConnectionTimeout);
                    validateResponse(qosReq, respIntf, origem, destino);

                    // Any reply type other than QosResponse fails this cast with
                    // ClassCastException, which the public callers wrap.
                    final QosResponse qosResp = (QosResponse) respIntf;
                    if (qosResp == null) {
                        throw new HttpCommunicationException("Nenhum resultado do Qos foi retornado do Servidor.");
                    }
                    qtdQos = qosResp.getQtdQos();
                }
            }
        }
    }

    /**
     * Serializes the request, sets the protocol headers, posts the body, and decodes the reply. A
     * 200 reply whose Class-Name header names a type yields an object; a 200 without that header
     * yields null; any other status throws with the error body text. The stream is always closed
     * and the connection always released on exit.
     */
    @SuppressWarnings("unchecked")
    private SaosResponseIntf sendHttp(final SaosRequestIntf request, final String origem, final String destino, final String idRequisicao, final boolean connectedDesktop,
            final String action,
            final Integer connectionTimeout, final Integer readTimeout, final boolean useThreadInterrupConnectionTimeout) throws Exception {
        HttpURLConnection connection = null;
        InputStream is = null;
        InterruptConnectionRunnable interruptConnectionRunnable = null;

        try {
            // Checked before any connection is opened, so a missing marshaller fails fast with no
            // network traffic.
            if (this.marshaller == null) {
                throw new Exception("Impossível serializar/deserializar pacote, nenhuma implementação de " + HttpSerializationIntf.class.getName() + " foi informada.");
            }

            URL url;
            // Evaluated on every call, so switching between Wi-Fi and other networks between calls
            // changes the target without reconfiguration.
            if (NetworkStatusUtil.isConnectedWifi(CustomApplication.getContext())) {
                url = new URL(this.targetUrlWifi);
            } else {
                url = new URL(this.targetUrl);
            }
            // openConnection does not connect yet; request headers can still be set until the
            // output stream is requested below.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            byte[] dataContent;
            String httpEncoding;
            String httpContentType = this.marshaller.getFormat();
            final String httpCharset = this.marshaller.getCharset();

            boolean isBigData = false;
            byte[] contentBigData = null;
            // For a BigData request the payload is taken out and replaced with an empty array, so
            // the serialized object placed in the header carries no bytes. The caller's request
            // object keeps the empty array after this method returns.
            if (request instanceof BigDataRequest) {
                final BigDataRequest bigDataReq = (BigDataRequest) request;
                isBigData = true;
                contentBigData = bigDataReq.getContent();
                bigDataReq.setContent(new byte[0]);
            }

            int contentLengthNoCompress = 0;
            byte[] content;
            long timeIni;
            long timeFim;
            if (isBigData) {
                // BigData: o pacote serializado vai no header e o corpo leva apenas o conteúdo binário
                timeIni = System.currentTimeMillis();
                // O valor de um header fica numa linha só: o JSON formatado perde as quebras de linha.
                final String contentRequest = this.marshaller.marshall(request, request.getClass()).replace("\n", "");
                timeFim = System.currentTimeMillis();
                StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_MARSHALER, timeFim - timeIni);
                // Records the raw payload size before any gzip step, so the receiver knows how
                // many bytes to expect after decompression.
                final String contentLengthNoCompressStr = Integer.toString(contentBigData.length);
                connection.setRequestProperty("Content-Type-Request", httpContentType);
                connection.setRequestProperty("Content-Request", contentRequest);
                connection.setRequestProperty("Content-Length-No-Compress", contentLengthNoCompressStr);
                // The body is raw bytes here; the marshaller's format travels in
                // Content-Type-Request instead.
                httpContentType = "application/octet-stream";
                content = contentBigData;
            } else {
                // Normal request: the whole object is serialized into the body.
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    timeIni = System.currentTimeMillis();
                    this.marshaller.marshall(request, request.getClass(), baos);
                    timeFim = System.currentTimeMillis();
                    StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_MARSHALER, timeFim - timeIni);
                    content = baos.toByteArray();
                } finally {
                    baos.close();
                }
            }
            connection.setRequestProperty("Content-Type", httpContentType);
            connection.setRequestProperty("Content-Charset", httpCharset);
            // Without zipping, Content-Encoding and Accept-Encoding carry the marshaller's charset
            // value; this same variable later decides reply decoding in getRealInputStream.
            httpEncoding = this.marshaller.getCharset();

            // Compression runs after the BigData split, so binary payloads are gzipped too.
            // Example: 10000 raw bytes send Content-Length-No-Compress "10000" while
            // Content-Length holds the compressed size.
            if (this.zipContent) {
                httpEncoding = "gzip";
                dataContent = GzipUtil.compress(content);
            } else {
                dataContent = content;
            }

            connection.setRequestProperty("Content-Encoding", httpEncoding);
            connection.setRequestProperty("Accept-Encoding", httpEncoding);
            connection.setRequestProperty("Content-Length", Integer.toString(dataContent.length));
            connection.setRequestProperty("Content-Language", "pt-BR");
            // The receiver uses this header with Origem, Destino, IdRequisicao and Action to
            // identify the packet; Action is ENVIAR, KEEP_ALIVE or QOS depending on the caller.
            connection.setRequestProperty("Class-Name", request.getClass().getName());
            connection.setRequestProperty("Origem", origem);
            connection.setRequestProperty("Destino", destino);
            connection.setRequestProperty("IdRequisicao", idRequisicao);
            connection.setRequestProperty("Action", action);
            connection.setRequestProperty("ConnectedDesktop", "" + connectedDesktop);
            // PathServerToClient is sent only when the local HTTP server service has an instance.
            if (HttpServerService.getInstance() != null) {
                connection.setRequestProperty("PathServerToClient", HttpServerService.getInstance().getPathServer());
            }
            // Timeouts are applied before connecting; null or negative values are skipped.
            trySetPropertiesTimeout(connection, connectionTimeout, readTimeout);

            // Started before the write, so the watchdog's clock covers connect, write and the wait
            // for the reply together. Example: a connect timeout of 5000 and a read timeout of
            // 30000 force a disconnect after 35000 ms unless stop comes first. Both timeouts must
            // be non-null here because they are unboxed to long.
            if (useThreadInterrupConnectionTimeout) {
                interruptConnectionRunnable = new InterruptConnectionRunnable(connection, connectionTimeout, readTimeout);
                new Thread(interruptConnectionRunnable).start();
            }

            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream, which opens the connection and fixes
            // the headers.
            connection.setDoOutput(true);

            // Send request
            DataOutputStream wr = null;
            // Closing the writer finishes the request body; the reply is requested only
            // afterwards.
            try {
                timeIni = System.currentTimeMillis();
                wr = new DataOutputStream(connection.getOutputStream());
                wr.write(dataContent);
                wr.flush();
                timeFim = System.currentTimeMillis();
                StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_WRITER, timeFim - timeIni);

            } finally {
                if (wr != null) {
                    wr.close();
                }
            }

            timeIni = System.currentTimeMillis();
            // Blocks until the status line arrives, so TIME_HTTP_READER measures the server's
            // turnaround rather than body decoding.
            final int statusCode = connection.getResponseCode();
            timeFim = System.currentTimeMillis();
            StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_READER, timeFim - timeIni);

            // Left null when a 200 reply has no Class-Name header, and the caller's
            // validateResponse then reports that no result came back.
            SaosResponseIntf intf = null;
            String line;

            // Get Response
            if (statusCode != 200) {
                is = getRealInputStream("UTF-8", connection.getErrorStream(), 0);
                // The error stream is opened with a charset name and length 0, so it is never
                // gunzipped, and the reader uses the platform default charset. Lines are joined
                // with '\r' into the exception message.
                final BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                final StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                // Any status other than 200, including other 2xx codes, ends the call with this
                // exception.
                throw new HttpCommunicationException("Http Error " + statusCode + ", message: " + response.toString());
            } else {
                // These reply headers mirror the request side: Class-Name gives the type, and
                // Content-Response with Content-Type-Response carries the serialized object when
                // the body holds raw bytes.
                final String className = connection.getHeaderField("Class-Name");
                final String contentResponse = connection.getHeaderField("Content-Response");
                final String contentTypeResponse = connection.getHeaderField("Content-Type-Response");
                if (connection.getHeaderField("Content-Length-No-Compress") != null) {
                    // A malformed number throws NumberFormatException, which reaches the public
                    // callers and is wrapped there. When the header is absent the size stays 0.
                    contentLengthNoCompress = Integer.parseInt(connection.getHeaderField("Content-Length-No-Compress"));
                }
                // getContentLength returns -1 when the length is unknown, and getRealInputStream
                // then reads the body without gunzipping.
                final int contentLength = connection.getContentLength();

                if (className != null) {
                    // The server-chosen class name is loaded by name and used as the target type
                    // for unmarshalling.
                    final Class type = Class.forName(className);
                    is = getRealInputStream(httpEncoding, connection.getInputStream(), contentLength);
                    // The header path is taken only when both headers are present and not blank;
                    // otherwise the object is read from the body.
                    if ((contentResponse != null) &&
                            (!contentResponse.trim().equals("")) &&
                            (contentTypeResponse != null) &&
                            (!contentTypeResponse.trim().equals(""))) {
                        timeIni = System.currentTimeMillis();
                        intf = (SaosResponseIntf) this.marshaller.unmarshall(contentResponse, type, contentTypeResponse, httpCharset);
                        timeFim = System.currentTimeMillis();
                        StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_UNMARSHALER, timeFim - timeIni);

                        // The binary part is read from the body, sized by
                        // Content-Length-No-Compress; if that header was missing the size is 0 and
                        // the content becomes an empty array. Its time is recorded under the same
                        // unmarshal statistic.
                        if (intf instanceof BigDataResponse) {
                            final BigDataResponse bigDataResp = (BigDataResponse) intf;
                            timeIni = System.currentTimeMillis();
                            // Resposta BigData: o conteúdo binário vem no corpo, logo em seguida
                            content = readBytesFromBigDataInputStream(is, contentLengthNoCompress);
                            bigDataResp.setContent(content);
                            timeFim = System.currentTimeMillis();
                            StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_UNMARSHALER, timeFim - timeIni);
                        }

                    } else {
                        timeIni = System.currentTimeMillis();
                        // Body path: the marshaller reads the whole object from the possibly
                        // gunzipped stream.
                        intf = (SaosResponseIntf) this.marshaller.unmarshall(is, type);
                        timeFim = System.currentTimeMillis();
                        StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_UNMARSHALER, timeFim - timeIni);
                    }
                }
            }
            return intf;

        } finally {
            // The stream is closed first. With the watchdog, stop wakes it and that thread
            // performs the disconnect; otherwise the connection is disconnected here.
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                if (useThreadInterrupConnectionTimeout && interruptConnectionRunnable != null) {
                    interruptConnectionRunnable.stop();
                } else if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Fills exactly length bytes, looping because a single read may return fewer. Example: for
     * length 100, reads of 60 and then -1 throw "total lido 60, tamanho 100". A length of 0
     * returns an empty array without reading.
     */
    private byte[] readBytesFromBigDataInputStream(final InputStream is, final int length) throws Exception {
        final byte[] bytes = new byte[length];
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }
        if (offset < bytes.length) {
            throw new IOException("Não foi possível completar a leitura dos bytes disponíveis no stream http, total lido " + offset + ", tamanho " + bytes.length);
        }
        return bytes;
    }

    /**
     * Gunzips only when the encoding value mentions gzip and the length is positive; otherwise the
     * stream is only wrapped. The decision uses the encoding chosen for the request, not the
     * reply's Content-Encoding header. GZIPInputStream reads the gzip header at construction, so a
     * non-gzip body fails here with IOException.
     */
    private InputStream getRealInputStream(final String httpEncoding, final InputStream is, final int contentLength) throws IOException {
        InputStream input;
        if ((isGzipEncoding(httpEncoding)) && (contentLength > 0)) {
            input = new GZIPInputStream(is);
        } else {
            input = new DataInputStream(is);
        }
        return input;
    }

    private boolean isGzipEncoding(final String httpEncoding) {
        // Case-insensitive substring test: "GZIP" and "x-gzip" both match, and null does not.
        return (httpEncoding != null) && (httpEncoding.toLowerCase().indexOf("gzip") != -1);
    }

    /**
     * Sets the timeouts through reflection; 0 passes the check and means no limit for
     * HttpURLConnection. Any reflective failure prints a message to standard output and the
     * request continues with the connection's defaults.
     */
    private void trySetPropertiesTimeout(final HttpURLConnection connection, final Integer connectTimeout, final Integer readTimeout) {
        try {
            final Method setConnMethod = HttpURLConnection.class.getMethod("setConnectTimeout", int.class);
            final Method setReadMethod = HttpURLConnection.class.getMethod("setReadTimeout", int.class);
            if ((connectTimeout != null) && (connectTimeout >= 0)) {
                setConnMethod.invoke(connection, connectTimeout);
            }
            if ((readTimeout != null) && (readTimeout >= 0)) {
                setReadMethod.invoke(connection, readTimeout);
            }
        } catch (final Exception e) {
            System.out.println("Não foi possível definir o timeout da conexão Http pois a classe HttpURLConnection não suporta este recurso nesta JVM.");
        }
    }

    @Override
    public HttpSerializationIntf getMarshaller() {
        return this.marshaller;
    }

    /**
     * Takes effect on the next send; a null value makes later sends fail at the marshaller check.
     */
    @Override
    public void setMarshaller(final HttpSerializationIntf marshaller) {
        this.marshaller = marshaller;
    }

    @Override
    public String getTargetUrl() {
        return this.targetUrl;
    }

    /**
     * Replaces the URL used when not on Wi-Fi; the https check and TLS setup done in the
     * constructor are not repeated.
     */
    @Override
    public void setTargetUrl(final String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public boolean isZipContent() {
        return this.zipContent;
    }

    /**
     * Affects both request compression and how later replies are decoded.
     */
    @Override
    public void setZipContent(final boolean zipContent) {
        this.zipContent = zipContent;
    }

    /**
     * Turning this off skips every QOS round, even when the server asks for one.
     */
    @Override
    public void setEnabledQos(final boolean enabled) {
        this.enabledQos = enabled;
    }

    @Override
    public boolean isEnabledQos() {
        return this.enabledQos;
    }

    @Override
    public Integer getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Milliseconds; used by every kind of send and, when the watchdog is on, added to the read
     * timeout for its deadline.
     */
    @Override
    public void setConnectTimeout(final Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public Integer getReadTimeout() {
        return this.readTimeout;
    }

    @Override
    public void setReadTimeout(final Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Integer getReadAckTimeout() {
        return this.readAckTimeout;
    }

    /**
     * Milliseconds; applies only to the QOS posts.
     */
    public void setReadAckTimeout(final Integer readAckTimeout) {
        this.readAckTimeout = readAckTimeout;
    }

    public Integer getKeepAliveReadTimeout() {
        return this.keepAliveReadTimeout;
    }

    /**
     * Milliseconds; applies only to keep-alive sends.
     */
    public void setKeepAliveReadTimeout(final Integer keepAliveReadTimeout) {
        this.keepAliveReadTimeout = keepAliveReadTimeout;
    }

    /**
     * Watchdog that runs on its own thread. It waits on its own monitor until stop notifies it or
     * the combined timeout passes, and then disconnects the connection in either case. It is an
     * inner class so that it can log through the enclosing getLog.
     */
    public class InterruptConnectionRunnable implements Runnable {

        /**
         * Set by stop; after waking it only decides whether the forced-disconnect message is
         * logged.
         */
        private boolean stopped;
        private HttpURLConnection connection;
        /**
         * Sum of the connect and read timeouts in milliseconds; a sum of 0 makes Object.wait block
         * until notify, so with both timeouts at 0 only stop ends the wait.
         */
        private long timeout;

        public InterruptConnectionRunnable(final HttpURLConnection connection, final long connectionTimeout, final long readTimeout) {
            this.connection = connection;
            this.timeout = connectionTimeout + readTimeout;
        }

        /**
         * Replaces the target; with null, run logs a message instead of disconnecting.
         */
        public void setConnection(final HttpURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    // Holding the monitor is required for wait; the wait returns on notify from
                    // stop or when the timeout expires.
                    this.wait(this.timeout);

                    if (this.connection != null) {
                        if (!this.stopped) {
                            getLog().info("Forçando desconexão Http");
                        }
                        // Runs on both paths, so after stop this is also the normal way the
                        // connection is released.
                        this.connection.disconnect();
                    } else {
                        getLog().info("Objeto NULL ao forçar desconexão Http");
                    }
                }
            } catch (final Exception e) {
                // Failures, including InterruptedException from the wait, are logged and the
                // thread ends.
                getLog().error("Erro ao forçar desconexão Http.", e);
            }
        }

        /**
         * Sets the flag before notifying so the woken thread skips the forced-disconnect log.
         */
        public void stop() {
            this.stopped = true;
            synchronized (this) {
                this.notify();
            }
        }
    }
}
