/*
 * Eagerly created singleton that reports the device's ANDROID_ID from the secure settings and the
 * SDK level the app runs on.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Informações do aparelho. */
public class DeviceInformationUtil {

	private static final DeviceInformationUtil instance = new DeviceInformationUtil();

	private DeviceInformationUtil() {
	}

	public static DeviceInformationUtil getInstance() {
		return instance;
	}

	/** Número do dispositivo: o identificador estável do aparelho (ANDROID_ID). */
	public String getDeviceId(Context context) {
		// Read from Settings.Secure through the given context's content resolver on every call;
		// nothing is cached.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public int getVersionSdk() {
		return Build.VERSION.SDK_INT;
	}
}
