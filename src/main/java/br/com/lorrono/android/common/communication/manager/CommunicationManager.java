/*
 * Process-wide entry point for talking to the middleware. getCommunication builds one
 * communication object from AppConfig settings on first use and caches it, so later configuration
 * changes do not reach it. enviar sends synchronously through that object and turns special
 * responses and every failure into exceptions. enviarAssincrono only records the request through
 * CommunicationController and wakes CommandSenderService after the surrounding transaction
 * commits. keepAlive reuses the same cached communication, and isReceiveOnlyGsm decides when a
 * Wi-Fi link is reported to it as not Wi-Fi.
 */
package br.com.lorrono.android.common.communication.manager;

import android.content.Context;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.communication.factory.ConnectionFactory;
import br.com.lorrono.android.common.communication.http.client.HttpCommunication;
import br.com.lorrono.android.common.communication.http.client.HttpConnection;
import br.com.lorrono.android.common.communication.http.common.HttpSerializationImpl;
import br.com.lorrono.android.common.communication.interfaces.CommunicationIntf;
import br.com.lorrono.android.common.communication.interfaces.ConnectionIntf;
import br.com.lorrono.android.common.communication.interfaces.HttpCommunicationIntf;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.connectivity.NetworkController;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.controller.IndicadoresController;
import br.com.lorrono.android.common.database.orm.AbstractTransactionEventListener;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.exception.ResponseErrorServerCommunicationException;
import br.com.lorrono.android.common.exception.ResponseExpiredServerCommunicationException;
import br.com.lorrono.android.common.exception.ResponseLockServerCommunicationException;
import br.com.lorrono.android.common.service.CommandSenderService;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.NetworkStatusUtil;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestEventListener;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponseCommandAlreadyExists;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponseExpired;

import java.util.UUID;

public class CommunicationManager {

	/**
	 * Created lazily by getLog on first use.
	 */
	private LogManager logManager;
	
	public LogManager getLog() {
		if (logManager == null) {
			logManager = LogManager.getLogger(getClass());
		}
		return logManager;
	}

	private static CommunicationManager instance;
	
	/**
	 * Built from the first context passed to getController and reused for every later context.
	 */
	private CommunicationController controller;
	
	/**
	 * Cached after the first successful getCommunication call. It is never reset here, so every
	 * send and keep-alive shares it.
	 */
	private CommunicationIntf communication;
	/**
	 * These timeouts are filled only when getCommunication first builds the communication and are
	 * handed to HttpCommunication. Nothing else in this class reads them.
	 */
	private Integer connectionTimeout;
	private Integer readTimeout;
	private Integer readAckTimeout;
	private Integer keepAliveReadTimeout;
	/**
	 * Set from RECEIVE_ONLY_GSM only inside getCommunication, so it stays false until that method
	 * has run once.
	 */
	private boolean receiveOnlyGsm;
	
	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 */
	public static CommunicationManager getInstance() {
		if (instance == null) {
			instance = new CommunicationManager();
		}
		return instance;
	}
	
	/**
	 * Only the first non-cached call uses its context; later contexts are ignored.
	 */
	public CommunicationController getController(Context context) {
		if (controller == null) {
			controller = new CommunicationController(context);
		}
		return controller;
	}

	/**
	 * The communication is built only on the first call. Both URLs go to ConnectionFactory, and
	 * the HTTP settings are applied only when the factory returns an HttpConnection and it yields
	 * an HttpCommunication. Any other type receives none of them.
	 */
	private CommunicationIntf getCommunication(Context context) throws Exception {
		
		if (communication == null) {
			
			String targetUrl = AppConfig.getInstance(context).getString("TARGET_URL_MIDDLEWARE", "");
			String targetUrlWifi = AppConfig.getInstance(context).getString("TARGET_URL_MIDDLEWARE_WIFI", "");

			Boolean zipContent = AppConfig.getInstance(context).getBoolean("ZIP_CONTENT", false);
			
			// HTTP
			String contentType = AppConfig.getInstance(context).getString("HTTP_CONTENT_TYPE", "application/java");
			String charset = AppConfig.getInstance(context).getString("HTTP_CHARSET", "UTF-8");
			connectionTimeout = AppConfig.getInstance(context).getInt("HTTP_CONNECTION_TIMEOUT", 15000); // default 15 segundos
			readTimeout = AppConfig.getInstance(context).getInt("HTTP_READ_TIMEOUT", 90000); // default 90 segundos
			readAckTimeout = AppConfig.getInstance(context).getInt("HTTP_ACK_READ_TIMEOUT", 30000); // default 30 segundos
			keepAliveReadTimeout = AppConfig.getInstance(context).getInt("HTTP_KEEP_ALIVE_READ_TIMEOUT", 30000); // default 30 segundos

			receiveOnlyGsm = AppConfig.getInstance(context).getBoolean("RECEIVE_ONLY_GSM", false);
			
			// *** CONEXAO ****
			ConnectionIntf connection = ConnectionFactory.createConnectionClientToServer(targetUrl, targetUrlWifi, 0);
			// For HTTP connections the non-Wi-Fi URL is set as the target together with the
			// ZIP_CONTENT flag.
			if (connection instanceof HttpConnection) {
				((HttpConnection)connection).setTargetUrl(targetUrl);
				((HttpConnection)connection).setZipContent(zipContent);
			}
			
			// *** COMMUNICATION ****
			communication = connection.getCommunication();
			// The marshaller uses the configured content type and charset. The ack and keep-alive
			// read timeouts need the HttpCommunication cast, because HttpCommunicationIntf
			// declares no setters for them.
			if (communication instanceof HttpCommunication) {
				((HttpCommunication)communication).setMarshaller(new HttpSerializationImpl(contentType, charset));
				((HttpCommunication)communication).setConnectTimeout(connectionTimeout);
				((HttpCommunication)communication).setReadTimeout(readTimeout);
				((HttpCommunication)communication).setReadAckTimeout(readAckTimeout);
				((HttpCommunication)communication).setKeepAliveReadTimeout(keepAliveReadTimeout);
			}
		}
		return communication;
	}
	
