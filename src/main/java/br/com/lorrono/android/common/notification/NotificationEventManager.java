package br.com.lorrono.android.common.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.activity.ErrorDetailActivity;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.exception.BaseException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.NetworkStatusUtil;
import br.com.lorrono.comercial.client.commons.log.LogEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gerencia o eventos para exibir uma notificacao no monitor de resultados de
 * acordo com os eventos da aplicacao
 * 
 */
public class NotificationEventManager {
	// Identificador unico da notificacao (pode ser um valor livre, so nao pode
	// se repetir)
	private static final int NOTIF_SERVICE_MONITOR_ID = 1;

	private static NotificationEventManager instance;

	private LogManager logManager;
	/**
	 * Holds one entry per event kind, keyed "COMM" or "IMPORT". Each new event replaces the
	 * previous one of its kind, so the monitor shows at most one line per key.
	 */
	private Map<String, NotificationEvent> notifEventMap = new ConcurrentHashMap<String, NotificationEvent>();
	/**
	 * Records whether the last communication event was a success. onCommunicationSuccess fires
	 * COMM_ESTABLISHED only when this goes from false to true.
	 */
	private boolean establishedCommunication = false;
	private CommunicationController controller;
	private List<OnNotificationEventListener> notifListeners = new ArrayList<OnNotificationEventListener>();

	public LogManager getLog() {
		if (logManager == null) {
			logManager = LogManager.getLogger(getClass());
		}
		return logManager;
	}

	public void addOnNotificationEventListener(
			OnNotificationEventListener listener) {
		notifListeners.add(listener);
	}

	/**
	 * Retorna o singleton da classe
	 * 
	 * @return Classe dao singleton NotificationEventManager
	 */
	public static NotificationEventManager getInstance() {
		if (instance == null) {
			instance = new NotificationEventManager();
		}
		return instance;
	}

	/**
	 * Private constructor; the instance is obtained through getInstance only.
	 */
	private NotificationEventManager() {
	}

	/**
	 * Atualiza o monitor de notificacoes com os eventos atuais e informacoes
	 * sobre o estado da fila
	 * 
	 * @param context
	 *            Contexto
	 */
	private synchronized void updateNotificationServiceMonitor(Context context) {
		// The monitor is built only when "enabled_notification_service_monitor" is true. Otherwise
		// events still update the map and reach listeners, but no notification is posted.
		if (AppConfig.getInstance(CustomApplication.getContext()).getBoolean(
				"enabled_notification_service_monitor", false)) {
			try {

				Set<String> keys = notifEventMap.keySet();
				Iterator<String> itKeys = keys.iterator();
				StringBuilder sbLargeMessage = new StringBuilder();
				ArrayList<Map<String, Serializable>> listErrorParams = new ArrayList<Map<String, Serializable>>();
				boolean existsError = false;
				NotificationEvent notif = null;
				while (itKeys.hasNext()) {
					String key = itKeys.next();
					notif = notifEventMap.get(key);
					// Joins the lines with newlines, each formatted as "<short time> - <message>".
					if (sbLargeMessage.length() > 0) {
						sbLargeMessage.append("\n");
					}
					sbLargeMessage.append(LocaleManager.formatTimeShort(
							notif.getData(), context)
							+ " - " + notif.getMessage());
					if (notif.isError()) {
						existsError = true;
						if (notif.getException() != null) {
							// The exception goes into a Serializable map that travels as an Intent
							// extra, so the context of a BaseException is cleared before it is
							// stored.
							if (notif.getException() instanceof BaseException) {
								((BaseException) notif.getException())
										.setContext(null);
							}
							// Each error event that carries an exception becomes one parameter map
							// for ErrorDetailActivity. Error events without an exception still
							// switch the icon but add no details entry.
							Map<String, Serializable> errorMap = new HashMap<String, Serializable>();
							errorMap.put("exception", notif.getException());
							LogEvent logEvent = LogManager
									.createLogEventInstance(context,
											notif.getMessage(),
											notif.getException(), notif
													.getException().getClass(),
											null,
											2);
							logEvent.setDataEvento(notif.getData());
							errorMap.put("logEvent", logEvent);
							errorMap.put("userSessionInfo", LocaleManager
									.formatTimeShort(notif.getData(), context)
									+ " - " + notif.getOrigem());
							errorMap.put("activityTitle", notif.getMessage());
							errorMap.put("showSystemData", true);
							errorMap.put("showErrorStack", true);
							errorMap.put("saveFileOnClose", false);
							errorMap.put("fileNameSuffix", "");
							listErrorParams.add(errorMap);
						}
					}
				}
				// Both counts stay 0 if the queue query fails. The summary then shows zero, and
				// with no error events the success icon is used.
				int qtdLogFila = 0;
				int qtdLogErrors = 0;
				try {
					CommunicationController controller = new CommunicationController(context);
					qtdLogFila = controller
							.getTamanhoFilaLogComunicacaoServidor();
					qtdLogErrors = controller
							.getTamanhoFilaLogComunicacaoServidorWithError();
				} catch (Exception e) {
					getLog().error(
							"Erro ao obter quantidade de requisições pendentes na fila",
							e);
				}
				String sumary = context.getString(
						R.string.label_notif_sumary, qtdLogFila);
				int resSmallIcon;
				// The error icon appears when any event is flagged as an error or the queue has
				// failed entries. onConnected and onDisconnected flag their events as errors, so
				// they also show this icon.
				if (!existsError && qtdLogErrors <= 0) {
					resSmallIcon = R.drawable.success;
				} else {
					resSmallIcon = R.drawable.error;
				}

				java.util.List<ActionNotification> actions = new ArrayList<ActionNotification>();
				// The details button is added only when there is something to show.
				// showQueueErrors lets the detail screen list queue errors even when listParams is
				// empty.
				if (!listErrorParams.isEmpty() || qtdLogErrors > 0) {
					ActionNotification actionNotif = new ActionNotification();
					Intent detailIntent = new Intent(context,
							ErrorDetailActivity.class);
					detailIntent.putExtra("listParams", listErrorParams);
					detailIntent.putExtra("showQueueErrors", true);
					actionNotif.setIntentAction(detailIntent);
					actionNotif
							.setResDrawableAction(android.R.drawable.ic_menu_info_details);
					actionNotif.setResLabelAction(R.string.label_notif_btn_details);
					actions.add(actionNotif);
				}

				NotificationHelper helper = new NotificationHelper();
				// The fixed id makes each call replace the posted notification instead of stacking
				// a new one. The badge number is the map size, and the notification is ongoing and
				// not auto-cancelled.
				helper.notificationLargeMessage(context,
						NOTIF_SERVICE_MONITOR_ID, R.drawable.logo,
						resSmallIcon,
						context.getString(R.string.label_notif_title),
						sbLargeMessage.toString(), sbLargeMessage.toString(),
						null, sumary, notifEventMap.size(),
						Notification.CATEGORY_STATUS, null, false, true,
						actions.toArray(new ActionNotification[actions.size()]));
			} catch (Exception e) {
				getLog().error("Erro ao atualizar notificação de monitoramento", e);
			}
		}
	}

