/*
 * Callback that builds a Bundle from result bytes, path and request code, plus a back-press hook.
 */
package br.com.lorrono.android.common.camera;

import android.os.Bundle;

public interface OnCameraResultListener {

	public Bundle onResult(byte[] data, String path, Integer requestCode);
	public void onBackPressed();
	
}
