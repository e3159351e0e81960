/*
 * Android service that starts GPS location updates through the shared GpsController, giving it a
 * business listener named in the start intent, and stops the updates when destroyed. Updates are
 * configured and started only if the controller is not already requesting them, so a later start
 * does not replace the listener already in use.
 */
package br.com.lorrono.android.common.service;

import android.content.Intent;
import android.os.IBinder;

import br.com.lorrono.android.common.gps.GpsController;
import br.com.lorrono.android.common.lifecycle.CustomService;

/**
 * Serviço específico para ler as coordenadas GPS.
 */
public class GpsService extends CustomService {

    /**
     * Intent extra holding the fully qualified name of a GpsController.ILocationChangedListener
     * class with a public no-argument constructor.
     */
    public static final String LOCATION_LISTENER_EXTRA_CLASS = "LOCATION_LISTENER_EXTRA";
    private GpsController.ILocationChangedListener listener;
    private Long sleepService;
    private static GpsService instance;

    public GpsService() {
        super();
        instance = GpsService.this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setupGpsService(intent, flags, startId);
        getLog().debug("onStartCommand");
        // START_STICKY makes Android recreate the service after it is killed, and such a restart
        // can pass a null intent, which setupGpsService only logs.
        return START_STICKY;
    }


    public void setupGpsService(Intent intent, int flags, int startId) {
        if (intent == null) {
            getLog().info("Não é possível iniciar o Serviço, intent NULL.");
        } else {

            String listenerClass = intent.getStringExtra(LOCATION_LISTENER_EXTRA_CLASS);

            if (listenerClass == null || listenerClass.trim().equals("")) {
                getLog().info("Listener de negócio não definido para o serviço GPS.");
            } else {
                try {
                    // Loaded and instantiated by reflection; a missing class, a failing
                    // constructor or a class that is not a listener is logged and leaves listener
                    // unchanged, possibly null.
                    Object instance = Class.forName(listenerClass).newInstance();
                    listener = (GpsController.ILocationChangedListener) instance;
                } catch (Exception e) {
                    getLog().error(
                            String.format("Erro ao inicializar listener %s", listenerClass),
                            e);
                }
            }
            try {
                GpsController mGpsController = GpsController.getInstance();
                // Skipping setup while updates are running keeps a repeated start from
                // reconfiguring the controller; the listener passed may be null.
                if (!mGpsController.isStartRequestUpdates()) {
                    mGpsController.setupGpsConfigs(listener);
                    mGpsController.startRequestUpdates();
                }

            } catch (Exception e) {
                String message = new StringBuilder("Erro inesperado no GpsService: ")
                        .append(e.getClass()).append(", ").append(e.getMessage()).toString();
                getLog().error(message, e);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Stops updates on the shared controller so location requests do not outlive the service.
        GpsController.getInstance().stopRequestUpdates();
        getLog().debug("onDestroy");
        super.onDestroy();
    }

}
