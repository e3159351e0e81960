/*
 * Launches camera screens and post-processes the captured image for its caller through one shared
 * instance. Each takePicture variant stores the capture parameters and result listener in the
 * singleton and starts CameraActivity or CustomCameraActivity; only the fullest overload also
 * stores the camera type and preview-confirm flag and starts the camera for a result.
 * fireOnCameraResultListener then decodes the saved file, mirrors front-camera shots, rotates by
 * camera type, stamps date and GPS text, and either opens a confirmation preview or compresses the
 * image, deletes the files and hands the bytes to the stored listener. A takePicture call must
 * therefore come before the fire methods, which use the listener and parameters it stored.
 */
package br.com.lorrono.android.common.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.BitmapUtil;
import br.com.lorrono.android.common.util.LocaleManager;

import java.io.File;

public class CameraManager {
	/** Flip vertical */
	public static final int FLIP_VERTICAL = 1;
	/**
	 * flip returns null for any type other than these two.
	 */
	public static final int FLIP_HORIZONTAL = 2;
	
	/**
	 * Created on first use; every caller shares its listener, parameters, camera type and preview
	 * flag.
	 */
	private static CameraManager instance;
	private OnCameraResultListener onCameraResultListener;
	private CameraParameters parameters;
	/**
	 * 0 rotates by the degrees passed to fireOnCameraResultListener, 1 rotates by the display
	 * rotation, any other value leaves the image unrotated; only the fullest overload sets it.
	 */
	private int cameraType = 0;
	private boolean previewConfirm;
	
	private CameraManager() {
	}

	public static CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	public void takePicture(Activity activity, OnCameraResultListener onCameraResultListener) {
		parameters = CameraParameters.getDefaultParameters();
		takePictureCamera(activity, onCameraResultListener);
	}
	
	public void takePictureCustomCamera(Activity activity, OnCameraResultListener onCameraResultListener, Camera camera, boolean loadLastState){
		parameters = CameraParameters.getDefaultParameters();
		takePictureCustomCameraPreview(activity, onCameraResultListener, camera.getCameraId(), loadLastState);
	}
	
	public void takePictureCustomCamera(Activity activity, OnCameraResultListener onCameraResultListener, CameraParameters parameters, Camera camera, boolean loadLastState, boolean timer, Integer timerSeconds){
		this.parameters = parameters;
		takePictureCustomCameraPreview(activity, onCameraResultListener, camera.getCameraId(), loadLastState, timer, timerSeconds);
	}

	public void takePicture(Activity activity, OnCameraResultListener onCameraResultListener, CameraParameters parameters) {
		this.parameters = parameters;
		takePictureCamera(activity, onCameraResultListener);
	}
	
	public void takePictureCustomCamera(Activity activity, OnCameraResultListener onCameraResultListener, CameraParameters parameters, Camera camera, boolean loadLastState){
		this.parameters = parameters;
		takePictureCustomCameraPreview(activity, onCameraResultListener, camera.getCameraId(), loadLastState);
	}
	
	public void takePictureCustomCamera(Activity activity, OnCameraResultListener onCameraResultListener, CameraParameters parameters, Camera camera, int cameraType, boolean timer, boolean loadLastState, Integer reqTakePicture){
		// Delegates with preview confirmation off, no title and no observation field.
		takePictureCustomCamera(activity, onCameraResultListener, parameters, camera, cameraType, timer, loadLastState, false, reqTakePicture, null, false);
	}

	public void takePictureCustomCamera(Activity activity, OnCameraResultListener onCameraResultListener, CameraParameters parameters, Camera camera, int cameraType, boolean timer, boolean loadLastState,
			boolean previewConfirm, Integer reqTakePicture, String title, boolean enableObservacao) {
		this.parameters = parameters;
		this.onCameraResultListener = onCameraResultListener;
		this.cameraType = cameraType;
		this.previewConfirm = previewConfirm;
		Intent cameraIntent = CustomCameraActivity.getIntent(activity, camera.getCameraId(), cameraType, timer, loadLastState, title, enableObservacao, reqTakePicture);	
		// Started for a result under reqTakePicture, so the calling activity's onActivityResult
		// receives the camera outcome with that code.
		activity.startActivityForResult(cameraIntent, reqTakePicture);
	}

	private void takePictureCamera(Activity activity, OnCameraResultListener onCameraResultListener) {
		this.onCameraResultListener = onCameraResultListener;
		Intent cameraIntent = CameraActivity.getIntent(activity);
		activity.startActivity(cameraIntent);
	}
	
	private void takePictureCustomCameraPreview(Activity activity, OnCameraResultListener onCameraResultListener, Integer cameraId, boolean loadLastState){
		this.onCameraResultListener = onCameraResultListener;
		Intent cameraIntent = CustomCameraActivity.getIntent(activity, cameraId, loadLastState);
		activity.startActivity(cameraIntent);
	}

	private void takePictureCustomCameraPreview(Activity activity, OnCameraResultListener onCameraResultListener, Integer cameraId, boolean loadLastState, boolean timer, Integer timerSeconds){
		this.onCameraResultListener = onCameraResultListener;
		Intent cameraIntent = CustomCameraActivity.getIntent(activity, cameraId, loadLastState, timer, timerSeconds);
		activity.startActivity(cameraIntent);
	}

	
	/**
	 * A scale of -1 on one axis mirrors the image; createBitmap with the matrix returns a new
	 * bitmap of the same size.
	 */
	public static Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        
        // if vertical
        
        if(type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }

