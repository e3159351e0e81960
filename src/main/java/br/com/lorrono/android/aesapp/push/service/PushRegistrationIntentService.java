package br.com.lorrono.android.aesapp.push.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.LoginActivity;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.LogManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Service that obtains a GCM push token and sends it to the server.
 */
public class PushRegistrationIntentService extends IntentService {

	private LogManager logManager;

	public LogManager getLog() {
		if (logManager == null) {
			logManager = LogManager.getLogger(this.getClass());
		}
		return logManager;
	}

	public PushRegistrationIntentService() {
		super(PushRegistrationIntentService.class.getName());
	}

	/**
	 * Obtains the GCM token and registers it with the server.
	 * @param intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			// A missing GCM_SENDER_ID config entry passes null as the sender ID.
			String token = instanceID.getToken(AppConfig.getInstance(this).getString("GCM_SENDER_ID", null),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			// Stores a flag telling whether the generated token has been sent to the server.
			getLog().info("GCMPUSH Registration Token: " + token);
			// Server errors are logged inside sendRegistrationToServer and rethrown, so the sent
			// flag below becomes true only when upload succeeded.
			sendRegistrationToServer(token);
			AppConfig.getInstance(this).putBoolean("SENT_TOKEN_TO_SERVER", true).apply();
		} catch (Exception e) {
			getLog().error("GCMPUSH Failed to complete token refresh", e);
			// Marks the token as not sent so a later run knows registration is still pending.
			AppConfig.getInstance(this).putBoolean("SENT_TOKEN_TO_SERVER", false).apply();
		}
		// Notify that registration has completed.
		Intent registrationComplete = new Intent(getPackageName() + "_gmc_register_complete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	/**
	 * Put the message into a notification and post it.
	 *
	 * @param msg
	 */
	private void sendNotification(String msg) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 and flags 0 mean an existing PendingIntent for the same intent is reused
		// as is.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				LoginActivity.getIntent(this), 0);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.in_app)
						.setContentTitle("PubNub GCM Notification")
						.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(msg))
						.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);
		// A fixed ID of 42 means each new notification replaces the previous one.
		mNotificationManager.notify(42, mBuilder.build());
	}

	/**
	 * Sends the registration token to the server.
	 *
	 * @param token The new token.
	 */
	private void sendRegistrationToServer(String token) {
		try {
			AutenticacaoUsuarioController userController = new AutenticacaoUsuarioController(CustomApplication.getContext());
			userController.atualizarRegistroPush(token);
		} catch (Exception e) {
			getLog().error("Erro ao atualizar número registro Push do Dispositivo", e);
			throw new RuntimeException(e);
		}
	}
}
