package br.com.lorrono.android.common.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.sms.interfaces.ISmsMessageFilter;
import br.com.lorrono.android.common.sms.interfaces.ISmsMessageListener;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.comercial.client.saos.entity.commons.SmsQueue;

import com.j256.ormlite.field.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por efetuar o envio e recebimento de SMS
 */
public class SmsController extends AbstractController {

	private static SmsController instance;
	public static String MSG_CODE = "MSG_CODE";
	public static String MSG_ID = "MSG_ID";
	public static String MSG_DELIVERY_CONFIRM = "MSG_DELIVERY_CONFIRM";
	private static String RECEIVED = "received";
	private static String SENT = "sent";
	private static String DELIVERED = "delivered";
	private static String SMS_STATUS_PERMISSION = ".permission.SMS_STATUS";
	private ISmsMessageListener smsMessageListener;
	private ISmsMessageFilter smsMessageFilter;
	public BroadcastReceiver sentSmsBroadcastReceiver;
	public BroadcastReceiver deliveredSmsBroadcastReceiver;
	public BroadcastReceiver receiveSmsBroadcastReceiver;

	/**
	 * Construtor
	 */
	private SmsController(Context context) {
		super(context);
		createReceivers();
	}

	public static SmsController getInstance() {
		if (instance == null) {
			instance = new SmsController(CustomApplication.getContext());
		}
		return instance;
	}

