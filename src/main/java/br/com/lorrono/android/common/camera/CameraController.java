/*
 * Starts photo capture for a screen, using an AbstractFotoController subclass that it builds by
 * reflection. The takePictureShowList overloads fill in defaults and end in one method that asks
 * the controller for its existing photos. With none it goes straight to the camera; otherwise it
 * opens CameraListActivity. The takePicture overloads end in one call to CameraManager's custom
 * camera. That call passes capture settings read from AppConfig, fixed defaults, and a listener
 * that saves the result through the controller and then informs the optional confirm listener.
 */
package br.com.lorrono.android.common.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.comercial.client.saos.entity.commons.CoordenadaGPS;

import java.lang.reflect.Constructor;
import java.util.List;

public class CameraController {

    /**
     * Fixed capture defaults passed by takePicture; unlike the CameraParameters fields, they are
     * not read from AppConfig.
     */
    private static final Camera DEFAULT_CAMERA = Camera.BACK_CAMERA;
    private static final int DEFAULT_CAMERA_TYPE = 1;
    private static final boolean DEFAULT_TIMER = false;
    private static final boolean DEFAULT_CONFIRM_PREVIEW = true;
    private static final boolean DEFAULT_LOAD_LAST_STATE = true;
    private static final boolean DEFAULT_SHOW_DATE = true;
    private static final boolean DEFAULT_SHOW_GPS = true;
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TEXT_COLOR = Color.YELLOW;
    private static final int DEFAULT_IMG_QUALITY = 75;
    private static final int DEFAULT_IMG_WIDTH = 640;
    private static final int DEFAULT_IMG_HEIGHT = 480;

    public static final String QTD_PICTURES = "QTD_PICTURES";

    /**
     * Builds the capture settings from AppConfig, giving the matching DEFAULT_ constant as the
     * second argument for each key. The format is always JPEG, and the GPS coordinate, which may
     * be null, is stored as given.
     */
    private CameraParameters getParametersFoto(Context context, CoordenadaGPS coord) {
        CameraParameters cp = new CameraParameters();
        cp.setShowDate(AppConfig.getInstance(context).getBoolean("FOTO_SHOW_DATE", DEFAULT_SHOW_DATE));
        cp.setShowGPS(AppConfig.getInstance(context).getBoolean("FOTO_SHOW_GPS", DEFAULT_SHOW_GPS));
        cp.setTextSize(AppConfig.getInstance(context).getInt("FOTO_TEXT_SIZE", DEFAULT_TEXT_SIZE));
        cp.setWidth(AppConfig.getInstance(context).getInt("FOTO_IMG_WIDTH", DEFAULT_IMG_WIDTH));
        cp.setHeight(AppConfig.getInstance(context).getInt("FOTO_IMG_HEIGHT", DEFAULT_IMG_HEIGHT));
        cp.setQuality(AppConfig.getInstance(context).getInt("FOTO_IMG_QUALITY", DEFAULT_IMG_QUALITY));
        cp.setTextColor(AppConfig.getInstance(context).getInt("FOTO_TEXT_COLOR", DEFAULT_TEXT_COLOR));
        cp.setFormat(Bitmap.CompressFormat.JPEG);
        cp.setCoordenadaGPS(coord);
        return cp;
    }

    /**
     * Shortest overload: coord, requestTakePicture and tipoFoto become null and both permission
     * flags false, so the list screen, if shown, is started without expecting a result.
     */
    public <Controller extends AbstractFotoController> void takePictureShowList(CustomActivity activity,
                                                                               Class<Controller> clsFotoController,
                                                                               Integer maxFotos, Bundle extras) throws Exception {
        takePictureShowList(activity, clsFotoController, maxFotos, extras, null);
    }

    public <Controller extends AbstractFotoController> void takePictureShowList(CustomActivity activity,
                                                                               Class<Controller> clsFotoController,
                                                                               Integer maxFotos, Bundle extras,
                                                                               Integer requestTakePicture) throws Exception {
        takePictureShowList(activity, clsFotoController, null,
                maxFotos, extras, requestTakePicture);
    }

    public <Controller extends AbstractFotoController> void takePictureShowList(CustomActivity activity,
                                                                               Class<Controller> clsFotoController,
                                                                               CoordenadaGPS coord,
                                                                               Integer maxFotos, Bundle extras) throws Exception {
        takePictureShowList(activity, clsFotoController, coord,
                maxFotos, extras, null);
    }

    /**
     * Fills tipoFoto with null and both permission flags with false before calling the full
     * overload.
     */
    public <Controller extends AbstractFotoController> void takePictureShowList(CustomActivity activity,
                                                                               Class<Controller> clsFotoController,
                                                                               CoordenadaGPS coord,
                                                                               Integer maxFotos, Bundle extras,
                                                                               Integer requestTakePicture) throws Exception {
        takePictureShowList(activity, clsFotoController, coord, maxFotos,
                extras, requestTakePicture, null, false, false);
    }