	/**
	 * Synchronous send. The steps run in order: reject a null context, reject when neither Wi-Fi
	 * nor mobile is connected, then send with a fresh random UUID as the communication id. A null
	 * response is returned as is.
	 */
	public SaosResponseIntf enviar(Context context, SaosRequestIntf request) throws CommunicationException, AppException {

		SaosResponseIntf response = null;

		if (context == null) {
			throw new AppException("Parametro context não pode ser nulo");
		}
		
		// verificar se os canais comunicacao estao disponíveis
		if (!ConnectionManager.isConnected(context)) {
			throw new CommunicationException(context.getString(R.string.COMMON_E0031));
		}
		
		String deviceId = DeviceInformationUtil.getInstance().getDeviceId(context);
		String nomeServerBackend = AppConfig.getInstance(context).getString("NOME_SERVER_BACKEND", "SERVIDOR-BACKEND");

		SaosRequestEventListener listener = request.getListener();

		long timeIni = System.currentTimeMillis();
		
		try {

			// limpa dados estatisticos da comunicacao
			StatisticManager.getInstance().clearValues();
			StatisticManager.getInstance().putValue(EnumStatisticValue.REQUEST_CLASS, request.getClass());
			
			// The listener is detached for the send and restored in finally, whatever the outcome.
			request.setListener(null);

			// verificar se o sistema deve utilizar apenas o gsm
			boolean connectedWifi;
			connectedWifi = ConnectionManager.isConnectedWifi(context);
			// When GSM-only applies, Wi-Fi is reported as absent even if it is connected.
			if (isReceiveOnlyGsm(context)) {
				connectedWifi = false;
			}
			
			// **** FAZ A REQUISICAO DE ENVIO E RECEBE A RESPOSTA ****
			response = getCommunication(context).enviar(request, deviceId, nomeServerBackend, UUID.randomUUID().toString(), connectedWifi);
			
			// The checks run in order, so a SaosResponseExpired that also reports isError raises
			// the expired exception, not the error one.
			if (response != null) {
				if (response instanceof SaosResponseExpired) {
					throw new ResponseExpiredServerCommunicationException(context.getString(R.string.COMMON_E0004, nomeServerBackend));
				} else if (response instanceof SaosResponseCommandAlreadyExists) {
					throw new ResponseLockServerCommunicationException(context.getString(R.string.COMMON_E0005, nomeServerBackend));
				} else if (response.isError()) {
					throw new ResponseErrorServerCommunicationException(context.getString(R.string.COMMON_E0006, response.getMessageError()));
				}
			}

		} catch (Throwable e) {
			// One level of cause is unwrapped and decides what is rethrown. A RuntimeException
			// wrapping a CommunicationException rethrows that CommunicationException. A cause-less
			// IOException becomes a new CommunicationException built from COMMON_E0032 and the
			// connection type. Errors are caught too, because the clause takes Throwable.
			Throwable t = e;
			if (e.getCause() != null) {
				t = e.getCause();
			}
			
			getLog().error("Erro ao enviar requisição " + t.getClass() + ", " + t.getMessage(), e);
			
			// lança excecao para a camada de cima tratar
			if (t instanceof CommunicationException) {
				throw (CommunicationException)t;
			} else {
				throw new CommunicationException(context.getString(R.string.COMMON_E0032, NetworkStatusUtil.getDescConnectionType(context)), t);
			}
			
		} finally {
			
			request.setListener(listener);
			
			long timeFim = System.currentTimeMillis();
			
			// armazena estatistica de tempo total de envio
			StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_HTTP_TOTAL_SENDER, timeFim - timeIni);
		}

