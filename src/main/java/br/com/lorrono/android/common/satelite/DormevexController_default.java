package br.com.lorrono.android.common.satelite;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.satelite.exception.DormevexException;
import br.com.lorrono.android.common.satelite.interfaces.IBatismStatusListener;
import br.com.lorrono.android.common.satelite.interfaces.IConnectionStatusListener;
import br.com.lorrono.android.common.satelite.interfaces.IFileOperationListener;
import br.com.lorrono.android.common.satelite.interfaces.IMessageListener;
import br.com.dormevex.mcuibridgeapi.IMcuibActionExecutor;
import br.com.dormevex.mcuibridgeapi.McuibException;
import br.com.dormevex.mcuibridgeapi.McuibFacade;
import br.com.dormevex.mcuibridgeapi.McuibMessage;

import java.util.List;

public class DormevexController_default extends AbstractController {

	/**
	 * The storage path is read once, when the class loads, and is reused for every facade
	 * initialization.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

	private static final String INTENT_SVC_INITIALIZE = "br.com.dormevex.jATMobileCommSvc.Initialize";
	private static final String INTENT_SVC_FINALIZE = "br.com.dormevex.jATMobileCommSvc.Finalize";
	private static final String INTENT_SVC_START = "br.com.dormevex.jATMobileCommSvc.Start";
	private static final String INTENT_SVC_STOP = "br.com.dormevex.jATMobileCommSvc.Stop";

	private static final String INTENT_SVC_PACKAGE_NAME = "br.com.dormevex.jatmobilecommsvc";

	private static DormevexController_default instance;

	private IMessageListener messageListener;

	private IConnectionStatusListener connectionStatusListener;

	private IBatismStatusListener batismStatusListener;

	private IFileOperationListener fileOperationListener;

	private IMcuibActionExecutor actionExecutor;

	private boolean isRunning;

	private boolean isApiInitialized = false;
	private boolean isServiceApiInitialized = false;
	private boolean isServiceCommInitialized = false;
	private boolean isWifiConnected;

	/**
	 * Only isServiceCommInitialized is derived from the running services. The API flags start
	 * false whatever the service state is. A failure while querying services is logged and leaves
	 * the flag false.
	 */
	private DormevexController_default(Context context) {
		super(context);

		boolean isServiceRunning = false;
		try {
			// This is a substring match on the service class name. Any running service whose class
			// name contains this text counts as running.
			isServiceRunning = isServiceRunning("ATMobileCommSvc");
			if (isServiceRunning) {
				isServiceCommInitialized = true;
			}
		} catch (Exception e) {
			getLog().error("Erro ao verificar servicos", e);
		}

	}

	/**
	 * Retorna instance do controller
	 *
	 * @return Instance
	 */
	public static DormevexController_default getInstance() {

		// The first call creates the single instance from the application context. Later calls
		// return that same object.
		if (instance == null) {

			instance = new DormevexController_default(
					CustomApplication.getContext());
		}

		return instance;
	}

