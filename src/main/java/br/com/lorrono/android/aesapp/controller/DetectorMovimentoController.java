/*
 * Turns GPS speed readings into a moving alert. startDetectorMoving stores the ALERTAR_MOVIMENTO
 * parameter as true and checks location setup. If the shared GpsController is idle, it then
 * registers a listener whose better-location callbacks feed validateLocation. A reading at or
 * above the configured speed opens MovimentoActivity when an activity is at hand to launch it,
 * stopping updates first. A slower reading just stops updates. The controller is one lazily
 * created instance.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import br.com.lorrono.android.aesapp.activity.MovimentoActivity;
import br.com.lorrono.android.aesapp.activity.helpers.ActivityHelper;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.gps.GpsController;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

public class DetectorMovimentoController extends AbstractInAppController {

    private static DetectorMovimentoController instance;

    private DetectorMovimentoController(Context context) {
        super(context);
    }

    /**
     * Built on the first call with CustomApplication.getContext(); later calls return the same
     * object.
     */
    public static DetectorMovimentoController getInstance() {
        if (instance == null) {
            instance = new DetectorMovimentoController(CustomApplication.getContext());
        }
        return instance;
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * The flag is stored as a system parameter, not in a field, so isAlertarMovimento reads it
     * back through a new ParametrosSistemaController on each call.
     */
    public void setAlertarMovimento(boolean alertarMovimento) throws AppException {
        ParametrosSistemaController parametrosSistemaController = new ParametrosSistemaController(getContext());
        parametrosSistemaController.setBoolean(EnumParametroSistema.ALERTAR_MOVIMENTO, null, alertarMovimento);
    }

    public boolean isAlertarMovimento() throws AppException {
        ParametrosSistemaController parametrosSistemaController = new ParametrosSistemaController(getContext());
        boolean aletarMovimento = parametrosSistemaController.getBoolean(EnumParametroSistema.ALERTAR_MOVIMENTO, null);
        return aletarMovimento;
    }

    public float getMaxLocationSpeed() {
        // Default in m/s (about 10 km/h)
        float speed = AppConfig.getInstance(getContext()).getFloat("MAX_SPEED_LOCATION_DETECTOR_MOVING", 2.77778F);
        return speed;
    }

    /**
     * The flag gates everything: while it is false, readings are only logged. Any exception,
     * including a failing parameter read, is logged here and not passed back to the GPS callback.
     */
    public void validateLocation(Location location) {
        try {
            float speed = location.getSpeed();
            getLog().info("Nova localização, speed: " + speed);

            if (isAlertarMovimento()) {
                // The test is inclusive: with the default limit, 3.0 m/s opens the alert and 2.0
                // m/s stops detection.
                if (speed >= getMaxLocationSpeed()) {
                    getLog().info("Iniciando Activity de alerta de movimento, speed " + speed);
                    startMovingActivity();
                } else {
                    getLog().info("Finalizando detector de movimento, speed " + speed);
                    // Updates stay off until startDetectorMoving runs again, and the flag is left
                    // as it is.
                    stopDetectorMoving();
                }
            }
        } catch (Exception e) {
            getLog().error("Erro ao validar nova localização do dispositivo", e);
        }
    }

    /**
     * Updates stop before the screen opens, so later fast readings do not launch it again. With no
     * current activity of either kind, only a warning is logged and updates keep running, so the
     * next fast reading retries.
     */
    public void startMovingActivity() {
        Intent intent = new Intent(getContext(), MovimentoActivity.class);

        if (CustomActivity.getCurrentActivity() != null) {
            stopDetectorMoving();
            CustomActivity.getCurrentActivity().startActivity(intent);
        } else if (ActivityHelper.currentPlainActivity != null) {
            stopDetectorMoving();
            ActivityHelper.currentPlainActivity.startActivity(intent);
        } else {
            getLog().warn("Nenhuma Activity ativa para abertura da tela em movimento.");
        }
    }

    /**
     * The flag is set first, so the first reading already sees it. When GpsController is already
     * requesting updates, the listener in place is kept and nothing is restarted. A failure in any
     * step is only logged, and the steps after it are skipped.
     */
    public void startDetectorMoving(Context context) {
        try {
            setAlertarMovimento(true);

            SetupController setupController = new SetupController(context);
            setupController.validateLocationEnabled();

            GpsController gps = GpsController.getInstance();
            if (!gps.isStartRequestUpdates()) {
                gps.setOnLocationChangedListener(new DetectorMovingListener());
                gps.startRequestUpdates();
            }
        } catch (Exception e) {
            getLog().error("Erro ao iniciar processo de detecção de movimento", e);
        }
    }

    /**
     * Leaves the listener and the alert flag untouched.
     */
    public void stopDetectorMoving() {
        try {
            GpsController gps = GpsController.getInstance();
            if (gps.isStartRequestUpdates()) {
                gps.stopRequestUpdates();
            }
        } catch (Exception e) {
            getLog().error("Erro ao finalizar processo de detecção de movimento", e);
        }
    }

    /**
     * Inner class bound to this controller; only better-location events are acted on.
     */
    public class DetectorMovingListener implements GpsController.ILocationChangedListener {

        @Override
        public void onBetterLocationChanged(Location location) {
            validateLocation(location);
        }

        @Override
        public void onBetterLocationReachedDistance(Location location) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

}
