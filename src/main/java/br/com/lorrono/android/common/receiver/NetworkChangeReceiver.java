/*
 * Turns connectivity broadcasts into connect or disconnect events when the net preference is not
 * enabled. onReceive asks ConnectionManager for the state and reports it through
 * NotificationEventManager. On connect it also starts a background thread that waits 15 seconds,
 * then wakes CommandSenderService and KeepAliveService. A static thread field, shared by all
 * receiver instances, keeps a second notifier from starting while one is alive.
 */
package br.com.lorrono.android.common.receiver;

import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.communication.manager.ConnectionManager;
import br.com.lorrono.android.common.connectivity.NetworkController;
import br.com.lorrono.android.common.lifecycle.CustomBroadcastReceiver;
import br.com.lorrono.android.common.notification.NotificationEventManager;
import br.com.lorrono.android.common.service.CommandSenderService;
import br.com.lorrono.android.common.service.KeepAliveService;

public class NetworkChangeReceiver extends CustomBroadcastReceiver {
	/**
	 * Static so each new receiver instance can see whether an earlier notifier is still sleeping
	 * or running.
	 */
	private static Thread currentThreadNotify = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkController nc = NetworkController.getInstance();
		if (!nc.isNetPreferenceEnabled()) {
			if (ConnectionManager.isConnected(context)) {
				onNetworkConnected(context, intent);
			} else if (!ConnectionManager.isConnecting(context)) {
				// A connecting state matches neither branch, so it reports nothing.
				onNetworkDisconnected(context, intent);
			}
		}
	}

	protected void onNetworkConnected(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			getLog().info("Network connected " + intent.getExtras().toString());
		} else {
			getLog().info("Network connected " + intent.toString());
		}
		NotificationEventManager.getInstance().onConnected(context, getClass().getName());
		notifyServices(context);
	}

	protected void onNetworkDisconnected(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			getLog().info("Network disconnected " + intent.getExtras().toString());
		} else {
			getLog().info("Network disconnected " + intent.toString());
		}
		NotificationEventManager.getInstance().onDisconnected(context, getClass().getName());
	}
	
	private void notifyServices(final Context context) {
		// While the earlier thread is alive, this call does nothing, so repeated connect
		// broadcasts in the wait cause one notification.
		if (currentThreadNotify == null || !currentThreadNotify.isAlive()) {
			currentThreadNotify = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						getLog().info("Aguardando 15 segundos antes de notificar os serviços, necessário para estabilizar a conexão");
						Thread.sleep(15000);
	 				} catch (Exception e) {
	 					// An interrupted sleep is only logged, and the services are still
	 					// notified.
	 					getLog().error(e.getMessage(), e);
				 	}
					
					// Each service is notified only if its instance exists when the wait ends.
					if (CommandSenderService.getInstance() != null) {
						CommandSenderService.getInstance().notifyService();
					}
					if (KeepAliveService.getInstance() != null) {
						KeepAliveService.getInstance().notifyService(true);
					}
				}
			});
			currentThreadNotify.start();
		}
	}

}
