/*
 * Receives a broadcast and forwards it to the shared NotificationEventManager as a date change,
 * passing the intent's string form as the text that identifies the event.
 */
package br.com.lorrono.android.common.receiver;

import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.lifecycle.CustomBroadcastReceiver;
import br.com.lorrono.android.common.notification.NotificationEventManager;

public class DateChangedReceiver extends CustomBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationEventManager.getInstance().onDateChanged(context, intent.toString());
	}

}
