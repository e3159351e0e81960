/*
 * Restarts push registration whenever the instance ID token is refreshed: onTokenRefresh starts
 * PushRegistrationIntentService, which fetches a new token and uploads it. The logger is created
 * on first use and then reused.
 */
package br.com.lorrono.android.aesapp.push.listener;

import android.content.Intent;

import br.com.lorrono.android.aesapp.push.service.PushRegistrationIntentService;
import br.com.lorrono.android.common.util.LogManager;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Starts a new push registration whenever the instance ID token is refreshed.
 */

public class PushIdListenerService extends InstanceIDListenerService {
	private LogManager logManager;

	public LogManager getLog() {
		if (logManager == null) {
			logManager = LogManager.getLogger(this.getClass());
		}
		return logManager;
	}

	@Override
	public void onTokenRefresh() {
		Intent intent = new Intent(this, PushRegistrationIntentService.class);
		startService(intent);
		getLog().info("GCMPUSH onTokenRefresh");
	}

}
