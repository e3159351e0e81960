/*
 * Callback pair: confirm delivers byte data plus a Bundle, and cancel delivers only the Bundle.
 */
package br.com.lorrono.android.common.camera;

import android.os.Bundle;

public interface OnCameraConfirmListener {

	public void onConfirm(byte[] data, Bundle parameters);
	public void onCancel(Bundle parameters);
	
}
