package br.com.lorrono.android.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public final class ApplicationUtil {

	private ApplicationUtil() {
	}

	/**
	 * Orientação natural do aparelho (Configuration.ORIENTATION_PORTRAIT ou _LANDSCAPE): a atual,
	 * invertida quando a tela está girada de 90 ou 270 graus.
	 */
	public static int getDeviceDefaultOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		int orientation = context.getResources().getConfiguration().orientation;
		boolean girada = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		// Landscape now and rotated 90 or 270 degrees means a natural portrait device. For
		// example, landscape at ROTATION_90 gives portrait, and landscape at ROTATION_0 gives
		// landscape.
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE) != girada) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
	}
}