    /**
     * Full overload. Example: called with maxFotos 5 and requestTakePicture 7, a controller whose
     * getListFotos returns an empty list opens the camera at once, and maxFotos is not used. With
     * two stored photos it starts CameraListActivity for a result with request code 7.
     */
    public <Controller extends AbstractFotoController> void takePictureShowList(CustomActivity activity,
                                                                               Class<Controller> clsFotoController,
                                                                               CoordenadaGPS coord,
                                                                               Integer maxFotos, Bundle extras,
                                                                               Integer requestTakePicture,
                                                                               String tipoFoto, boolean permiteAlterarObservacao,
                                                                               boolean permiteAlterarEnviar) throws Exception {
        // A null class is rejected up front; a class without a public (Context) constructor
        // instead fails in getConstructor with NoSuchMethodException.
        if (clsFotoController == null) {
            throw new IllegalArgumentException("Não foi definido nenhuma classe controladora de fotos");
        }
        getParametersFoto(activity, coord);
        Constructor<Controller> construc = clsFotoController.getConstructor(Context.class);
        Controller fotoController = construc.newInstance(activity);
        // getListFotos must return a non-null list, since its size decides whether the list screen
        // or the camera is shown.
        List<FotoDecorator> list = fotoController.getListFotos(extras, requestTakePicture);
        if (list.size() == 0) {
            // No confirm listener is given here, so after the capture the photo is only saved
            // through the controller.
            takePicture(activity, fotoController, coord, null, extras, requestTakePicture, tipoFoto, permiteAlterarObservacao);
        } else {
            // The list activity gets the controller class rather than the instance, together with
            // all other arguments.
            Intent i = CameraListActivity.getIntent(activity, clsFotoController, coord, maxFotos,
                    extras, requestTakePicture, tipoFoto, permiteAlterarObservacao, permiteAlterarEnviar);
            // requestTakePicture is used as the request code; when the shorter overloads pass
            // null, the list screen is opened without expecting a result.
            if (requestTakePicture == null) {
                activity.startActivity(i);
            } else {
                activity.startActivityForResult(i, requestTakePicture);
            }
        }
    }

    /**
     * Overloads without coord pass null for it; this one also passes null tipoFoto and false for
     * permiteAlterarObservacao.
     */
    public <Controller extends AbstractFotoController> void takePicture(CustomActivity activity,
                                                                        final Controller fotoController,
                                                                        OnCameraConfirmListener confirmListener,
                                                                        final Bundle extras, Integer requestTakePicture) throws Exception {
        takePicture(activity, fotoController, null, confirmListener, extras, requestTakePicture, null, false);
    }

    public <Controller extends AbstractFotoController> void takePicture(CustomActivity activity,
                                                                        final Controller fotoController,
                                                                        OnCameraConfirmListener confirmListener,
                                                                        final Bundle extras, Integer requestTakePicture,
                                                                        String tipoFoto, boolean permiteAlterarObservacao) throws Exception {
        takePicture(activity, fotoController, null, confirmListener, extras,
                requestTakePicture, tipoFoto, permiteAlterarObservacao);
    }

    public <Controller extends AbstractFotoController> void takePicture(final CustomActivity activity,
                                                                        final Controller fotoController,
                                                                        CoordenadaGPS coord,
                                                                        final OnCameraConfirmListener confirmListener,
                                                                        final Bundle extras, Integer requestTakePicture,
                                                                        String tipoFoto, boolean permiteAlterarObservacao) throws Exception {

        // CameraManager receives the listener, the AppConfig settings and the fixed defaults, and
        // reports the capture back through the listener.
        CameraManager.getInstance().takePictureCustomCamera(activity,
                new OnCameraResultListener() {
                    @Override
                    public Bundle onResult(byte[] file, String observacoes, Integer requestTakePicture) {
                        try {
                            // The photo is saved before onConfirm runs, so a failing save skips
                            // the confirm listener.
                            fotoController.saveFoto(file, observacoes, requestTakePicture, extras);
                            if (confirmListener != null) {
                                confirmListener.onConfirm(file, extras);
                            }
                        } catch (Exception e) {
                            // Errors from saving or from onConfirm are handed to the activity
                            // instead of propagating into CameraManager.
                            activity.onException(e);
                        }
                        // extras is returned in every case, including after an exception.
                        return extras;
                    }

                    @Override
                    public void onBackPressed() {
                        // Cancelling reaches only the confirm listener; nothing is removed through
                        // the controller.
                        if (confirmListener != null) {
                            confirmListener.onCancel(extras);
                        }
                    }
                }, getParametersFoto(activity, coord), DEFAULT_CAMERA, DEFAULT_CAMERA_TYPE, DEFAULT_TIMER,
                DEFAULT_CONFIRM_PREVIEW, DEFAULT_LOAD_LAST_STATE, requestTakePicture, tipoFoto, permiteAlterarObservacao);
    }
}
