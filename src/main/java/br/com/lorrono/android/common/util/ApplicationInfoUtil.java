/*
 * Looks up this app's own package in the PackageManager and returns its version name.
 */
package br.com.lorrono.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Informações do pacote da aplicação. */
public final class ApplicationInfoUtil {

	private ApplicationInfoUtil() {
	}

	public static String getApplicationVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException for the app's own package name yields null, so callers must
			// accept a missing version.
			return null;
		}
	}
}
