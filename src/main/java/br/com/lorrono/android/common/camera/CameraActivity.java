/*
 * Runs the system image capture app and tells it to write the photo to a new timestamped file
 * under the public Pictures directory. The file URI survives activity recreation through the saved
 * state bundle. After a successful capture the URI goes to the CameraManager result listener, and
 * the activity then finishes with an OK result. A back press is also reported to CameraManager.
 */
package br.com.lorrono.android.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import br.com.lorrono.android.common.system.SystemDate;

import java.io.File;
import java.text.SimpleDateFormat;

public class CameraActivity extends Activity {

    private Intent intent;
    private Uri fileUri;

    /**
     * Request code for the capture app; onActivityResult ignores results that carry any other
     * code.
     */
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 123456;

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the capture app is already running, so only the saved URI is restored and
        // no second capture is started.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
            return;
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        // A null URI means the storage directory could not be created, so the activity closes
        // without launching the camera.
        if (fileUri == null) {
            finish();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("android.intent.extra.screenOrientation", 0);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the URI here lets onActivityResult find the photo file after the activity was
        // destroyed and rebuilt while the camera app was open.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    CameraManager.getInstance().fireOnCameraResultListener(fileUri,
                            this, 0, false, null, false, null, null);
                } catch (Exception e) {
                    Log.e(CameraActivity.class.getName(), e.getMessage(), e);
                }
            }
        }
        // The caller is told OK even when the capture was cancelled or failed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // CameraManager is notified before super.onBackPressed() finishes the activity.
        CameraManager.getInstance().fireOnBackPressed();
        super.onBackPressed();
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private static Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        File mediaFile = null;
        // mediaFile stays null when the directory cannot be created. The caller then gets no
        // URI.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(SystemDate.getDate());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".bmp");
        }

        return mediaFile;
    }
}