	/**
	 * Cria e registra os receivers de transmissao, entrega e recebimento de SMS
	 */
	private void createReceivers() {
		// Monitora o envio do SMS, por exemplo: verifica se nao ouve erro na transmissao.
		if (sentSmsBroadcastReceiver == null) {
			sentSmsBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int resultCode = getResultCode();
					receiveTransmissionIntent(resultCode, intent);
				}
			};
			// So quem tem a permissao de assinatura do aplicativo (o proprio, que cria os PendingIntent
			// de envio e de entrega) chega a estes receivers; outro app instalado nao.
			context.registerReceiver(sentSmsBroadcastReceiver, new IntentFilter(SENT), context.getPackageName() + SMS_STATUS_PERMISSION, null);
		}

		// Monitora a entrega do SMS, por exemplo: verifica se a msg foi efetivamente entregue ao usuario.
		if (deliveredSmsBroadcastReceiver == null) {
			deliveredSmsBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					receiveDeliveredIntent(intent);
				}
			};
			context.registerReceiver(deliveredSmsBroadcastReceiver, new IntentFilter(DELIVERED), context.getPackageName() + SMS_STATUS_PERMISSION, null);
		}

		// Apenas o receiveSmsBroadcastReceiver cuida do recebimento de uma
		// mensagem, e notifica o observador se a mensagem
		// for para a aplicacao
		if (receiveSmsBroadcastReceiver == null) {
			receiveSmsBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					receiveSms(context, intent);
				}
			};
			context.registerReceiver(receiveSmsBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), "android.permission.BROADCAST_SMS", null);
		}
	}

	/**
	 * Notifica via evento quando recebido uma msg de SMS
	 * 
	 * @param context
	 * @param intent
	 */
	private void receiveSms(Context context, Intent intent) {
		try {
			StringBuffer messageText = new StringBuffer();
			String phoneNumber = null;

			if (intent.getExtras() != null) {
				Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					phoneNumber = currentMessage.getDisplayOriginatingAddress();
					String message = currentMessage.getDisplayMessageBody();
					messageText.append(message);
				}
			}

			if (smsMessageFilter != null && smsMessageFilter.accept(phoneNumber, messageText.toString())) {
				if (smsMessageListener != null) {
					smsMessageListener.messageReceived(messageText.toString());
				}
			}
		} catch (Exception e) {
			getLog().error("Erro ao processar receiveSms ", e);
		}
	}

	private void receiveTransmissionIntent(int resultCode, Intent intent) {
		try {
			boolean error = false;
			switch (resultCode) {
			case Activity.RESULT_OK:
				// SMS Transmission successful
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				// SMS Transmission failed
				error = true;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				// SMS Radio off
				error = true;
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				// SMS No PDU defined
				error = true;
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				// SMS No service
				error = true;
				break;
			default:
				break;
			}

			Bundle bundle = intent.getExtras();
			int msgCode = -1;
			int messageId = -1;
			boolean deliveryConfirm = false;
			if (bundle.get(MSG_CODE) != null) {
				msgCode = bundle.getInt(MSG_CODE);
				messageId = bundle.getInt(MSG_ID);
				deliveryConfirm = bundle.getBoolean(MSG_DELIVERY_CONFIRM);
			}

			if (error) {
				// remove todas as mensagens com o código passado
				deleteSms(msgCode);

				if (smsMessageListener != null) {
					smsMessageListener.messageTrasmissionError(msgCode, resultCode, getTransmissionResultDesc(resultCode));
				}
			} else {
				// Atualiza DAT_TRANSMISSION no banco de dados
				updateTransmissionDateSms(msgCode, messageId);

				if (countSmsPendingTransmission(msgCode) == 0) {
					if (smsMessageListener != null) {
						smsMessageListener.messageTrasmitted(deliveryConfirm, msgCode);
					}
				}
			}
		} catch (Exception e) {
			getLog().error("Erro ao processar receiveTransmissionIntent ", e);
		}
	}

	/**
	 * Informa de forma amigavel o retorno da transmissao da mensagem de SMS
	 * 
	 * @param resultCode
	 * @return
	 */
	public String getTransmissionResultDesc(int resultCode) {
		String result = null;
		switch (resultCode) {
		case Activity.RESULT_OK:
			result = "SMS Transmission successful";
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			result = "SMS Transmission failed";
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			result = "SMS Radio off";
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			result = "SMS No PDU defined";
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			result = "SMS No service";
			break;
		default:
			result = "UNKNOWN";
		}
		return result;
	}

	private void receiveDeliveredIntent(Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			int msgCode = -1;
			int messageId = -1;

			if (bundle.get(MSG_CODE) != null) {
				msgCode = bundle.getInt(MSG_CODE);
				messageId = bundle.getInt(MSG_ID);
			}

			// Atualiza DAT_SENT no banco de dados
			updateSentDateSms(msgCode, messageId);

			if (countSmsPendingSent(msgCode) == 0) {
				if (smsMessageListener != null) {
					smsMessageListener.messageSent(msgCode);
				}
			}
		} catch (Exception e) {
			getLog().error("Erro ao processar receiveDeliveredIntent ", e);
		}
	}

	/**
	 * Cria o helper de banco
	 */
	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	/**
	 * Persiste o SmsQueue no banco de dados para futuro tratamento e dar inicio ao controle de envio, entrega e recebimento de sms
	 * 
	 * @param phoneNumber
	 * @param messageCode
	 * @param messageId
	 * @param text
	 * @return
	 * @throws Exception
	 */
	public long persistSmsQueue(String phoneNumber, Integer messageCode, Integer messageId, String text) throws Exception {
		SmsQueue smsQueue = new SmsQueue();
		smsQueue.setPhoneNumber(phoneNumber);
		smsQueue.setMessageCode(messageCode);
		smsQueue.setMessageId(messageId);
		smsQueue.setMessageText(text);
		smsQueue.setDataSend(SystemDate.getDate());
		smsQueue.setDataTransmission(null);
		smsQueue.setDataSent(null);

		return getDBHelper().persist(smsQueue);
	}

	/**
	 * Atualiza a data de confirmacao de transmissao na fila de SMS
	 * 
	 * @param messageCode
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public int updateTransmissionDateSms(Integer messageCode, Integer messageId) throws Exception {
		try {
			int r = -1;
			beginTransaction();

			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("UPDATE SMS_QUEUE SET DAT_TRANSMISSION = ? ");
			sqlQuery.append("WHERE COD_MESSAGE = ? AND ID_MESSAGE = ? ");

			r = getDBHelper().execute(sqlQuery.toString(), String.valueOf(SystemDate.currentTimeMillis()), messageCode.toString(), messageId.toString());

			commitTransaction();
			return r;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Atualiza a data de SMS enviado na fila de SMS
	 * 
	 * @param messageCode
	 * @param messageId
	 * @return
	 * @throws Exception
	 */
	public int updateSentDateSms(Integer messageCode, Integer messageId) throws Exception {
		try {
			int r = -1;
			beginTransaction();

			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("UPDATE SMS_QUEUE SET DAT_SENT = ? ");
			sqlQuery.append("WHERE COD_MESSAGE = ? AND ID_MESSAGE = ? ");

			r = getDBHelper().execute(sqlQuery.toString(), String.valueOf(SystemDate.currentTimeMillis()), messageCode.toString(), messageId.toString());

			commitTransaction();
			return r;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Deleta informacoes de SMS de acordo com seu codigo de envio
	 * 
	 * @param messageCode
	 * @return
	 * @throws Exception
	 */
	public int deleteSms(Integer messageCode) throws Exception {
		try {
			int r = -1;
			beginTransaction();

			StringBuffer sqlQuery = new StringBuffer();
			sqlQuery.append("DELETE FROM SMS_QUEUE WHERE COD_MESSAGE = ? ");

			getDBHelper().execute(sqlQuery.toString(), messageCode.toString());
			commitTransaction();
			return r;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Verifica a quantidade de SMS que estao pendentes de transmissao de confirmacao
	 * 
	 * @param messageCode
	 * @return
	 * @throws Exception
	 */
	public int countSmsPendingTransmission(Integer messageCode) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) AS QTD FROM SMS_QUEUE WHERE COD_MESSAGE = ? AND DAT_TRANSMISSION IS NULL");

		List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString(), messageCode.toString());
		if (result != null && result.size() > 0) {
			return ((Integer) result.get(0)[0]).intValue();
		}

		return 0;
	}

	/**
	 * Verifica a quantidade de SMS que estao pendentes de envio
	 * 
	 * @param messageCode
	 * @return
	 * @throws Exception
	 */
	public int countSmsPendingSent(Integer messageCode) throws Exception {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) AS QTD FROM SMS_QUEUE WHERE COD_MESSAGE = ? AND DAT_SENT IS NULL");

		List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString(), messageCode.toString());
		if (result != null && result.size() > 0) {
			return ((Integer) result.get(0)[0]).intValue();
		}

		return 0;
	}

	/**
	 * Efetua o envio assincrono de uma mensagem de SMS
	 * 
	 * @param phoneNumber
	 * @param deliveryConfirm
	 * @param messageCode
	 * @param messageText
	 */
	public void sendAsynchronous(String phoneNumber, boolean deliveryConfirm, Integer messageCode, String messageText) throws Exception {
		try {
			// remove todas as mensagens com o código passado
			deleteSms(messageCode);
			beginTransaction();

			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> arrMessages = smsManager.divideMessage(messageText);

			// Lista de messages queues para as mensagens inerentes as mensagens que serao enviadas
			ArrayList<PendingIntent> pendingSendArrayList = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> pendingDeliverArrayList = new ArrayList<PendingIntent>();

			Intent sentIntent;
			Intent deliveryIntent;
			PendingIntent sentPI;
			PendingIntent deliverPI;

			// Parametros que seram encaminhados no broadcast para fins de rastreamento de envio e entrega da mensagem
			for (int i = 0; i < arrMessages.size(); i++) {
				// identificação do SMS
				sentIntent = new Intent(SENT);
				int messageId = messageCode + i;
				sentIntent.putExtra(MSG_CODE, messageCode);
				sentIntent.putExtra(MSG_DELIVERY_CONFIRM, deliveryConfirm);
				sentIntent.putExtra(MSG_ID, (messageCode + i));
				sentPI = PendingIntent.getBroadcast(CustomApplication.getContext(), messageId, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				pendingSendArrayList.add(sentPI);

				// Armazena na lista de confirmacao de entrega
				if (deliveryConfirm) {
					deliveryIntent = new Intent(DELIVERED);
					deliveryIntent.putExtra(MSG_CODE, messageCode);
					deliveryIntent.putExtra(MSG_ID, messageId);
					deliverPI = PendingIntent.getBroadcast(CustomApplication.getContext(), messageId, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					pendingDeliverArrayList.add(deliverPI);
				}

				// insere as mensagens na fila de SMS
				persistSmsQueue(phoneNumber, messageCode, messageId, arrMessages.get(i));
			}

			// Efetua o envio da SMS para o provider
			if (arrMessages.size() > 1) {
				smsManager.sendMultipartTextMessage(phoneNumber, null, arrMessages, pendingSendArrayList, pendingDeliverArrayList);
			} else {
				smsManager.sendTextMessage(phoneNumber, null, arrMessages.get(0), pendingSendArrayList.get(0), (pendingDeliverArrayList.isEmpty() ? null : pendingDeliverArrayList.get(0)));
			}

			commitTransaction();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Registra no log todas as mensagens da caixa de entrada de SMS
	 */
	public void displayInboxSmsMessages() {
		Uri url = Uri.parse("content://sms/inbox");

		// Fetch Content Resolver from application context
		ContentResolver cr = context.getContentResolver();

		Cursor c = cr.query(url, null, null, null, null);

		StringBuffer sbLine = new StringBuffer();

		try {
			// Iterate through the cursor to list out our sms
			while (c.moveToNext()) {
				sbLine = new StringBuffer();
				for (int i = 0; i < c.getColumnCount(); i++) {
					sbLine.append(c.getColumnName(i) + ": " + c.getString(i) + ", ");
				}
				getLog().info(sbLine.toString());
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Retorna o texto das mensagens da caixa de entrada recebidas apos a data informada
	 * 
	 * @param date
	 * @return
	 */
	public List<String> getListTextSmsInboxAfterDate(Long date) {
		Uri url = Uri.parse("content://sms/inbox");

		// Fetch Content Resolver from application context
		ContentResolver cr = context.getContentResolver();

		Cursor c = cr.query(url, new String[] { "body" }, "date > ?", new String[] { date.toString() }, null);

		List<String> listTxtSms = new ArrayList<String>();

		try {
			// Iterate through the cursor to list out our sms
			while (c.moveToNext()) {
				StringBuffer sbLine = new StringBuffer();
				for (int i = 0; i < c.getColumnCount(); i++) {
					listTxtSms.add(c.getString(i));
				}
			}
		} finally {
			c.close();
		}

		return listTxtSms;
	}

	/**
	 * @return the smsMessageListener
	 */
	public ISmsMessageListener getSmsMessageListener() {
		return smsMessageListener;
	}

	/**
	 * @param smsMessageListener
	 *            the smsMessageListener to set
	 */
	public void setSmsMessageListener(ISmsMessageListener smsMessageListener) {
		this.smsMessageListener = smsMessageListener;
	}

	/**
	 * @param smsMessageFilter
	 *            the smsMessageFilter to set
	 */
	public void setSmsMessageFilter(ISmsMessageFilter smsMessageFilter) {
		this.smsMessageFilter = smsMessageFilter;
	}

}
