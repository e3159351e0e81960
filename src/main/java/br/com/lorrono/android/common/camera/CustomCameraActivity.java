/*
 * Drives a full-screen capture screen on the legacy android.hardware.Camera API, started through
 * the getIntent factories whose extras loadParams reads back into fields. onCreate opens a camera
 * and attaches a CameraPreview to the layout. It also restores or stores the camera and flash
 * choices through AppConfig, and looks up the accelerometer and magnetometer whose readings steer
 * the preview rotation. A capture goes through autofocus, then the shared PictureCallback writes
 * the bytes to a file and hands it either to CameraPreviewActivity (timer mode) or to
 * CameraManager listeners. Results coming back from the preview activity are relayed in
 * onActivityResult, which either finishes with RESULT_OK or re-arms the controls, and then deletes
 * the temporary files. onPause releases the camera and drops the preview, and onResume reopens
 * both.
 */
package br.com.lorrono.android.common.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.ApplicationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

public class CustomCameraActivity extends CustomActivity
{
    /**
     * Values for cameraType; CAMERA_TABLET is also the default when the CAMERA_TYPE extra is
     * absent, and setViewValues enlarges the button panel only for it.
     */
    public static final int CAMERA_TABLET = 0;
    public static final int CAMERA_SMARTPHONE = 1;

    /**
     * The ordinals serve as request codes: CAMERA_PREVIEW_ACTIVITY is 0 and
     * CAMERA_PREVIEW_CONFIRM_ACTIVITY is 1, and onActivityResult treats only 1 as a confirmed
     * capture.
     */
    public enum ActivityType
    {
        CAMERA_PREVIEW_ACTIVITY,
        CAMERA_PREVIEW_CONFIRM_ACTIVITY
    }

    /**
     * Static, so the selected camera is shared by every instance and readable through getCameraId;
     * loadLastState and getCameraInstance both overwrite it.
     */
    private static int cameraId;

    private int cameraType;
    private int timerCounter;
    private String title;
    /**
     * Passed on untouched to CameraPreviewActivity and CameraManager listeners; it is 0 when the
     * launching intent lacks REQUEST_TAKE_PICTURE, since Bundle.getInt defaults to 0.
     */
    private Integer reqTakePicture;
    private boolean enableObservacao;
    /**
     * When true, the camera id and flash mode stored in AppConfig are reapplied; when false,
     * setupCamera stores the current camera id instead.
     */
    private boolean loadLastState;
    private boolean timer;
    
    private ImageView timerImage;
    private ImageView flashImageButton;
    private ImageView changeImageButton;
    private Runnable runnableTimer;
    private Handler handlerTimer;

    /**
     * Holds a camera and callback carried across a configuration change; when non-null,
     * setupCamera reuses them instead of opening a new camera.
     */
    private SavedState savedState;
    private android.hardware.Camera camera;
    private android.hardware.Camera.PictureCallback picture;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Fractional pinch zoom level; ScaleListener moves it by 0.5 per scale event and truncates it
     * to an int, so two events are needed per camera zoom step.
     */
    private float currentZoom = 0;

    private FrameLayout previewFrame;
    private CameraPreview preview;

    private RelativeLayout captureImageButton;