	public boolean isServiceRunning(String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Passing Integer.MAX_VALUE puts no cap on how many running services are returned.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().contains(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see AbstractController#createDBHelper()
	 */
	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	public void initializeMcuibFacade() throws DormevexException {
		try {
			getLog().info("Iniciando a api de integração.");
			McuibFacade.initialize(SDCARD_PATH);
			isApiInitialized = true;
		} catch (Exception e) {
			getLog().error("Erro ao iniciar a api (Facade) de integração.", e);
			throw new DormevexException(
					"Erro ao iniciar a api de integração.", e);
		}
	}

	/**
	 * Inicializa api de integração do Dormevex no Service da aplicação.
	 *
	 * @throws DormevexException
	 */
	public void initializeApiService() throws DormevexException {

		// The package is set explicitly, so the intent goes only to the communication service
		// package.
		Intent intent = new Intent(INTENT_SVC_INITIALIZE);
		intent.setPackage(INTENT_SVC_PACKAGE_NAME);
		try {

			getLog().info("Iniciando service api de integração.");

			context.startService(intent);

			// The callback is registered only after the Initialize intent has been sent without
			// error. The flag is set after both steps, so a failure in either leaves it false.
			registerCallbackEvents();
			// This flag records that the request was dispatched. It does not confirm that the
			// service processed it.
			isServiceApiInitialized = true;

		} catch (Exception e) {
			getLog().error("Erro ao iniciar a api de integração.", e);
			throw new DormevexException(
					"Erro ao iniciar a api de integração.", e);
		}

	}

	/**
	 * Finaliza api de integração do Dormevex no Service da aplicação.
	 *
	 * @throws DormevexException
	 */
	public void finalizeApiService() throws DormevexException {

		Intent intent = new Intent(INTENT_SVC_FINALIZE);
		intent.setPackage(INTENT_SVC_PACKAGE_NAME);
		try {

			getLog().info("Finalizando a api de integração.");

			context.startService(intent);

			// The flag is cleared once the Finalize intent is dispatched, without waiting for the
			// service to stop.
			isServiceApiInitialized = false;

		} catch (Exception e) {
			getLog().error("Erro ao finalizar a api de integração.", e);
			throw new DormevexException(
					"Erro ao finalizar a api de integração.", e);
		}

	}

	/**
	 * Metodo para iniciar a rotina de comunicacao com o service servico ATMobileCommSvc.
	 *
	 * @throws DormevexException
	 */
	public void startCommunication() throws DormevexException {

		Intent intent = new Intent(INTENT_SVC_START);
		intent.setPackage(INTENT_SVC_PACKAGE_NAME);
		try {

			getLog().info("Iniciando as threads de comunicação do serviço.");
			context.startService(intent);

			// The flag is set once the Start intent is sent. restartServicesOnTimeOutException
			// reads it to decide whether to restart the communication threads.
			isServiceCommInitialized = true;

		} catch (Exception e) {
			getLog().error("Erro ao iniciar o serviço de comunicação", e);
			throw new DormevexException(
					"Erro ao iniciar o serviço de comunicação.", e);
		}

	}

	/**
	 * Metodo para finalizar a rotina de comunicacao com o service servico ATMobileCommSvc.
	 *
	 * @throws DormevexException
	 */
	public void stopCommunication() throws DormevexException {
		Intent intent = new Intent(INTENT_SVC_STOP);
		intent.setPackage(INTENT_SVC_PACKAGE_NAME);

		try {
			getLog().info("Finalizando as threads de comunicação do serviço.");
			context.startService(intent);

			isServiceCommInitialized = false;

		} catch (Exception e) {
			getLog().error("Erro ao finalizar o serviço de comunicação", e);
			throw new DormevexException(
					"Erro ao finalizar o serviço de comunicação.", e);
		}

	}

	/**
	 * Registra listener para eventos de mensagem.
	 *
	 * @param messageListener
	 */
	public void setMessageListener(IMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	/**
	 * Registra listener para eventos de conexao.
	 *
	 * @param connectionStatusListener
	 */
	public void setConnectionStatusListener(
			IConnectionStatusListener connectionStatusListener) {
		this.connectionStatusListener = connectionStatusListener;
	}

	/////////// INICIO METODOS DE INTEGRACAO COM A API ///////////
	/**
	 * Registra execution handler no mcuibFacade responsavel por receber chamadas de eventos sincronos ou assincronos
	 */
	private void registerCallbackEvents() {
		// The executor is registered with the facade only once. Later calls leave both the
		// executor and isRunning unchanged.
		if (actionExecutor == null) {
			actionExecutor = new ActionExecutorListener();
			McuibFacade.setActionExecutor(actionExecutor);
			setIsRunning(true);
		}
	}

	/**
	 * Notifica ordem de potencia do satelite trocou.
	 *
	 * @param signalStatus
	 */
	private void fireSatelliteSignalChanged(Long signalStatus) {
		// With no listener registered, the event is logged and dropped rather than queued.
		if (connectionStatusListener != null) {
			connectionStatusListener.sateliteStatusChanged(signalStatus);

		} else {
			StringBuffer sbLog = new StringBuffer();
			sbLog.append("Atenção ConnectionStatusListener não registrado. SignalStatus mudou para : ");
			sbLog.append(signalStatus);
			getLog().warn(sbLog.toString());
		}
	}

	/**
	 * Notifica tipo de rede trocou.
	 *
	 * @param networkType
	 * @param connectionStatus
	 */
	private void fireNetworkConnectionStatusChanged(Long networkType,
			Long connectionStatus) {

		StringBuffer sbLog = new StringBuffer();
		sbLog.append("Event:NETWORK_CONNECTION_STATUS -> NetworkType: ");
		sbLog.append(getNetworkTypeDesc(networkType));
		sbLog.append(",ConnectionStatus:");
		sbLog.append(getConnectionStateDesc(connectionStatus));

		getLog().info(sbLog.toString());
		// The indicator is updated before listeners are notified, so isWifiConnected already holds
		// the new state when a listener runs.
		updateWifiIndicator(networkType, connectionStatus);
		if (connectionStatusListener != null) {
			connectionStatusListener.networkConnectionStatusChanged(
					networkType, connectionStatus);

		} else {
			// The raw numeric codes are logged here, not the descriptive names built above.
			String message = "Atenção ConnectionStatusListener não registrado. Evento ConnectionStatus recebido, networkType: %s, connectionStatus: %s ";
			message = String.format(message, networkType, connectionStatus);
			getLog().warn(message);
		}

	}

	public String getConnectionStateDesc(Long connectionStatus) {
		String connectionStatusDesc;
		// The value is unboxed here, so a null status throws. Codes outside 0 to 3 map to
		// "UNKNOWN".
		switch (connectionStatus.intValue()) {
		case 0:
			connectionStatusDesc = "PHYSICAL_DISCONNECTED";
			break;
		case 1:
			connectionStatusDesc = "PHYSICAL_CONNECTED";
			break;
		case 2:
			connectionStatusDesc = "LOGICAL_DISCONNECTED";
			break;
		case 3:
			connectionStatusDesc = "LOGICAL_CONNECTED";
			break;
		default:
			connectionStatusDesc = "UNKNOWN";
		}

		return connectionStatusDesc;
	}

	public String getNetworkTypeDesc(Long networkType) {
		String networkTypeDesc;
		// The value is unboxed here, so a null network type throws. Codes outside 0 to 2 map to
		// "UNKNOWN".
		switch (networkType.intValue()) {
		case 0:
			networkTypeDesc = "NONE";
			break;
		case 1:
			networkTypeDesc = "CELLULAR";
			break;
		case 2:
			networkTypeDesc = "SATELLITE";
			break;
		default:
			networkTypeDesc = "UNKNOWN";
		}

		return networkTypeDesc;
	}

	private void fireMessageSent(Long messageCode) {
		if (messageListener != null) {
			messageListener.messageSent(messageCode);
		} else {
			StringBuffer sbLog = new StringBuffer();
			sbLog.append("Atenção MessageListener não registrado. Mensagem enviada código: ");
			sbLog.append(messageCode);
			getLog().warn(sbLog.toString());
		}
	}

	private void fireMessageReceived(Long messageCode) {

		if (messageListener != null) {
			messageListener.messageReceived(messageCode);
		} else {
			StringBuffer sbLog = new StringBuffer();
			sbLog.append("Atenção MessageListener não registrado. Mensagem recebida código: ");
			sbLog.append(messageCode);
			getLog().warn(sbLog.toString());
		}
	}

	/**
	 * Atualiza indicador se está conectado por wifi.
	 *
	 * @param networkType
	 * @param connectionStatus
	 */
	private void updateWifiIndicator(Long networkType, Long connectionStatus) {
		// rede diferente de NONE e conexao LOGICAL_CONNECTED
		if (networkType.longValue() != 0L
				&& connectionStatus.longValue() == 3L) {
			setIsWifiConnected(true);
		} else {
			setIsWifiConnected(false);
		}
	}

	/**
	 * Obter o SSID da rede Wi-Fi ativa no Dormevex.
	 *
	 * @return ret SSID
	 * @throws DormevexException
	 */
	public String getWiFiSSID() throws DormevexException {
		String ret = null;
		try {
			ret = McuibFacade.getWiFiSSID();

		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar getWiFiSSID()";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar getWiFiSSID()", e);
			throw e;

		}

		return ret;
	}

	/**
	 * Obter o número para comunicação de atualização do Número MCT com a central Dormevex.
	 *
	 * @return telefone
	 * @throws DormevexException
	 */
	public Long getNumMct() throws DormevexException {
		Long telefone = 0L;
		try {
			telefone = McuibFacade.getAlternativeCommDeviceAddress();

		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar getNumMct()";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar getNumMct()", e);
			throw e;

		}
		return telefone;
	}

	/**
	 * Obtém o percentual do nível do sinal do satelite (valor fixo).
	 *
	 * @return percentual do nível do sinal
	 * @throws DormevexException
	 */
	public Integer getSatellitePercentLevel() throws DormevexException {
		Integer percentual = 0;
		try {
			percentual=50;

		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar getSignalLevelPercent()";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar getSignalLevelPercent()", e);
			throw e;

		}
		return percentual;
	}