	/**
	 * Chamado quando a comunicacao com o servidor falhou
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 * @param exception
	 *            Excecao gerada
	 */
	public void onCommunicationFailed(Context context, String origem,
			Exception exception) {
		try {
			String message = context.getString(R.string.COMMON_E0007);
			NotificationEvent event = new NotificationEvent(origem, message,
					SystemDate.getDate(), exception, true);
			// The finally block clears the established flag even if building the message or the
			// monitor throws.
			notifEventMap.put("COMM", event);
			updateNotificationServiceMonitor(context);
			fireEventListener(EventType.COMM_FAILED, origem, exception);

		} finally {
			establishedCommunication = false;
		}
	}

	/**
	 * Chamado quando a comunicacao com o servidor foi realizada com sucesso
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onCommunicationSuccess(Context context, String origem) {
		try {
			String message = context.getString(R.string.COMMON_E0008,
					NetworkStatusUtil.getDescConnectionType(context), // tipo
																		// de
																		// comunicação conectada
					NetworkStatusUtil.getLocalIpAddress(context));// IP
			NotificationEvent event = new NotificationEvent(origem, message,
					SystemDate.getDate(), null, false);
			notifEventMap.put("COMM", event);
			updateNotificationServiceMonitor(context);
			fireEventListener(EventType.COMM_SUCCESS, origem, null);
		} finally {
			// COMM_ESTABLISHED fires after COMM_SUCCESS. It fires only on the first success after
			// start, a failure, a connect or a disconnect.
			if (!establishedCommunication) {
				fireEventListener(EventType.COMM_ESTABLISHED, origem, null);
			}
			establishedCommunication = true;
		}
	}

	/**
	 * Chamado quando o dispositivo conectou na rede
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onConnected(Context context, String origem) {
		try {
			String message = context.getString(R.string.COMMON_E0011,
					NetworkStatusUtil.getDescConnectionType(context));// tipo de
																		// conexão
			NotificationEvent event = new NotificationEvent(origem, message,
					SystemDate.getDate(), null, true);
			notifEventMap.put("COMM", event);
			updateNotificationServiceMonitor(context);
			fireEventListener(EventType.CONNECTED, origem, null);
		} finally {
			establishedCommunication = false;
		}
	}

	/**
	 * Chamado quando o dispositivo se desconectou da rede
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onDisconnected(Context context, String origem) {
		try {
			String message = context.getString(R.string.COMMON_E0009);
			NotificationEvent event = new NotificationEvent(origem, message,
					SystemDate.getDate(), null, true);
			notifEventMap.put("COMM", event);
			updateNotificationServiceMonitor(context);
			fireEventListener(EventType.DISCONNECTED, origem, null);
		} finally {
			establishedCommunication = false;
		}
	}

	/**
	 * Chamado quando a importacao de dados de referencia falhou
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 * @param exception
	 *            Excecao gerada
	 */
	public void onImportFailed(Context context, String origem,
			Exception exception) {
		int qtdLogError = 0;
		try {
			// Counts errored queue entries using the same (byte) 2 filter as onImportSuccess. A
			// query failure leaves the count at 0.
			qtdLogError = new CommunicationController(context)
					.getTamanhoFilaLogComunicacaoServidorWithError((byte) 2);
		} catch (Exception e) {
			getLog().error(
					"Erro ao obter quantidade de requisições pendentes na fila com erro", e);
		}
		String message = context.getString(R.string.COMMON_E0010,
				qtdLogError); // quantidade de mensagens com erro
		NotificationEvent event = new NotificationEvent(origem, message,
				SystemDate.getDate(), exception, true);
		// A failed import replaces any previous IMPORT line.
		notifEventMap.put("IMPORT", event);
		updateNotificationServiceMonitor(context);
		fireEventListener(EventType.IMPORT_FAILED, origem, exception);
	}

