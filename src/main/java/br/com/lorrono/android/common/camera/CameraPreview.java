package br.com.lorrono.android.common.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Visualização ao vivo da câmera. No smartphone (tipo 1) a imagem fica em retrato; a rotação
 * extra (0 ou 180 graus) vem do acelerômetro e é aplicada também à foto tirada.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final int CAMERA_SMARTPHONE = 1;

	private Camera camera;
	private final int cameraType;
	private int rotacaoExtra;

	public CameraPreview(Context context, Camera camera, int cameraType) {
		super(context);
		this.camera = camera;
		this.cameraType = cameraType;
		getHolder().addCallback(this);
	}

	/** Rotação total aplicada à imagem, em graus. */
	public int getDegrees() {
		return ((cameraType == CAMERA_SMARTPHONE ? 90 : 0) + rotacaoExtra) % 360;
	}

	public void changeCameraRotation(int degrees) {
		if (degrees == rotacaoExtra) {
			return;
		}
		rotacaoExtra = degrees;
		if (camera != null) {
			camera.setDisplayOrientation(getDegrees());
		}
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			iniciar(getHolder());
		}
	}

	public void switchCamera(Camera camera) {
		setCamera(camera);
	}

	private void iniciar(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(getDegrees());
			camera.startPreview();
		} catch (Exception e) {
			// A câmera pode ter sido liberada entre a criação da superfície e esta chamada
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			iniciar(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null || holder.getSurface() == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// a visualização ainda não tinha começado
		}
		iniciar(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// a tela libera a câmera no onPause, antes de remover esta view
	}
}
