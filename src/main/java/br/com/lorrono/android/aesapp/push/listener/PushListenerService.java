/*
 * Handles incoming GCM messages. When a message carries a nested notification bundle, its title
 * and body are shown in a system alert dialog, and every message is logged. The other callbacks
 * only defer to the superclass and log the event.
 */
package br.com.lorrono.android.aesapp.push.listener;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import br.com.lorrono.android.common.util.LogManager;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives GCM messages and shows their notification payload in a system alert dialog.
 */

public class PushListenerService extends GcmListenerService {
	private LogManager logManager;

	public LogManager getLog() {
		if (logManager == null) {
			logManager = LogManager.getLogger(this.getClass());
		}
		return logManager;
	}

	@Override
	public void onMessageReceived(String from, Bundle data) {
		super.onMessageReceived(from, data);

		// Only messages with a nested bundle under the key notification produce a dialog;
		// data-only messages are just logged.
		Bundle notification = data.getBundle("notification");
		if (notification != null) {
			displayNotification(notification);
		}

		getLog().info("GCMPUSH onMessageReceived from " + from + ", data " + data);
	}

	private void displayNotification(final Bundle notification) {
		// Posting to the main looper puts dialog creation on the UI thread, whatever thread
		// delivered the message.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(getApplicationContext())
						.setTitle(notification.getString("title"))
						.setMessage(notification.getString("body"))
						.create();
				// A service context has no activity window, so the dialog's window is typed as a
				// system alert before it is shown.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		});
	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
		getLog().info("GCMPUSH onDeletedMessages");
	}

	@Override
	public void onMessageSent(String msgId) {
		super.onMessageSent(msgId);
		getLog().info("GCMPUSH onMessageSent");
	}

	@Override
	public void onSendError(String msgId, String error) {
		super.onSendError(msgId, error);
		getLog().info("GCMPUSH onSendError");
	}
}