	/**
	 * Chamado quando a importacao de dados de referencia tiver sucesso
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onImportSuccess(Context context, String origem) {
		int qtdLogError = 0;
		try {
			qtdLogError = new CommunicationController(context)
					.getTamanhoFilaLogComunicacaoServidorWithError((byte) 2);
		} catch (Exception e) {
			getLog().error(
					"Erro ao obter quantidade de requisições pendentes na fila com erro", e);
		}
		// After a success, the IMPORT line is kept only while errored entries remain. With zero,
		// the entry is removed and the monitor drops the line.
		if (qtdLogError > 0) {
			String message = context.getString(R.string.COMMON_E0010,
					qtdLogError); // quantidade de mensagens com erro
			NotificationEvent event = new NotificationEvent(origem, message,
					SystemDate.getDate(), null, false);
			notifEventMap.put("IMPORT", event);
		} else {
			notifEventMap.remove("IMPORT");
		}
		updateNotificationServiceMonitor(context);
		fireEventListener(EventType.IMPORT_SUCCESS, origem, null);
	}

	/**
	 * Only notifies listeners; the event map and the monitor are not touched.
	 */
	public void onDateChanged(Context context, String origem) {
		fireEventListener(EventType.DATE_CHANGED, origem, null);
	}

	public void fireEventListener(EventType type, String origem,
			Exception exception) {
		// Listeners are called in registration order on the caller's thread, with the application
		// context rather than the context given to the event method. A listener that throws stops
		// the remaining ones.
		if (notifListeners != null && !notifListeners.isEmpty()) {
			Context context = CustomApplication.getContext();
			for (OnNotificationEventListener notifListener : notifListeners) {
				if (type.equals(EventType.COMM_ESTABLISHED)) {
					notifListener.onCommunicationEstablished(context, origem);
				} else if (type.equals(EventType.COMM_FAILED)) {
					notifListener
							.onCommunicationFailed(context, origem, exception);
				} else if (type.equals(EventType.COMM_SUCCESS)) {
					notifListener.onCommunicationSuccess(context, origem);
				} else if (type.equals(EventType.CONNECTED)) {
					notifListener.onConnected(context, origem);
				} else if (type.equals(EventType.DISCONNECTED)) {
					notifListener.onDisconnected(context, origem);
				} else if (type.equals(EventType.IMPORT_FAILED)) {
					notifListener.onImportFailed(context, origem, exception);
				} else if (type.equals(EventType.IMPORT_SUCCESS)) {
					notifListener.onImportSuccess(context, origem);
				} else if (type.equals(EventType.DATE_CHANGED)) {
					notifListener.onDateChanged(context, origem);
				}
			}
		}
	}

	/**
	 * Verifica se houve comunicacao imediatamente anterior
	 * 
	 * @return true caso houve comunicacao anterior
	 */
	public boolean isEstablishedCommunication() {
		return establishedCommunication;
	}

	private enum EventType {
		COMM_FAILED, COMM_SUCCESS, COMM_ESTABLISHED, CONNECTED, DISCONNECTED, IMPORT_FAILED, IMPORT_SUCCESS, DATE_CHANGED
	}
}