    @Override protected void loadParams(Bundle savedInstanceState) throws Exception
    {
        // Every getIntent overload puts CAMERA_ID, so the Integer cast has a value; absent
        // booleans read as false and absent ints as 0.
        Bundle bundle = getIntent().getExtras();
        cameraId = ((Integer) bundle.get("CAMERA_ID"));
        loadLastState = bundle.getBoolean("LOAD_LAST_STATE");
        title = bundle.getString("TITLE");
        enableObservacao = bundle.getBoolean("ENABLE_OBSERVACAO");
        reqTakePicture = bundle.getInt("REQUEST_TAKE_PICTURE");

        if(bundle.containsKey("CAMERA_TYPE"))
        {
            cameraType = bundle.getInt("CAMERA_TYPE");
        }
        else
        {
            cameraType = CAMERA_TABLET;
        }

        // TIMER_SECONDS is read only when TIMER is present; startTimer sets timerCounter to 5 when
        // the countdown begins.
        if (bundle.containsKey("TIMER"))
        {
            timer = bundle.getBoolean("TIMER");
            timerCounter = bundle.getInt("TIMER_SECONDS");
        }
        else
        {
            timer = false;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first because setupCamera needs the layout views and launch
        // fields in place; loadLastState then needs the camera, preview and flash button that
        // setupCamera created.
        super.onCreate(savedInstanceState);
        setupCamera();
        loadLastState();
        
        try {
            // Sensors are only looked up here; onResume registers the listeners and onPause
            // unregisters them. A sensor the device lacks leaves its field null.
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        } catch (Exception e) {
            Toast.makeText(CustomCameraActivity.this, "Hardware compatibility issue", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Smooths gravity, refreshes the compass orientation, then turns the gravity direction in the
     * screen plane into a tilt angle between -180 and 180 degrees that picks one of two preview
     * rotations.
     */
    void onAccelerometerSensorChanged(SensorEvent event)
    {
        has_gravity = true;
        // low-pass filter on the gravity vector
        for (int i = 0; i < 3; i++)
        {
            // Exponential low-pass with sensor_alpha 0.8: starting from 0 and reading 10 twice
            // gives 0.8*0+0.2*10 = 2.0, then 0.8*2+0.2*10 = 3.6, so shakes are damped while the
            // vector converges on the true gravity.
            gravity[i] = sensor_alpha * gravity[i] + (1.0f - sensor_alpha) * event.values[i];
        }
        calculateGeoDirection();

        double x = gravity[0];
        double y = gravity[1];
        // Angle of gravity around the screen normal: held upright, x = 0 and y = 9.8 give 0
        // degrees; turned so x = 9.8 and y = 0, atan2(-9.8, 0) is -90 degrees, which becomes 270
        // here and -90 again after the wrap below.
        level_angle = Math.atan2(-x, y) * 180.0 / Math.PI;
        if (level_angle < -0.0)
            level_angle += 360.0;
        // Subtracts current_orientation and wraps back into [-180, 180] so the comparisons below
        // only need one range.
        level_angle -= (float) current_orientation;
        if (level_angle < -180.0)
            level_angle += 360.0;
        else if (level_angle > 180.0)
            level_angle -= 360.0;

        // Each branch maps one half of the circle to rotation 0 and the other half to rotation
        // 180; preview is null-checked because onPause clears it.
        int defaultDeviceOrientation = ApplicationUtil.getDeviceDefaultOrientation(this);
        if (defaultDeviceOrientation == 1)
        {
            // For value 1, angles from -180 to 0 keep rotation 0 and angles from 0 to 180 flip it;
            // e.g. -90 keeps the upright setting and 90 flips. At exactly 0 this first test wins.
            if (level_angle <= 0.0 && level_angle >= -90.0 || level_angle <= -90.0 && level_angle >= -180.0)
            {
                if (preview != null)
                    preview.changeCameraRotation(0);
                currentOrientation = "EM_PE";
            }
            else if (level_angle >= 0.0 && level_angle <= 90.0 || level_angle >= 90.0 && level_angle <= 180.0)
            {
                if (preview != null)
                    preview.changeCameraRotation(180);
                currentOrientation = "PONTA_CABECA";
            }
        }
        else if (defaultDeviceOrientation == 2)
        {
            // For value 2 the split lies around 0 instead: angles within [-90, 90], e.g. 45, keep
            // rotation 0, and angles beyond ±90, e.g. 135, flip to 180.
            if (level_angle >= 0.0 && level_angle <= 90.0 || level_angle <= 0.0 && level_angle >= -90.0)
            {
                if (preview != null)
                    preview.changeCameraRotation(0);
                currentOrientation = "EM_PE";
            }
            else if (level_angle <= -90.0 && level_angle >= -180.0 || level_angle >= 90.0 && level_angle <= 180.0)
            {
                if (preview != null)
                    preview.changeCameraRotation(180);
                currentOrientation = "PONTA_CABECA";
            }
        }
    }

    /**
     * Smooths the magnetic vector with the same filter as gravity and refreshes the orientation;
     * it does not touch the preview rotation.
     */
    void onMagneticSensorChanged(SensorEvent event)
    {
        has_geomagnetic = true;
        // low-pass filter on the geomagnetic vector
        for (int i = 0; i < 3; i++)
        {
            geomagnetic[i] = sensor_alpha * geomagnetic[i] + (1.0f - sensor_alpha) * event.values[i];
        }
        calculateGeoDirection();
    }

    private void calculateGeoDirection()
    {
        // Runs only once both sensors have reported; getRotationMatrix returns false when the two
        // vectors do not yield a valid matrix, and the previous geo_direction is then kept.
        if (has_gravity && has_geomagnetic
                && SensorManager.getRotationMatrix(deviceRotation, deviceInclination, gravity, geomagnetic))
        {
            // Remapping onto X and Z expresses the rotation as if the device stands upright with
            // the camera facing out, so getOrientation fills geo_direction with azimuth, pitch and
            // roll in radians for that pose.
            SensorManager.remapCoordinateSystem(deviceRotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, cameraRotation);
            SensorManager.getOrientation(cameraRotation, geo_direction);
        }
    }

    /**
     * Moves the zoom by one step: true zooms in up to getMaxZoom and false zooms out down to 0; at
     * either bound the value is left as is. The parameters are written back even when zoom is
     * unsupported and only the toast was shown.
     */
    public void zoomCamera(boolean zoomInOrOut) {
        if (camera != null) {
            android.hardware.Camera.Parameters parameter = camera.getParameters();
            if (parameter.isZoomSupported()) //check if the camera support zoom
            {
                int MAX_ZOOM = parameter.getMaxZoom(); //get the maximum zoom from camera
                int currnetZoom = parameter.getZoom(); //get the current zoom
                if (zoomInOrOut && currnetZoom < MAX_ZOOM && currnetZoom >= 0) //check if we want to zoom in
                    parameter.setZoom(++currnetZoom);
                else if (!zoomInOrOut && currnetZoom <= MAX_ZOOM && currnetZoom > 0)//check if we want to zoom out
                    parameter.setZoom(--currnetZoom);
            } else
                Toast.makeText(CustomCameraActivity.this, "Zoom Not Avaliable", Toast.LENGTH_LONG).show();
            camera.setParameters(parameter); //update camera parameters
        }
    }


    /**
     * Minimal launch: a null cameraId becomes 0, and loadParams then falls back to CAMERA_TABLET,
     * no timer, a null title and REQUEST_TAKE_PICTURE 0.
     */
    public static Intent getIntent(Activity activity, Integer cameraId, boolean loadLastState)
    {
        Intent intent = new Intent(activity, CustomCameraActivity.class);
        if(cameraId == null)
            intent.putExtra("CAMERA_ID", 0);
        else
            intent.putExtra("CAMERA_ID", cameraId);

        intent.putExtra("LOAD_LAST_STATE", loadLastState);
        return intent;
    }

    /**
     * Adds the countdown flags; loadParams reads TIMER_SECONDS only because TIMER is present in
     * this intent.
     */
    public static Intent getIntent(Activity activity, Integer cameraId, boolean loadLastState, boolean timer, Integer timerSeconds)
    {
        Intent intent = new Intent(activity, CustomCameraActivity.class);
        if(cameraId == null)
            intent.putExtra("CAMERA_ID", 0);
        else
            intent.putExtra("CAMERA_ID", cameraId);

        intent.putExtra("LOAD_LAST_STATE", loadLastState);
        intent.putExtra("TIMER", timer);
        intent.putExtra("TIMER_SECONDS", timerSeconds);
        return intent;
    }

    /**
     * Full launch with layout type, title, note flag and request code, all forwarded to
     * CameraPreviewActivity and CameraManager when a picture is taken.
     */
    public static Intent getIntent(Activity activity, Integer cameraId, int cameraType, boolean timer, boolean loadLastState, String title, boolean enableObservacao, Integer reqTakePicture) {

        Intent intent = new Intent(activity, CustomCameraActivity.class);
        if(cameraId == null)
            intent.putExtra("CAMERA_ID", 0);
        else
            intent.putExtra("CAMERA_ID", cameraId);

        intent.putExtra("LOAD_LAST_STATE", loadLastState);
        intent.putExtra("CAMERA_TYPE", cameraType);
        intent.putExtra("TIMER", timer);
        intent.putExtra("TITLE", title);
        intent.putExtra("ENABLE_OBSERVACAO", enableObservacao);
        intent.putExtra("REQUEST_TAKE_PICTURE", reqTakePicture);
        return intent;
    }

    /**
     * Commits after each put, so every stored value is written before getAttribute reads it back.
     */
    private void putAttribute(Context context, String key, String value) throws Exception
    {
        AppConfig.getInstance(context).putString(key, value);
        AppConfig.getInstance(context).commit();
    }

    /**
     * Returns an empty string for an unset key, which loadLastState treats as nothing stored.
     */
    private String getAttribute(Context context, String key) throws Exception
    {
        return AppConfig.getInstance(context).getString(key, "");
    }

    /**
     * Chooses the capture resolution through getSize and applies it to params; the caller still
     * has to pass params to camera.setParameters.
     */
    private void setupPictureSize(android.hardware.Camera.Parameters params)
    {
        android.hardware.Camera.Size size = getSize(params);
        params.setPictureSize(size.width, size.height);
    }

    /* returns the size that we want to use for the picture */
    private android.hardware.Camera.Size getSize(android.hardware.Camera.Parameters params)
    {
        // Tries three sources in order: the CameraManager preferred width and height, then
        // CameraResolution.DEFAULT, then the first size the camera lists; e.g. if 1920x1080 is
        // preferred but unsupported while the default is supported, the default is used.
        int[] preferred = CameraManager.getInstance().getPreferredSize();
        List<android.hardware.Camera.Size> sizes = params.getSupportedPictureSizes();

        android.hardware.Camera.Size ret = findSize(preferred[0], preferred[1], sizes);
        if (ret == null)
        {
            CameraResolution res = CameraResolution.DEFAULT;
            ret = findSize(res.getWidth(), res.getHeight(), sizes);

            if (ret == null)
                ret = sizes.get(0); // fall back to the first supported size
        }

        return ret;
    }

    /**
     * Exact match on both width and height, first hit in list order, null when none matches.
     */
    private android.hardware.Camera.Size findSize(int width, int height, List<android.hardware.Camera.Size> sizes)
    {
        android.hardware.Camera.Size ret = null;

        for (android.hardware.Camera.Size size : sizes)
        {
            if (size.width == width && size.height == height)
            {
                ret = size;
                break;
            }
        }

        return ret;
    }

    // sensors
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Row-major 3x3 matrices filled by calculateGeoDirection: deviceRotation and deviceInclination
     * come from getRotationMatrix, and cameraRotation is the remapped copy.
     */
    private float[] deviceRotation = new float[9];
    private float[] cameraRotation = new float[9];
    private float[] deviceInclination = new float[9];
    /**
     * Azimuth, pitch and roll in radians, written by SensorManager.getOrientation.
     */
    private float[] geo_direction = new float[3];
    
    /**
     * Weight kept from the previous filtered value; values closer to 1 smooth more and react more
     * slowly.
     */
    private final float sensor_alpha = 0.8f;
    /**
     * Set on the first reading of each sensor so calculateGeoDirection waits for real data instead
     * of the zero-filled arrays.
     */
    private boolean has_gravity = false;
    private boolean has_geomagnetic = false;

    /**
     * Last tilt in degrees within [-180, 180], as computed in onAccelerometerSensorChanged.
     */
    private double level_angle = 0;

    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer = null;
    private Sensor mSensorMagnetic = null;
    /**
     * Holds one of the two literals set by onAccelerometerSensorChanged, starting at "EM_PE"
     * before any reading.
     */
    private String currentOrientation = "EM_PE";
    /**
     * Degrees subtracted from level_angle before the two-way split.
     */
    private int current_orientation = 0;

    /**
     * Separate listeners let each sensor route to its own handler; they are registered in onResume
     * and unregistered in onPause.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener()
    {
        @Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        @Override public void onSensorChanged(SensorEvent event)
        {
            onAccelerometerSensorChanged(event);
        }
    };

    private SensorEventListener magneticListener = new SensorEventListener()
    {
        @Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        @Override public void onSensorChanged(SensorEvent event)
        {
            onMagneticSensorChanged(event);
        }
    };

    /**
     * Builds a one-shot, 700 ms linear rotation about the view's centre from `from` to `to`. A
     * RotateAnimation does not change the view itself, so the end listener sets the view's
     * rotation to angle to keep it there afterwards. The pivot uses the size at build time, so a
     * view not yet laid out pivots at 0,0.
     */
    private RotateAnimation getAnimation(final float angle, float from, float to, final View image)
    {
        RotateAnimation anim = new RotateAnimation(from, to,
                image.getWidth() / 2,
                image.getHeight() / 2);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.setDuration(700);
        Animation.AnimationListener listener = new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) { }

            @Override public void onAnimationRepeat(Animation animation) { }

            @Override public void onAnimationEnd(Animation animation)
            {
                image.setRotation(angle);
            }
        };
        anim.setAnimationListener(listener);
        return anim;
    }

    private void setupCamera()
    {
        try
        {
            // On a fresh launch the chosen id is stored for a later restore; only ids 0 and 1 are
            // stored, and any other id leaves the previous value in place.
            if(!loadLastState)
            {
                if(cameraId == 0)
                    putAttribute(CustomCameraActivity.this, "MOBUSS_CAMERA_ID", "0");
                else if(cameraId == 1)
                    putAttribute(CustomCameraActivity.this, "MOBUSS_CAMERA_ID", "1");
            }
        } catch (Exception e) {
            onException(e);
        }

        // Reuses a camera carried over through savedState; otherwise getCameraInstance opens one
        // based on the static cameraId.
        if (savedState != null)
            camera = savedState.camera;
        else
            camera = getCameraInstance(false);

        preview = new CameraPreview(this, camera, cameraType);

        previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
        previewFrame.addView(preview);

        // Follows addView of the preview because checkTimer adds the countdown image to the same
        // frame, on top of it.
        checkTimer();

        if (savedState != null)
            picture = savedState.picture;
        else
        {
            // Runs on capture: writes the bytes delivered by takePicture to a new file, then
            // either hands the path to CameraPreviewActivity in timer mode or reports it straight
            // to CameraManager.
            picture = new android.hardware.Camera.PictureCallback()
            {
                @Override public void onPictureTaken(byte[] data, android.hardware.Camera camera)
                {
                    File pictureFile = getOutputMediaFile();
                    if (pictureFile == null)
                    {
                        Log.d(CustomCameraActivity.class.getName(), "Error creating media file, check storage permissions: ");
                    }
                    else
                    {
                        try
                        {
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            fos.write(data);
                            fos.close();
                            // In timer mode the shot goes through CameraPreviewActivity with
                            // request code 0, and onActivityResult then reports it as not
                            // confirmed.
                            if (timer)
                            {
                                Intent intent = CameraPreviewActivity.getIntent(CustomCameraActivity.this,
                                                                                pictureFile.getAbsolutePath(), null, false, enableObservacao, null, title, true, reqTakePicture);
                                startActivityForResult(intent, ActivityType.CAMERA_PREVIEW_ACTIVITY.ordinal());
                            }
                            else
                            {
                                // Reported directly with the preview's current rotation. When
                                // CameraManager does not ask for a confirmation step, the activity
                                // finishes at once with QTD_PICTURES 0; otherwise it stays open
                                // with the controls that takePicture disabled.
                                CameraManager.getInstance().fireOnCameraResultListener(Uri.fromFile(pictureFile), CustomCameraActivity.this, preview.getDegrees(), false, title, enableObservacao, null, reqTakePicture);
                                if (!CameraManager.getInstance().isPreviewConfirm())
                                {
                                    getIntent().putExtra("QTD_PICTURES", 0);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            Log.d(CustomCameraActivity.class.getName(), "Exception: " + e.getMessage());
                        }
                    }
                }
            };
        }

        flashImageButton = (ImageView) findViewById(R.id.img_button_flash);
        captureImageButton = getLayoutBtnCapture();
        changeImageButton = (ImageView) findViewById(R.id.img_button_change);

        captureImageButton.setOnClickListener(
            new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Shows the pressed background; onActivityResult restores the grey one after a
                    // cancelled confirm preview.
                    v.setBackgroundResource(R.drawable.camera_fundo_blue);
                    takePicture();
                }

            });

        flashImageButton.setOnClickListener(
            new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    try
                    {
                        android.hardware.Camera.Parameters params = camera.getParameters();
                        List<String> flashModes = params.getSupportedFlashModes();
                        if(flashModes != null)
                        {

                            // Toggles only between "on" and "off", and only when the camera lists
                            // FLASH_MODE_ON. Any other current mode, such as auto, is left
                            // unchanged, though the parameters are still written back. The choice
                            // is stored so loadLastState can restore it.
                            if (flashModes.contains(android.hardware.Camera.Parameters.FLASH_MODE_ON))
                            {
                                if(params.getFlashMode().equals("on"))
                                {
                                    params.setFlashMode("off");
                                    putAttribute(CustomCameraActivity.this, "MOBUSS_FLASH_MODE", "FLASH_MODE_OFF");
                                    flashImageButton.setEnabled(true);
                                    flashImageButton.setImageResource(R.drawable.camera_flash_off);

                                }
                                else if(params.getFlashMode().equals("off"))
                                {
                                    params.setFlashMode("on");
                                    putAttribute(CustomCameraActivity.this, "MOBUSS_FLASH_MODE", "FLASH_MODE_ON");
                                    flashImageButton.setImageResource(R.drawable.camera_flash_on);
                                    flashImageButton.setEnabled(true);

                                }


                                camera.setParameters(params);
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        onException(e);
                    }
                }

            });

        // Initial flash state by camera: id 0 starts with the flash-on icon and an enabled button,
        // id 1 with the off icon and a disabled button; loadLastState may change both afterwards.
        if(cameraId == 0)
        {
            flashImageButton.setImageResource(R.drawable.camera_flash_on);
            flashImageButton.setEnabled(true);
        }
        else if(cameraId == 1)
        {
            flashImageButton.setImageResource(R.drawable.camera_flash_off);
            flashImageButton.setEnabled(false);
        }

        // The camera-switch button stays hidden, although other methods enable and disable it.
        changeImageButton.setVisibility(View.GONE);
    }

    private void checkTimer()
    {
        // Timer mode: setViewConfig has already hidden the capture buttons, and the countdown
        // image overlays the preview.
        if (timer)
        {
            getImageTimer().setVisibility(View.VISIBLE);
            previewFrame.addView(getImageTimer());
            startTimer();
        }
    }

    /**
     * Starts a countdown of five. The first tick comes after 2000 ms and each later one after 1000
     * ms, so with the steps in TimerRunnable the capture fires about 6 seconds after this call.
     * Each call creates a new Handler and runnable.
     */
    private void startTimer()
    {
        timerCounter = 5;
        handlerTimer = new Handler();
        runnableTimer = new TimerRunnable();
        handlerTimer.postDelayed(runnableTimer, 2000);
    }

    public void loadLastState()
    {
        // On restore, reads the stored camera id and flash mode, reopens the camera if an id was
        // stored, applies the flash mode if the camera supports it, then sets the picture size;
        // otherwise only the picture size is applied.
        if(loadLastState)
        {
            try
            {
                String flashMode = getAttribute(CustomCameraActivity.this, "MOBUSS_FLASH_MODE");
                // This local shadows the static field, hence the qualified
                // CustomCameraActivity.cameraId below.
                String cameraId = getAttribute(CustomCameraActivity.this, "MOBUSS_CAMERA_ID");
                android.hardware.Camera.Parameters params = camera.getParameters();

                if(cameraId != null && !cameraId.isEmpty())
                {
                    if(cameraId.equals("1"))
                    {
                        CustomCameraActivity.cameraId = 1;
                        // For id 1 the flash button is disabled here, and the final check below
                        // swaps this icon for the off icon.
                        flashImageButton.setImageResource(R.drawable.camera_flash_on);
                        flashImageButton.setEnabled(false);
                    }
                    else if(cameraId.equals("0"))
                    {
                        flashImageButton.setEnabled(true);
                        CustomCameraActivity.cameraId = 0;
                    }

                    // A stored id forces a reopen with switchCam true even when it equals the
                    // current one. The preview is rebound to the new camera, then the frame is
                    // emptied and the preview added back.
                    releaseCamera();
                    camera = getCameraInstance(true);
                    // Parameters are re-read because the old object belongs to the released
                    // camera.
                    params = camera.getParameters();
                    preview.switchCamera(camera);
                    previewFrame.removeAllViews();
                    previewFrame.addView(preview);
                    changeImageButton.setEnabled(true);
                }

                // Flash values are those written by the flash button; a mode the camera does not
                // list is skipped and the icon keeps its earlier state.
                if(flashMode != null && !flashMode.isEmpty())
                {
                    List<String> flashModes = params.getSupportedFlashModes();

                    if(flashMode.equals("FLASH_MODE_OFF"))
                    {
                        if(flashModes != null && flashModes.contains(android.hardware.Camera.Parameters.FLASH_MODE_OFF))
                        {
                            params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                            flashImageButton.setImageResource(R.drawable.camera_flash_off);
                        }
                    }
                    else if(flashMode.equals("FLASH_MODE_ON"))
                    {
                        if(flashModes != null && flashModes.contains(android.hardware.Camera.Parameters.FLASH_MODE_ON))
                        {
                            params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_ON);
                            flashImageButton.setImageResource(R.drawable.camera_flash_on);
                        }
                    }
                }

                // Picture size is applied last, so a single setParameters commits the flash and
                // size changes together.
                setupPictureSize(params);
                camera.setParameters(params);

                // A disabled button always ends up showing the off icon, whatever mode was
                // restored.
                if(!flashImageButton.isEnabled())
                    flashImageButton.setImageResource(R.drawable.camera_flash_off);
            }
            catch (Exception e)
            {
                onException(e);
            }
        }
        else
        {
            // Without restore only the picture size is chosen.
            android.hardware.Camera.Parameters params = camera.getParameters();
            setupPictureSize(params);
            camera.setParameters(params);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // PATH comes back in the preview activity's result; when it is absent, nothing is reported
        // or deleted.
        File file = null;

        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null && bundle.containsKey("PATH"))
        {
            file = new File(intent.getExtras().getString("PATH"));
        }

        // On OK with a file, the picture is reported through CameraManager together with any
        // OBSERVACAO text. This activity then finishes with QTD_PICTURES 1 and the listener's
        // returned Bundle as ARGUMENTS.
        if(resultCode == Activity.RESULT_OK)
        {
            if(file != null)
            {
                try
                {
                    boolean confirmed = false;

                    // Only request code 1 marks the result as confirmed; request code 0, used in
                    // timer mode, is reported unconfirmed.
                    if(requestCode == ActivityType.CAMERA_PREVIEW_CONFIRM_ACTIVITY.ordinal())
                        confirmed = true;

                    String observacao = bundle.getString("OBSERVACAO");
                    Bundle argsResult = CameraManager.getInstance().fireOnCameraResultListener(Uri.fromFile(file), this, preview != null ? preview.getDegrees() : 0, confirmed, title, enableObservacao, observacao, reqTakePicture);

                    getIntent().putExtra("QTD_PICTURES", 1);
                    getIntent().putExtra("ARGUMENTS", argsResult);

                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
                catch (Exception e)
                {
                    onException(e);
                }
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
            // On cancel in timer mode the countdown image is reset and a fresh five-step countdown
            // starts, so another picture is taken automatically.
            if(timerImage != null){
                timerImage.setImageResource(R.drawable.camera_contador_5);
                startTimer();
            }

            // After a cancelled confirm preview, the controls that takePicture disabled are
            // enabled again and the button gets back its idle background.
            if(CameraManager.getInstance().isPreviewConfirm())
            {
                if(requestCode == ActivityType.CAMERA_PREVIEW_CONFIRM_ACTIVITY.ordinal()){
                    captureImageButton.setBackground(getDrawable(R.drawable.camera_fundo_grey));
                    captureImageButton.setEnabled(true);
                    changeImageButton.setEnabled(true);
                    flashImageButton.setEnabled(true);
                }
            }
        }

        // removing file
        if(file != null)
        {
            // Runs for every result that carried a PATH, after the listener has been called, so
            // listeners must copy what they need before returning; the "_preview" sibling file is
            // removed too.
            if(file.exists())
                file.delete();
            file = new File(file.getPath() + "_preview");
            if(file.exists())
                file.delete();
        }
    }

    @Override public void onBackPressed()
    {
        // Cancels a pending countdown tick so the timer cannot press the capture button after
        // leaving.
        if(handlerTimer != null && runnableTimer != null){
            handlerTimer.removeCallbacks(runnableTimer);
            runnableTimer = null;
        }

        // CameraManager listeners are told before the superclass handles the back press.
        CameraManager.getInstance().fireOnBackPressed();
        super.onBackPressed();
    }

    @Override protected void onResume()
    {
        // Registered here and unregistered in onPause, so sensor updates arrive only between those
        // two calls.
        mSensorManager.registerListener(accelerometerListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(magneticListener, mSensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);

        // Returns the camera still held, if any, or opens a new one; after onPause a new one is
        // opened because releaseCamera cleared the field.
        camera = getCameraInstance(false);
        // onPause sets preview to null, so after each pause the preview view is rebuilt and added
        // to the frame here.
        if (preview == null)
        {
            preview = new CameraPreview(this, camera, cameraType);
            previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
            previewFrame.addView(preview);
        }

        preview.setCamera(camera);
        // Reapplies the stored settings and picture size to the reopened camera, since a released
        // camera keeps no parameters.
        loadLastState();
        super.onResume();
    }

    @Override protected void onPause()
    {
        // Releases the camera for other apps, then detaches and drops the preview so onResume
        // builds a fresh one.
        super.onPause();
        releaseCamera();
        previewFrame.removeView(preview);
        preview = null;

        mSensorManager.unregisterListener(accelerometerListener);
        mSensorManager.unregisterListener(magneticListener);
    }

    /**
     * Stops the preview before releasing and clears the field, so getCameraInstance(false) opens a
     * new camera afterwards; a second call does nothing.
     */
    public void releaseCamera()
    {
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * With switchCam false an already open camera is returned as is; otherwise the camera whose
     * facing matches cameraId is opened.
     */
    public android.hardware.Camera getCameraInstance(boolean switchCam)
    {
        android.hardware.Camera c = null;

        if(camera != null && !switchCam)
        {
            c = camera;
        }
        else
        {
            // cameraId is compared with the ids of Camera.FRONT_CAMERA and Camera.BACK_CAMERA to
            // decide which facing to look for, and the first hardware camera with that facing is
            // opened.
            if (cameraId < android.hardware.Camera.getNumberOfCameras())
            {
                android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                for (int camId = 0; camId < android.hardware.Camera.getNumberOfCameras(); camId++)
                {
                    android.hardware.Camera.getCameraInfo(camId, cameraInfo);
                    boolean isFrontalSelected = cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
                                                && cameraId == Camera.FRONT_CAMERA.getCameraId();
                    boolean isBackwardsSelected = cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
                                                  && cameraId == Camera.BACK_CAMERA.getCameraId();
                    if (isFrontalSelected || isBackwardsSelected)
                    {
                        c = android.hardware.Camera.open(camId);
                        break;
                    }
                }
            }
            else
            {
                // An id that is not below the number of cameras resets the static id to 0 and
                // opens the default camera through Camera.open().
                cameraId = 0;
                c = android.hardware.Camera.open();
            }
        }

        c.getParameters().setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY);

        return c;
    }

    public static File getOutputMediaFile()
    {
        // Pictures go to a subfolder of the shared public Pictures directory, created on demand;
        // null means the folder could not be made, which the picture callback logs.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(SystemDate.getDate());
        // Names use the SystemDate time to the second, following the pattern yyyyMMdd_HHmmss with
        // an IMG_ prefix.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".bmp");

        return mediaFile;
    }

    /**
     * Inflates the layout; in timer mode both the button panel and the capture button are hidden
     * because the countdown triggers the capture.
     */
    @Override protected void setViewConfig() throws Exception
    {
        // setting the view
        setContentView(R.layout.camera_surface);

        if(timer)
        {
            getLayoutBtnCamera().setVisibility(View.GONE);
            getLayoutBtnCapture().setVisibility(View.GONE);
        }
    }

    @Override protected void setViewValues() throws Exception
    {
        TextView txtTitle = (TextView) findViewById(R.id.camera_title);
        // A null title hides the title view; an empty one still shows it.
        if(title != null){
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }
        else
            txtTitle.setVisibility(View.GONE);

        // On tablets the button panel height is set to 370; LayoutParams sizes are in pixels, not
        // dp.
        if (cameraType == CAMERA_TABLET)
        {
            RelativeLayout layoutButtons = getLayoutBtnCamera();
            ViewGroup.LayoutParams params = layoutButtons.getLayoutParams();
            params.height = 370;
            layoutButtons.setLayoutParams(params);
        }
        getLayoutBtnCapture().setBackgroundResource(R.drawable.camera_fundo_grey);
    }

    /**
     * The detector feeds pinch gestures to ScaleListener; onTouchEvent must forward events for it
     * to see them.
     */
    @Override protected void setViewListeners() throws Exception
    {
        mScaleDetector = new ScaleGestureDetector(CustomCameraActivity.this, new ScaleListener());
    }

    @Override public boolean onTouchEvent(MotionEvent ev)
    {
        // Every touch is passed to the scale detector and reported as handled.
        mScaleDetector.onTouchEvent(ev);
        return true;
    }

    private RelativeLayout getLayoutBtnCamera()
    {
        return (RelativeLayout) this.findViewById(R.id.cameraSurfacePanelButtons);
    }

    private RelativeLayout getLayoutBtnCapture()
    {
        return (RelativeLayout) this.findViewById(R.id.layoutButtonCapture);
    }

    /**
     * Creates the countdown image on first use and returns the same view afterwards.
     */
    private ImageView getImageTimer()
    {
        if(timerImage == null)
            inicializaTimer();
        return timerImage;
    }

    private void inicializaTimer()
    {
        timerImage = new ImageView(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                               ViewGroup.LayoutParams.WRAP_CONTENT);
        // 20 px margins from the top-left corner.
        params.setMargins(20, 20, 0, 0);
        timerImage.setLayoutParams(params);
        timerImage.setImageResource(R.drawable.camera_contador_5);
    }

    private void takePicture()
    {
        // Disables the controls so a second tap cannot start another capture while autofocus and
        // the picture are pending.
        captureImageButton.setEnabled(false);
        changeImageButton.setEnabled(false);
        flashImageButton.setEnabled(false);

        if (camera != null)
        {
            // focus first, then take the picture
            camera.autoFocus(new android.hardware.Camera.AutoFocusCallback()
            {
                // The picture is taken whether or not focus succeeded, through the field rather
                // than the callback's parameter.
                @Override public void onAutoFocus(boolean success, android.hardware.Camera camera)
                {
                    CustomCameraActivity.this.camera.takePicture(null, null, picture);
                }
            });
        }
    }

    public static Integer getCameraId()
    {
        return cameraId;
    }

    /**
     * Carries the open camera and callback over a configuration change instead of releasing them.
     */
    @Override public Object onRetainCustomNonConfigurationInstance()
    {
        // saving some states
        SavedState obj = new SavedState();
        obj.camera = camera;
        obj.picture = picture;
        return obj;
    }

    private class SavedState
    {
        android.hardware.Camera camera;
        android.hardware.Camera.PictureCallback picture;
    }

    /**
     * Each run first schedules the next tick while the counter is not 1, then decrements it and
     * shows the matching digit. From 5 it shows 4, 3, 2 and 1; the fifth run drops the counter to
     * 0, reaches default, cancels itself and presses the capture button.
     */
    private class TimerRunnable implements Runnable
    {
        @Override public void run()
        {
            if(timerCounter != 1){
                handlerTimer.removeCallbacks(runnableTimer);
                handlerTimer.postDelayed(runnableTimer, 1000);
            }

            timerCounter--;

            switch (timerCounter) {
            case 1:
                getImageTimer().setImageResource(R.drawable.camera_contador_1);
                break;

            case 2:
                getImageTimer().setImageResource(R.drawable.camera_contador_2);
                break;

            case 3:
                getImageTimer().setImageResource(R.drawable.camera_contador_3);
                break;

            case 4:
                getImageTimer().setImageResource(R.drawable.camera_contador_4);
                break;

            default:
                handlerTimer.removeCallbacks(runnableTimer);
                runnableTimer = null;
                captureImageButton.performClick();
                break;
            }
        }
    }

    /**
     * Spreading past scale factor 1 adds 0.5 and pinching below it subtracts 0.5, clamped to [0,
     * getMaxZoom]. For example, from 2.0 two spreads give 3.0 and zoom 3, and one pinch from there
     * gives 2.5, which is set as 2.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override public boolean onScale(ScaleGestureDetector detector)
        {
            if (camera != null)
            {
                android.hardware.Camera.Parameters parameter = camera.getParameters();
                if (parameter.isZoomSupported()) //check if the camera support zoom
                {
                    int MAX_ZOOM = parameter.getMaxZoom(); //get the maximum zoom from camera
                        
                    if (detector.getScaleFactor() > 1f) {
                        currentZoom += 0.5f;
                        if (currentZoom > MAX_ZOOM) {
                            currentZoom = MAX_ZOOM;
                        }
                    }
                    else if (detector.getScaleFactor() < 1f){
                        currentZoom -= 0.5f;
                        if (currentZoom < 0) {
                            currentZoom = 0;
                        }
                    }
                    parameter.setZoom((int)currentZoom);
                    camera.setParameters(parameter); //update camera parameters
                }
            }

            return true;
        }

    }
}
