package br.com.lorrono.android.common.satelite;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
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
import br.com.dormevex.mcuibridgeapi.McuibConsts;
import br.com.dormevex.mcuibridgeapi.McuibException;
import br.com.dormevex.mcuibridgeapi.McuibFacade;
import br.com.dormevex.mcuibridgeapi.McuibMessage;

import java.util.List;

/**
 * Controlador responsavel por comunicar com a API de comunicacao da Dormevex.
 * Tal controlador tem como objetivo encapsular a utilizacao da API de modo a facilitar o uso.
 */
public class DormevexController extends AbstractController {
        
	private static final String INTENT_SVC_PACKAGE_NAME = "br.com.dormevex.jatmobilecommsvc";
	private static final String INTENT_SVC_STOP = "br.com.dormevex.jATMobileCommSvc.Stop";
	private static final String INTENT_SVC_START = "br.com.dormevex.jATMobileCommSvc.Start";
	private static final String INTENT_SVC_FINALIZE = "br.com.dormevex.jATMobileCommSvc.Finalize";
	private static final String INTENT_SVC_INITIALIZE = "br.com.dormevex.jATMobileCommSvc.Initialize";
	/**
	 * Evaluated once at class load; the facade is always initialized with this root path.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
	private static DormevexController instance;
	
	private boolean isApiInitialized = false;
	private boolean isServiceApiInitialized = false;
	private boolean isServiceCommInitialized = false;
	private boolean isWifiConnected;
	private boolean isRunning;
	private IMessageListener messageListener;
	private IConnectionStatusListener connectionStatusListener;
	private IFileOperationListener fileOperationListener;
	private IBatismStatusListener batismStatusListener;
	private IMcuibActionExecutor actionExecutor;
	
	private DormevexController(Context context) {
		super(context);
        
		try {
			// Matches by substring of the running service class name, so any class name containing
			// this text counts.
			if (isServiceRunning("ATMobileCommSvc")) {
				isServiceCommInitialized = true;
			}
		} catch (Exception e) {
        	getLog().error("Erro ao verificar servicos", e);
		}
	}

	/**
	 * Lazy singleton without synchronization; concurrent first calls could build two instances.
	 */
	public static DormevexController getInstance() {
		if (instance == null) {
			instance = new  DormevexController(CustomApplication.getContext());
		}
		
		return instance;
	}
	
