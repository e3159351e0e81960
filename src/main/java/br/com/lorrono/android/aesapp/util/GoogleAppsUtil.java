package br.com.lorrono.android.aesapp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Classe responsável por verificar se alguns plugins do Google estão instalados.
 * 
 * 
 */
public class GoogleAppsUtil {
	
	/**
	 * Nome do pacote do aplicativo do Google Maps.
	 */
	private static String MAPS_PACKAGE = "com.google.android.apps.maps";
	
	/**
	 * URI do Google Play para executar o aplicativo.
	 */
	private static String PLAY_STORE_URI = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * URI do Market para executar o aplicativo.
	 */
	private static String MARKET_URI = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * Método responsável por verificar se o Google Play Services está instalado se 
	 * a versão core é a mesma ou superior a versão informada.
	 * 
	 * @param context Return Context
	 * @param versionCode Return int
	 * @return
	 */
	public static boolean isGooglePlayServicesInstalled(Context context, int versionCode) {
		
		// Any status other than SUCCESS (missing, disabled or update required) makes the method
		// return false, whatever versionCode is.
		int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		// Se o código não for zero ou se a versão do core não for a esperada/superior retorna false.
		return (statusCode == ConnectionResult.SUCCESS && GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= versionCode); 
	}
	
	/**
	 * Método responsável por verificar se o Google Maps está instalado no dispositivo.
	 * 
	 * ATENÇÃO: Para poder funcionar o Maps o Google Play Services já deve estar instalado.
	 * 
	 * @param context Return Context
	 * @return
	 */
	public static boolean isGoogleMapsInstalled(Context context) {
		boolean retorno = false;
		try {
		    // Flag 0 asks for no extra metadata; only the presence and the enabled state of the
		    // package matter here.
		    ApplicationInfo info = context.getPackageManager().getApplicationInfo(MAPS_PACKAGE, 0 );
		    // An installed but disabled Maps app counts as not installed.
		    retorno = (info != null) && info.enabled;
		} catch(PackageManager.NameNotFoundException e) {
		}
		// A missing package raises NameNotFoundException, which is swallowed so the method just
		// returns false.
		return retorno;
	}
	
	/**
	 * Método responsável por abrir a Google Play Store passando o pacote do aplicativo.
	 * 
	 * @param context Return Context
	 * @param appPackageName Return String
	 */
	public static void startGooglePlayStore(Context context, String appPackageName) {
	    try {
	        // The package name is appended raw to the query string, so it should already be a
	        // plain package id.
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
	        // Fallback when no activity handles the first URI; if this one also has no handler,
	        // the ActivityNotFoundException reaches the caller.
	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URI + appPackageName)));
	    }
	}
	
	/**
	 * Método responsável por abrir a Google Play Store para instalação do Google Play Services.
	 * 
	 * @param context Return Context
	 */
	public static void startGooglePlayStoreInstallGooglePlayServices(Context context) {
		// Package id of Google Play Services on the store.
		startGooglePlayStore(context, "com.google.android.gms");
	}
	
	/**
	 * Método responsável por abrir a Google Play Store para instalação do Google Maps.
	 * 
	 * @param context Return Context
	 */
	public static void startGooglePlayStoreInstallGoogleMaps(Context context) {
		startGooglePlayStore(context, MAPS_PACKAGE);
	}
}