	/**
	 * Alteração do SSID; ainda não implementada.
	 * @throws DormevexException
	 */
	public void setSsid(String ssid) throws DormevexException {
		try {

		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar setSsid()";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar setSsid()", e);
			throw e;

		}
	}


	/**
	 * Obter o caminho com o relatório de log gerado.
	 *
	 * @return caminho do relatório de logs
	 * @throws DormevexException
	 */
	public String requestAutracLogs() throws DormevexException {
		String logsPsth = null;
		try {
			logsPsth = "/sdcard/apm/logs";

		} catch (McuibException mcuidE) {
			String message = "Erro ao requisitar os logs";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao requisitar os logs", e);
			throw e;

		}
		return logsPsth;
	}
	/**
	 * Enviar uma mensagem de forma assíncrona.
	 *
	 * @param messageBsnCode
	 *            Representa o assunto da mensagem identificado por um código numérico.
	 * @param messageText
	 *            Texto da mensagem.
	 * @param messagePriority
	 *            Prioridade da mensagem.
	 * @return Código da nova mensagem.
	 * @throws DormevexException
	 */
	public Long sendAsynchronous(Integer messageBsnCode, String messageText,
			int messagePriority) throws DormevexException {
		Long newMessageCode = null;
		try {
			McuibMessage mcuibMessage = getMcuibMessage(messageBsnCode,
					messageText, messagePriority);
			McuibFacade.messageSend(mcuibMessage);

			// The message code is read from the same object after messageSend has been called.
			newMessageCode = mcuibMessage.getMsgCode();

		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar sendAsynchronous";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar sendAsynchronous", e);
			throw e;

		}
		return newMessageCode;
	}

	public Long sendAsynchronous(Integer messageBsnCode, String messageText) throws DormevexException {
		// This overload uses priority 1.
		return sendAsynchronous(messageBsnCode, messageText, 1);
	}

	private McuibMessage getMcuibMessage(Integer messageBsnCode,
			String messageText, int messagePriority) {
		McuibMessage mcuibMessage = new McuibMessage();
		// The subject carries the numeric code as a decimal string, so 42 becomes "42".
		mcuibMessage.setSubject(messageBsnCode.toString());
		mcuibMessage.setBodyStr(messageText);
		// The subtype, form code and transmission type are fixed at 0, and the channel at 1, for
		// every message sent through this class.
		mcuibMessage.setMsgSubtype(0);
		mcuibMessage.setMsgPriority(messagePriority);
		mcuibMessage.setFormCode(0L);
		mcuibMessage
				.setTransmissionChannel(1);
		mcuibMessage.setTransmissionType(0);

		return mcuibMessage;
	}

	private void processMcuibException(String message, McuibException mcuidE)
			throws DormevexException {
		switch (mcuidE.getStatusCode()) {
		// 65533 is treated as a timeout. The controller is marked not running, and both services
		// are restarted before the exception is rethrown.
		case 65533: // TIMEOUT
			setIsRunning(false);
			getLog().error("McuibException.McuibStatusCodes.TIMEOUT", mcuidE);

			restartServicesOnTimeOutException();
			break;
		// 65534 is only logged. No recovery is attempted for an uninitialized API.
		case 65534: // API_NOT_INITIALIZED
			getLog().error(
					"McuibException.McuibStatusCodes.API_NOT_INITIALIZED",
					mcuidE);
			break;
		default:
			break;
		}
		// This is reached for every status code, so the method never returns normally. Callers
		// that catch McuibException therefore never fall through to their own return statement.
		throw new DormevexException(message, mcuidE);
	}

	private void restartServicesOnTimeOutException()
			throws DormevexException {
		getLog().info(
				"Ocorreu McuibException.McuibStatusCodes.TIMEOUT Reiniciando API Service.");
		// The API service is finalized before it is re-initialized, so the Finalize intent is
		// always sent ahead of Initialize. initializeApiService only registers the executor while
		// actionExecutor is null. On this path it is already set, so isRunning is set back to true
		// here once the restart has been dispatched.
		finalizeApiService();
		initializeApiService();
		setIsRunning(true);

		// The communication threads are restarted only if they were marked as started, either by
		// startCommunication or by the constructor finding the service running. Stop is sent
		// before Start.
		if (isServiceCommInitialized()) {
			getLog().info(
					"Ocorreu McuibException.McuibStatusCodes.TIMEOUT Reiniciando Communication Service.");
			stopCommunication();
			startCommunication();

		}

	}

	/**
	 * Obter mensagem por código.
	 *
	 * @param messageCode
	 * @return mensagem
	 * @throws DormevexException
	 */
	public McuibMessage getMessageByCode(Long messageCode)
			throws DormevexException {

		try {
			List<McuibMessage> listMcuibMessage;

			// The list is queried with isForward false and status 0, and only the first entry is
			// used.
			listMcuibMessage = McuibFacade.messageList(messageCode, false, 0);

			// A null or empty result gives null, so callers must handle a missing message.
			if (listMcuibMessage != null && !listMcuibMessage.isEmpty()) {
				return listMcuibMessage.get(0);
			}

		} catch (McuibException mcuidE) {
			String message = "Erro ao buscar mensagem pelo código.";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao buscar mensagem pelo código.", e);
			throw e;

		}
		return null;
	}

	public List<McuibMessage> getMessageList(Long messageCode,
			boolean isForward, int messageStatusNum) throws DormevexException {
		List<McuibMessage> listMcuibMessage = null;
		try {
			// The list is returned exactly as the facade gives it, which may be null.
			listMcuibMessage = McuibFacade.messageList(messageCode, isForward,
					messageStatusNum);
		} catch (McuibException mcuidE) {
			String message = "Erro ao buscar mensagens.";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao buscar mensagens.", e);
			throw e;

		}

		return listMcuibMessage;
	}

	/**
	 * Sinaliza que a mensagem foi lida.
	 *
	 * @param messageCode
	 * @throws DormevexException
	 */
	public void messageSetAsRead(Long messageCode) throws DormevexException {
		try {
			McuibFacade.messageSetAsRead(messageCode);
		} catch (McuibException mcuidE) {
			String message = "Erro ao sinalizar mensagem como lida.";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao sinalizar mensagem como lida.", e);
			throw e;

		}
	}

	/**
	 * Cliente já realizou sessão de cadastro?
	 *
	 * @return
	 * @throws DormevexException
	 */
	public boolean isBaptized(Long messageCode) throws DormevexException {
		boolean isBaptized = false;
		try {
			isBaptized = McuibFacade.getIsBaptized();
		} catch (McuibException mcuidE) {
			String message = "Erro ao invocar isBaptized.";
			processMcuibException(message, mcuidE);
		} catch (Exception e) {
			getLog().error("Erro ao invocar isBaptized.", e);
			throw e;

		}

		return isBaptized;
	}


	private class ActionExecutorListener implements IMcuibActionExecutor {
		/**
		 * Recebe as ações assíncronas da api e repassa aos listeners.
		 *
		 * @param actionId
		 *            - Código da ação: 0 - mensagem recebida, 2 - mensagem
		 *            enviada, 9 - status da conexão de rede, 11 - sinal do
		 *            satélite.
		 * @param pL1
		 *            - Primeiro parâmetro numérico da ação.
		 * @param pL2
		 *            - Segundo parâmetro numérico da ação.
		 * @param pS
		 *            - Parâmetro alfa numérico da ação de acordo com o actionId.
		 * @param ps1
		 *            - Parâmetro alfa numérico da ação de acordo com o actionId.
		 */
		@Override
		public void onActionReceived(int actionId, Long pL1, Long pL2,
				String pS, String ps1) {

			// Action ids 0, 2, 9 and 11 are forwarded. Every other id is ignored without logging.
			// Only pL1 and pL2 are used, and pL2 only for network status.
			switch (actionId) {
			case 0:
				fireMessageReceived(pL1);
				break;
			case 2:
				fireMessageSent(pL1);
				break;
			case 9:
				fireNetworkConnectionStatusChanged(pL1, pL2);
				break;
			case 11:
				fireSatelliteSignalChanged(pL1);
				break;
			default:
				break;
			}
		}
	}

	public boolean isApiInitialized() {
		return isApiInitialized;
	}

	public boolean isServiceApiInitialized() {
		return isServiceApiInitialized;
	}

	public boolean isServiceCommInitialized() {
		return isServiceCommInitialized;
	}

	public boolean isWifiConnected() {
		return isWifiConnected;
	}

	public void setIsWifiConnected(boolean isWifiConnected) {
		this.isWifiConnected = isWifiConnected;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;

	}

	/////////// FIM METODOS DE INTEGRACAO COM A API ///////////
}