    public boolean isServiceRunning(String serviceClassName){
         final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         // Integer.MAX_VALUE asks for every running service so none is missed by the scan.
         final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

         for (RunningServiceInfo runningServiceInfo : services) {
             if (runningServiceInfo.service.getClassName().contains(serviceClassName)){
                 return true;
             }
         }
         return false;
    }
    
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
			throw new DormevexException("Erro ao iniciar a api de integração.", e);
		}
	}

	public void initializeApiService() throws DormevexException {
		Intent startIntent = new Intent(INTENT_SVC_INITIALIZE);
		startIntent.setPackage(INTENT_SVC_PACKAGE_NAME);
		
		try {
			getLog().info("Iniciando service api de integração.");
			context.startService(startIntent);
			// Callbacks are registered only after startService returns without throwing; the flag
			// is set last so a failure leaves it false.
			registerCallbackEvents();
			isServiceApiInitialized = true;
		} catch (Exception e) {
			getLog().error("Erro ao iniciar a api de integração.", e);
			throw new DormevexException("Erro ao iniciar a api de integração.", e);
		}
	}

	public void finalizeApiService() throws DormevexException {
		Intent stopIntent = new Intent(INTENT_SVC_FINALIZE);
		stopIntent.setPackage(INTENT_SVC_PACKAGE_NAME);

		try {
			getLog().info("Finalizando a api de integração.");
			context.startService(stopIntent);
			isServiceApiInitialized = false;
		} catch (Exception e) {
			getLog().error("Erro ao finalizar a api de integração.", e);
			throw new DormevexException("Erro ao finalizar a api de integração.", e);
		}
	}
	
	public void startCommunication() throws DormevexException {
		Intent startIntent = new Intent(INTENT_SVC_START);
		startIntent.setPackage(INTENT_SVC_PACKAGE_NAME);
		
		try {
			getLog().info("Iniciando as threads de comunicação do serviço.");
			context.startService(startIntent);
			isServiceCommInitialized = true;
		} catch (Exception e) {
			getLog().error("Erro ao iniciar o serviço de comunicação", e);
			throw new DormevexException("Erro ao iniciar o serviço de comunicação.", e);
		}
	}

	public void stopCommunication() throws DormevexException {
		Intent stopIntent = new Intent(INTENT_SVC_STOP);
		stopIntent.setPackage(INTENT_SVC_PACKAGE_NAME);
		
		try {
			getLog().info("Finalizando as threads de comunicação do serviço.");
			context.startService(stopIntent);
			isServiceCommInitialized = false;
		} catch (Exception e) {
			getLog().error("Erro ao finalizar o serviço de comunicação", e);
			throw new DormevexException("Erro ao finalizar o serviço de comunicação.", e);
		}
	}
	
	/**
     * Registra o listener responsavel por tratar a mensagem
     * recebida da satelite.
     *
     * @param messageListener
     */
    public void setMessageListener(IMessageListener messageListener) {
    	this.messageListener = messageListener;
    }
    
    /**
     * Registra o listener responsavel por tratar o status da 
     * conexao
     * @param connectionStatusListener
     */
    public void setConnectionStatusListener(IConnectionStatusListener connectionStatusListener) {
    	this.connectionStatusListener = connectionStatusListener;
    }

    /**
     * Registra o listener responsavel por tratar o status do 
     * batismo
     * @param batismStatusListener
     */
    public void setBatismStatusListener(IBatismStatusListener batismStatusListener) {
    	this.batismStatusListener = batismStatusListener;
    }

    /**
     * Registra o listener responsavel por tratar o fim das
     * operacoes de arquivo
     * @param fileOperationListener
     */
    public void setFileOperationListener(IFileOperationListener fileOperationListener) {
    	this.fileOperationListener = fileOperationListener;
    }

    /**
     * Metodo responsavel por registrar os eventos de retorno das
     * acoes da api de comunicacao.
     */
    private void registerCallbackEvents()  {
        // Guards against installing a second executor when the api service is restarted.
        if (actionExecutor == null) {
            actionExecutor = new ActionExecutorListener();
            McuibFacade.setActionExecutor(actionExecutor);

        	setIsRunning(true); 
        }
	}

    /**
     * Status da operacao de arquivo: 0 indica sucesso, qualquer outro valor indica erro.
     */
	private void fireFileOperationStatus(Long status) {
		// Zero is success and any other value is failure; a null status throws on unboxing.
		boolean success = (status.intValue() == 0);
		if(fileOperationListener != null) {
			fileOperationListener.fileOperationStatusChanged(success);
		}
		else {
			getLog().warn("Atenção FileOperationListener não registrado. FileOperationStatus : " + 
				(success ? "Sucesso" : "Erro"));
		}
	}

    /**
     * Notifica a mudanca do sinal do satelite.
     * 
     * @param signalStatus
     */
    private void fireSatelliteSignalChanged(Long signalStatus) {
		if(connectionStatusListener != null) {
			connectionStatusListener.sateliteStatusChanged(signalStatus);
		}
		else {
			getLog().warn("Atenção ConnectionStatusListener não registrado. SignalStatus mudou para : " 
				+ signalStatus);
		}
	}

    /**
     * 
     * Status code de estado da conexão física.
	  	PHYSICAL_DISCONNECTED = 0;
		PHYSICAL_CONNECTED = 1;
		LOGICAL_DISCONNECTED = 2;
		LOGICAL_CONNECTED = 3;
	 * 
     *
     * Status code de tipo de rede (celular ou satélite).
	  	NONE = 0;
		CELLULAR = 1;
		SATELLITE = 2;
     * 
     * @param networkType
     * @param connectionStatus
     */
    private void fireNetworkConnectionStatusChanged(Long networkType, Long connectionStatus) {
		StringBuffer sbLog = new StringBuffer();
		sbLog.append("Event:").append("NETWORK_CONNECTION_STATUS")
			.append(" -> NetworkType: ").append(getNetworkTypeDesc(networkType))
			.append(",").append("ConnectionStatus:").append(getConnectionStateDesc(connectionStatus));
		
		getLog().info(sbLog.toString());
		
		// The indicator is refreshed before the listener runs, so listeners see the updated value.
		updateWifiIndicator(networkType, connectionStatus);
		
		if(connectionStatusListener != null) {
			connectionStatusListener.networkConnectionStatusChanged(networkType, connectionStatus);
		}
		else {
			String message = "Atenção ConnectionStatusListener não registrado. Evento ConnectionStatus recebido, networkType: %s, connectionStatus: %s ";
			message = String.format(message, networkType, connectionStatus);
			getLog().warn(message);
		}
	}

    /**
     * 
     *  Status code de estado da batismo
		A Uc ainda não foi batizada = 0
		A Uc já está batizada =  1
		O processo de batismo está em execução = 2
		Aguardando pela confirmação do batismo pelo servidor = 3
		Resposta da consulta do número do Mct = 4
		O Mct conectado não está autorizado a se comunicar = 5
		 
     * 
     * @param batismStatus
     * @param mctNumber
     */
    private void fireBatismStatusChanged(Long batismStatus, Long mctNumber) {
		
		if(mctNumber == null) {
			// A missing Mct number is reported as -1 to listeners and logs.
			mctNumber = -1L;
		}
		
		StringBuffer sbLog = new StringBuffer();
		sbLog.append("Event:").append("McuibConsts.McuibValuesActionIds.MCT_M0_M9_PARAMS_UPDATED")
			.append(" -> Status: ").append(getBatismStateDesc(batismStatus))
			.append(",").append("mctNumber:").append(mctNumber);
		
		getLog().info(sbLog.toString());
		
		if(batismStatusListener != null) {
			batismStatusListener.batismStatusChanged(batismStatus, mctNumber);
		}
		else {
			String message = "Atenção BatismStatusListener não registrado. Evento BatismStatusListener recebido, batismStatus: %s, mctNumber: %s ";
			message = String.format(message, batismStatus, mctNumber);
			getLog().warn(message);
		}
	}

	public String getBatismStateDesc(Long batismStatus) {
		String description = "UNKNOWN";
		// Unlisted codes yield UNKNOWN; a null argument throws on unboxing.
		switch (batismStatus.intValue()) {
			case 0: description = "A Uc ainda não foi batizada."; break;
			case 1: description = "A Uc já está batizada."; break;
			case 2: description = "O processo de batismo está em execução."; break;
			case 3: description = "Aguardando pela confirmação do batismo pelo servidor."; break;
			case 4: description = "Resposta da consulta do número do Mct."; break;
			case 5: description = "O Mct conectado não está autorizado a se comunicar."; break;
		}
		return description;
	}
	
	public String getConnectionStateDesc(Long connectionStatus) {
		String description = "UNKNOWN";
		switch (connectionStatus.intValue()) {
			case 0: description = "PHYSICAL_DISCONNECTED"; break;
			case 1: description = "PHYSICAL_CONNECTED"; break;
			case 2: description = "LOGICAL_DISCONNECTED"; break;
			case 3: description = "LOGICAL_CONNECTED"; break;
		}
		return description;
	}

	public String getNetworkTypeDesc(Long networkType) {
		String description = "UNKNOWN";
		switch (networkType.intValue()) {
			case 0: description = "NONE"; break;
			case 1: description = "CELLULAR"; break;
			case 2: description = "SATELLITE"; break;
		}
		return description;
	}
	
    /**
     * Evento executado quando o envio de uma mensagem cadastrada é finalizado.
     * 
     * @param messageCode
     */
    private void fireMessageSent(Long messageCode) {
		if(messageListener != null) {
			messageListener.messageSent(messageCode);
		}
		else {
			getLog().warn("Atenção MessageListener não registrado. Mensagem enviada código: " + messageCode);
		}
	}

	/**
	 * Evento acionado sempre que uma nova mensagem é recebida.
	 * 
	 * @param messageCode
	 */
	private void fireMessageReceived(Long messageCode) {
		if(messageListener != null) {
			messageListener.messageReceived(messageCode);
		}
		else {
			getLog().warn("Atenção MessageListener não registrado. Mensagem recebida código: " + messageCode);
		}
	}
    
	/**
	 * Atualiza o indicador de status do Wi-Fi 
	 */
    private void updateWifiIndicator(Long networkType, Long connectionStatus) {
    	// True for any network type other than NONE with connection status 3; for example type 1
    	// and status 3 gives true, type 0 and status 3 gives false.
    	if(networkType.longValue() != 0L && connectionStatus.longValue() == 3L) {
    		setIsWifiConnected(true);
    	}
    	else {
    		setIsWifiConnected(false);
    	}
    }
	/**
	 * Metodo responsavel por obter o nome da rede
	 * configurada no dispositivo
	 * @throws DormevexException 
	 */
	public String getWiFiSSID() throws DormevexException {
		String result = null;
		try {
	    	result = McuibFacade.getWiFiSSID();
		} catch (McuibException mcuidE) {
			// processMcuibException always throws, so the null result is never returned on this
			// path.
			processMcuibException("Erro ao invocar getNumMct()", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar getNumMct()", e);
        	throw e;
		}
    	return result;
	}

	/**
	 * Metodo responsavel por obter o numero do Mct
	 * configurado no dispositivo
	 * @throws DormevexException 
	 */
	public Long getNumMct() throws DormevexException {
		// Returns 0 only if the facade itself returns 0; errors always throw.
		Long result = 0L;
		try {
			result = McuibFacade.getAlternativeCommDeviceAddress();
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao invocar getNumMct()", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar getNumMct()", e);
        	throw e;
		} 
	    return result;
	}

	/**
	 * 
	 * Metodo responsavel por obter o percentual do nivel do satelite
	 * @throws DormevexException 
	 */
	public Integer getSatellitePercentLevel() throws DormevexException {
		Integer result = 0;
		try {
			result = McuibFacade.getMctParameters().getSignalLevelPercent();
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao invocar getSignalLevelPercent()", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar getSignalLevelPercent()", e);
        	throw e;
		}
        return result;
	}

	/**
	 * Metodo responsavel por setar o nome da rede (SSID)
	 * que sera utilizada para comunicacao
	 * @param ssid
	 * @throws DormevexException 
	 */
	public void setSsid(String ssid) throws DormevexException {
		try {
			McuibFacade.setWiFiSSID(ssid);
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao invocar setSsid()", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar setSsid()", e);
        	throw e;
		}
	}

	/**
	 * Metodo responsavel por requisitar os logs da dormevex
	 * para serem entregues em um diretorio de destino.
	 * 
     * @param pathDestinationLogs diretorio de destino dos logs
	 */
	public void requestAutracLogs(String pathDestinationLogs) throws DormevexException {
		try {
			// Copies the service log files; completion is reported later through action 21.
			McuibFacade.fileOperation(McuibConsts.McuibValuesFileOperationFiles.SVC_LOG, 1, pathDestinationLogs, 0);
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao requisitar os logs", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao requisitar os logs", e);
        	throw e;
		}
	}
	
	/**
	 * Metodo responsavel por enviar uma mensagem de forma assincrona
	 * O codigo de retorno da mensagem devera ser utilizado para verificar
	 * posteriormente se a mensagem foi enviada ou nao
	 * 
	 * @param messageBsnCode
	 * @param messageText
	 * @param messagePriority
	 * @throws DormevexException 
	 */
	public Long sendAsynchronous(Integer messageBsnCode, String messageText, int messagePriority) throws DormevexException {
		// The message code is read after messageSend, so it reflects what the facade set on the
		// message.
		Long msgCode = null;
		try {
			McuibMessage mcuibMessage = getMcuibMessage(messageBsnCode, messageText, messagePriority);
			McuibFacade.messageSend(mcuibMessage);
			msgCode = mcuibMessage.getMsgCode();
        } catch (McuibException mcuidE) {
			processMcuibException("Erro ao invocar sendAsynchronous", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar sendAsynchronous", e);
            throw e;
        }
		return msgCode;
	}

	public Long sendAsynchronous(Integer messageBsnCode, String messageText) throws DormevexException {
		// Uses priority 1 when the caller gives none.
		return sendAsynchronous(messageBsnCode, messageText, 1);
	}
	
	private McuibMessage getMcuibMessage(Integer subject, String body, int msgPriority) {
		McuibMessage mcuibMessage =  new McuibMessage();
		// The business code travels as the message subject text, for example 42 becomes "42".
		mcuibMessage.setSubject(subject.toString());
		mcuibMessage.setBodyStr(body);
		mcuibMessage.setMsgSubtype(0);
		mcuibMessage.setMsgPriority(msgPriority);
		mcuibMessage.setFormCode(0L);
		mcuibMessage.setTransmissionChannel(1);
		mcuibMessage.setTransmissionType(0);
		return mcuibMessage;
	}

	private void processMcuibException(String message, McuibException mcuidE) throws DormevexException {

		// Status codes other than the two handled here only lead to the wrapped exception below.
		switch (mcuidE.getStatusCode()) {
    		case 65534: 
    			getLog().error("McuibException.McuibStatusCodes.API_NOT_INITIALIZED", mcuidE);
                break;
    		case 65533:
    			// Marked as not running before the restart, which sets it back to true, since
    			// registerCallbackEvents skips that once an executor exists.
    			setIsRunning(false);
    			getLog().error("McuibException.McuibStatusCodes.NO_SERVICE_RESPONSE", mcuidE);
    			// The restart may itself throw, in which case that exception replaces the one
    			// below.
    			restartServicesOnTimeOutException();
                break;
        }
        
        // Every path throws, so callers never continue after a facade error.
        throw new DormevexException(message, mcuidE);
	}
	
	private void restartServicesOnTimeOutException() throws DormevexException {
		getLog().info("Ocorreu McuibException.McuibStatusCodes.NO_SERVICE_RESPONSE Reiniciando API Service.");
    	// Finalize must come before initialize so the service is restarted, not initialized twice.
    	finalizeApiService();
    	initializeApiService();
    	setIsRunning(true);
		// Communication is restarted only if it was running, keeping the prior state.
		if(isServiceCommInitialized()) {
			getLog().info("Ocorreu McuibException.McuibStatusCodes.NO_SERVICE_RESPONSE Reiniciando Communication Service.");
		    stopCommunication();
			startCommunication();
		}
	}

	public McuibMessage getMessageByCode(Long messageCode) throws DormevexException {
		McuibMessage mcuibMessage = null;
		try {
			// Only the first message of the list is returned; an empty or null list gives null.
			List<McuibMessage> listMcuibMessage = McuibFacade.messageList(messageCode, false, 0);
			if(listMcuibMessage != null && !listMcuibMessage.isEmpty()) {
				mcuibMessage = listMcuibMessage.get(0);
			}
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao buscar mensagem pelo código.", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao buscar mensagem pelo código.", e);
			throw e;
		}
		return mcuibMessage;
	}

	public List<McuibMessage> getMessageList(Long messageCode, boolean isForward, int messageStatusNum) throws DormevexException {
		List<McuibMessage> list = null;
		try {
			list = McuibFacade.messageList(messageCode, isForward, messageStatusNum);
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao buscar mensagens.", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao buscar mensagens.", e);
			throw e;
		}
		return list;
	}

	public void messageSetAsRead(Long messageCode) throws DormevexException {
		try {
			McuibFacade.messageSetAsRead(messageCode);
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao sinalizar mensagem como lida.", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao sinalizar mensagem como lida.", e);
			throw e;
		}
	}

	/**
	 * The messageCode argument is not used; the result comes only from the facade.
	 */
	public boolean isBaptized(Long messageCode) throws DormevexException {
		boolean result = false;
		try {
			result = McuibFacade.getIsBaptized();
		} catch (McuibException mcuidE) {
			processMcuibException("Erro ao invocar isBaptized.", mcuidE);
		} catch (Exception e) {
        	getLog().error("Erro ao invocar isBaptized.", e);
			throw e;
		}
		return result;
	}

	/**
	 * Classe interna para implementação dos callbacks da API de comunicação.
	 */
	private class ActionExecutorListener implements IMcuibActionExecutor {

		/**
		 * Método sobrescrito acionado quando uma ação é executada.
		 * Respectivamente:
		 * actionId : o código da ação executada
		 * value1 : pode estar nulo ou ser utilizado em conjunto com o value2
		 * value2 : pode estar nulo ou ser utilizado em conjunto com o value1
		 * text1 : pode estar nulo ou ser utilizado em conjunto com o text2
		 * text2 : pode estar nulo ou ser utilizado em conjunto com o text1
		 */
	    
		@Override
		public void onActionReceived(int actionId, Long value1, Long value2, String text1, String text2) {
			// Action ids not listed here are ignored silently; 11 and 15 both report satellite
			// signal through value1.
			switch (actionId) {

				case 11:
				case 15:
					fireSatelliteSignalChanged(value1);
					break;
					
				case 9:
					// For action 9 value1 is the network type and value2 the connection status.
					fireNetworkConnectionStatusChanged(value1, value2);
					break;
					
				case 2:
					fireMessageSent(value1);
					break;
					
				case 0:
					fireMessageReceived(value1);
					break;
				
				case 7:
					// For action 7 value1 is the batism status and value2 the Mct number, which
					// may be null.
					fireBatismStatusChanged(value1, value2);
					break;
					
				case 21:
					fireFileOperationStatus(value1);
					break;
			}
		}
	}

	public boolean isApiInitialized() {
		// Nothing in this class sets this flag, so it stays false unless changed elsewhere.
		return isApiInitialized;
	}
	
	public boolean isServiceApiInitialized() {
		return isServiceApiInitialized;
	}
	
	public boolean isServiceCommInitialized() {
		// Also true at construction if a matching service was already running.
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
}