		return response;
	}
	
	/**
	 * Passes type 0, so the given priority is kept unchanged.
	 */
	public void enviarAssincrono(Context context, SaosRequestIntf request, byte prioridade) throws Exception {
		enviarAssincrono(context, request, (byte)0, prioridade);
	}
	
	public void enviarAssincrono(Context context, SaosRequestIntf request, byte tipoComunicacao, byte prioridade) throws Exception {

		// Type 1 always forces priority 1; for example, type 1 with priority 5 is stored with
		// priority 1.
		if (tipoComunicacao == 1) {
			prioridade = 1;
		}
		
		// getLocalHost returns ERROR on failure, while any exception from getCurrentHost
		// propagates and aborts the insert.
		getController(context).insertLogComunicacaoServidor(
				request,
				tipoComunicacao,
				prioridade,
				(byte)1, 
				(byte)2, 
				getLocalHost(context), 
				getCurrentHost(context));
		
		// CommandSenderService is woken only after the stored request is committed, and only if an
		// instance exists.
		getController(context).addTransactionEventListener(new AbstractTransactionEventListener() {
			
			@Override
			public void onAfterCommit() throws AppException {
				if (CommandSenderService.getInstance() != null) {
					CommandSenderService.getInstance().notifyService();
				}
			}
		});
		
		// The indicator broadcast is sent immediately, not deferred to the commit.
		IndicadoresController indicadoresController = new IndicadoresController(context);
		indicadoresController.sendBroadcastIndicador(request);
	}
	
	/**
	 * Commits only if enviarAssincrono returns normally. endTransaction runs in finally either
	 * way, so on a failure the transaction ends without a commit.
	 */
	public void enviarAssincronoAtomic(Context context, SaosRequestIntf request, byte prioridade) throws Exception {
		try {
			getController(context).beginTransaction();
			enviarAssincrono(context, request, prioridade);
			getController(context).commitTransaction();
		} finally {
			getController(context).endTransaction();
		}
	}
	
	/**
	 * Unlike enviar, there is no null check on the context. Any exception from setup or the call,
	 * including a CommunicationException, is wrapped in a new CommunicationException.
	 */
	public SaosResponseIntf keepAlive(Context context) throws CommunicationException {

		// verifica se tem rede disponível
		if (ConnectionManager.isConnected(context)) {
			
			try {
				String deviceId = DeviceInformationUtil.getInstance().getDeviceId(context);
				
				// verificar se o sistema deve utilizar apenas o gsm
				boolean connectedWifi = ConnectionManager.isConnectedWifi(context);
				if (isReceiveOnlyGsm(context)) {
					connectedWifi = false;
				}
				
				CommunicationIntf commIntf = getCommunication(context);
				
				SaosResponseIntf response;
				if (commIntf instanceof HttpCommunicationIntf) {
					response = ((HttpCommunicationIntf)commIntf).keepAlive(deviceId, connectedWifi, true);
				} else {
					response = commIntf.keepAlive(deviceId, connectedWifi);
				}
				
				return response;
				
			} catch (Exception e) {
				throw new CommunicationException(e);
			}
			
		} else {
			throw new CommunicationException("Nenhum meio de comunicação disponível!");
		}
	}
	
	/**
	 * Never throws from the IP lookup: a failure is logged and yields the literal ERROR.
	 */
	public String getLocalHost(Context context) {
		String ip = "";
		
		try {
			ip = NetworkStatusUtil.getLocalIpAddress(context);
		} catch (Exception e) {
			getLog().error("erro ao obter IP do computador local.", e);
			ip = "ERROR";
		}
		return ip;
	}
	
	/**
	 * Unlike getLocalHost, any exception from the lookup reaches the caller.
	 */
	public String getCurrentHost(Context context) {
		
		return NetworkStatusUtil.getLocalIpAddress(context);
	}
	
	/**
	 * True only when the flag was loaded as true and a GSM IP address exists. With the network
	 * preference enabled it also needs a cellular network and a fast mobile link. For example,
	 * flag true, preference off and a GSM IP present gives true, while preference on with a slow
	 * mobile link gives false.
	 */
	public boolean isReceiveOnlyGsm(Context context) {
		boolean receiveOnlyGsm = false;
		if (this.receiveOnlyGsm) {
			
			NetworkController networkController = NetworkController.getInstance();
			String ipRede = NetworkStatusUtil.getLocalIpAddressGsm(context);
			
			if (networkController.isNetPreferenceEnabled()) {
				receiveOnlyGsm = networkController.hasCellularNetwork()
						&& (ipRede != null)
						&& (NetworkStatusUtil.isConnectedMobileFast(context));
			} else {
				receiveOnlyGsm = (ipRede != null);
			}
		}
		return receiveOnlyGsm;
	}
}
