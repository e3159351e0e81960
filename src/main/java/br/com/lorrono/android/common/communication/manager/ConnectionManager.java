/*
 * Static helpers over NetworkStatusUtil. The Wi-Fi and mobile checks each require general
 * connectivity plus their own transport, and isConnected is true when either of them holds.
 */
package br.com.lorrono.android.common.communication.manager;

import android.content.Context;

import br.com.lorrono.android.common.util.NetworkStatusUtil;

public class ConnectionManager {

	public static boolean isConnectedWifi(Context context) {
		return NetworkStatusUtil.isConnected(context) &&
		NetworkStatusUtil.isConnectedWifi(context);
	}
	
	public static boolean isConnectedMobile(Context context) {
		return NetworkStatusUtil.isConnected(context) &&
		NetworkStatusUtil.isConnectedMobile(context);
	}
	
	public static boolean isConnected(Context context) {
		return isConnectedWifi(context) || isConnectedMobile(context);
	}
	
	/**
	 * Verifica se há conexão de dados ativa ou em andamento.
	 */
	public static boolean isConnecting(Context context) {
		return NetworkStatusUtil.hasNetworkConnectionOrConnecting(context);
	}
}