        // if horizonal
        else if(type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

	/**
	 * Rotating by 90 swaps the dimensions, e.g. 640x480 becomes 480x640, because createBitmap fits
	 * the transformed bounds.
	 */
	public static Bitmap rotate(Bitmap src, int rotation) {
		Matrix m = new Matrix();
		m.postRotate(rotation);

		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}
	
	/**
	 * Returns the listener's bundle, or null when the confirmation preview is opened instead.
	 */
	public Bundle fireOnCameraResultListener(Uri imageUri, Context context, int degress, boolean confirmed, String title, boolean enableObservacao, String observacao, Integer reqTakePicture) throws Exception{
		
		Bundle bundleResult = null;
		
		if (imageUri != null) {
			
			Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(imageUri.getPath()));

			bitmap.copy(bitmap.getConfig(), true);

			Bitmap scaledBitmap = bitmap;

			// Front-camera shots are mirrored back horizontally before any rotation.
			if (CustomCameraActivity.getCameraId() != null && CustomCameraActivity.getCameraId().equals(Camera.FRONT_CAMERA.getCameraId())) {
				scaledBitmap = flip(scaledBitmap, FLIP_HORIZONTAL);
			}

			if (cameraType == 1) {

				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// Display.getRotation yields the Surface.ROTATION_0 to ROTATION_270 values 0 to 3;
				// at 1 the image is left as captured.
				int rotation = wm.getDefaultDisplay().getRotation();
				switch (rotation) {
				case 0:
					scaledBitmap = rotate(scaledBitmap, 90);
					System.out.println("Rodei 0");
					break;
				case 2:
					scaledBitmap = rotate(scaledBitmap, -90);
					System.out.println("Rodei 180");
					break;
				case 3:
					scaledBitmap = rotate(scaledBitmap, 180);
					System.out.println("Rodei 270");
					break;
				default:
					break;
				}

			} else if (cameraType == 0) {
				scaledBitmap = rotate(scaledBitmap, degress);
			}

			Paint paint = new Paint();
			paint.setColor(parameters.getTextColor());
			paint.setTextSize(parameters.getTextSize());

			
			// Drawing on the canvas needs a mutable bitmap; flip and rotate create new mutable
			// bitmaps, and an image that is neither flipped nor rotated is drawn on as decoded,
			// which BitmapUtil gives mutable.
			Canvas c = new Canvas(scaledBitmap);
			
			// faixa de fundo para o texto
			if(parameters.isShowDate() || parameters.isShowGPS()){
				Paint paintRect = new Paint();
				paintRect.setColor(Color.BLACK);
				c.drawRect(0, scaledBitmap.getHeight()-(10+paint.getTextSize()), scaledBitmap.getWidth(), scaledBitmap.getHeight(), paintRect);
			}

			if(parameters.isShowDate())
				c.drawText(LocaleManager.formatDateTimeLong(SystemDate.getDate(), context), scaledBitmap.getWidth() - 140, scaledBitmap.getHeight() - 10, paint);
			
			if (parameters.isShowGPS() && parameters.getCoordenadaGPS() != null) {
				c.drawText(parameters.getCoordenadaGPS().getLatitude() + ", " + parameters.getCoordenadaGPS().getLongitude(), 5, scaledBitmap.getHeight() - 10, paint);
			}
			
			
			// In preview mode the processed image goes to a "_preview" file and
			// CameraPreviewActivity opens with both the original and processed paths; context must
			// be an Activity for the cast and for starting it.
			if(isPreviewConfirm() && !confirmed){
				
				
				File file = new File(imageUri.getPath()+"_preview");
				BitmapUtil.saveBitmapFile(scaledBitmap, file, parameters.getFormat(), parameters.getQuality());
				
				Intent intent = CameraPreviewActivity.getIntent((Activity) context, imageUri.getPath(), file.getPath(), false, enableObservacao, observacao, title, true, reqTakePicture);
				((Activity) context).startActivityForResult(intent, CustomCameraActivity.ActivityType.CAMERA_PREVIEW_CONFIRM_ACTIVITY.ordinal());
				
				
			}else{
				// Once confirmed, the bytes are compressed in memory before both files are
				// deleted, so the listener receives data that no longer exists on disk.
				byte[] bytes = BitmapUtil.compressBitmap(scaledBitmap, parameters.getFormat(), parameters.getQuality());				
				
				File file = new File(imageUri.getPath());
				if (file.exists())
					file.delete();
				
				File filePreview = new File(imageUri.getPath() + "_preview");
				if (filePreview.exists())
					filePreview.delete();

				bundleResult = onCameraResultListener.onResult(bytes, observacao, reqTakePicture);
			}
			
			

		} else {
			// No image file means the listener still gets a callback, with null bytes.
			bundleResult = onCameraResultListener.onResult(null, observacao, reqTakePicture);
		}
		
		return bundleResult;
		
	}
	
	public void fireOnBackPressed(){
		onCameraResultListener.onBackPressed();
	}

	public boolean isPreviewConfirm() {
		return previewConfirm;
	}

	public void setPreviewConfirm(boolean previewConfirm) {
		this.previewConfirm = previewConfirm;
	}

	/**
	 * Falls back to default parameters without storing them when no capture has set any.
	 */
	public int[] getPreferredSize() {

		int ret[] = new int[2];
		CameraParameters parameters = this.parameters;
		if (parameters == null) {
			parameters = CameraParameters.getDefaultParameters();
		}
		ret[0] = parameters.getWidth();
		ret[1] = parameters.getHeight();

		return ret;
	}
}
