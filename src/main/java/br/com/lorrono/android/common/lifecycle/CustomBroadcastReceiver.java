/*
 * Base broadcast receiver whose onReceive ignores every intent, leaving the handling to
 * subclasses, and which creates its logger lazily on first use.
 */
package br.com.lorrono.android.common.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.util.LogManager;

import java.io.Serializable;

public class CustomBroadcastReceiver extends BroadcastReceiver implements Serializable {

	private static final long serialVersionUID = -6532206075421153032L;

	private LogManager logManager;

	public CustomBroadcastReceiver() {
		super();
	}

	public LogManager getLog() {
		// The logger is built from the runtime class, so each subclass gets a logger for its own
		// type, and later calls reuse the cached instance.
		if (logManager == null)
			logManager = LogManager.getLogger(this.getClass());
		return logManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
