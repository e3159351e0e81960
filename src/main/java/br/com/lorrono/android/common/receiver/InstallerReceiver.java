package br.com.lorrono.android.common.receiver;

import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.controller.SecurityController;
import br.com.lorrono.android.common.lifecycle.CustomBroadcastReceiver;

/**
 * Classe responsável por receber a Intent de atualização do app e, a partir dela, abrir a tela inicial.
 */
public class InstallerReceiver extends CustomBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		getLog().info("PACKAGE REPLACED: intent: " + intent.toString() + " - data: " + intent.getDataString());
		// Each package replacement relaunches the home screen chosen by the security controller;
		// startActivity from a receiver context may need FLAG_ACTIVITY_NEW_TASK on the intent.
		Intent intentHome = SecurityController.getInstance(context).getIntentHome();
		context.startActivity(intentHome);
	}
}
