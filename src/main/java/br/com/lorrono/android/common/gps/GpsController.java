package br.com.lorrono.android.common.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.LocationManagerNotInitialized;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.service.GpsService;
import br.com.lorrono.android.common.system.SystemDate;

import java.util.Date;
import java.util.Locale;

/**
 * Controller responsável por gerenciar as saídas de posicionamento do GPS e aplicar filtros para padronizar os
 * recebimentos dentro da aplicação.
 */
public class GpsController extends AbstractController {

    /**
     * Tempo de intervalo padrão de mudança de coordenada em milisegundos.
     */
    public static final long DEFAULT_MIN_TIME_UPDATES                  = 60000;

    /**
     * Distância padrão entre mudanças de coordenadas em metros.
     */
    public static final float DEFAULT_MIN_DISTANCE_UPDATES             = 10;

    /**
     * Indicador máximo de precisão padrão aceitável para decidir se a posição física é confiável ou não.
     */
    public static final float DEFAULT_MAX_ACCURACY_LOCATION            = 300;

    /**
     * Variação de tempo padrão entre as coordenadas para decidir se a posição física é confiável ou não.
     */
    public static final long DEFAULT_VARIATION_TIME_BETWEEN_LOCATION   = 120000;

    /**
     * Chave para mapeamento da acuracia do GPS para informar como melhor posição física.
     */
    public static final String ACURACY_KEY_CONFIG = "gps_acuracy";

    /**
     * Chave para mapeamento do tempo mínimo entre atualizações do GPS.
     */
    public static final String GPS_MIN_TIME_UPDATES_KEY_CONFIG = "gps_min_time_updates";

    /**
     * Chave para mapeamento distancia entre os envios de coordenadas para aplicação.
     */
    public static final String DISTANCIA_ENTRE_ENVIO_COORDENADA_KEY_CONFIG = "distancia_entre_envio_coordenada";

    /**
     * Lazily created singleton; getInstance() has no synchronization, so first access from two
     * threads can create two controllers.
     */
    private static GpsController instance;
    private Context context;
    private Location currentLocation;
    private Date currentSystemDateCapture;
    private Long variationTimeBetweenCoordinates;
    private Float maxAccuracyLocation;
    private Long minTimeUpdates;
    private Float minDistanceUpdates;
    private CoreLocationListener listener;
    private ILocationChangedListener locationChangedListener;
    private boolean start;
    private boolean withoutProvider;
    private Location lastLocation;
    private Location lastReachedLocation;

    protected GpsController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Método de acesso à instância desse controller.
     * 
     * @return Instância do {@link GpsController}
     */
    public static GpsController getInstance() {
        if (instance == null) {
            instance = new GpsController(CustomApplication.getContext());
        }
        return instance;
    }

    private LocationManager getLocationManager() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    /**
     * Only locations that beat the current best update state and notify listeners; lastLocation is
     * therefore the last accepted location.
     */
    private void verifyLocation(Location location) {
        if (isBetterLocation(location, currentLocation)) {
            this.currentLocation = location;
            this.currentSystemDateCapture = SystemDate.getDate();
            fireBetterLocationChanged(location);
            // Called only for accepted locations, so the distance filter measures between accepted
            // fixes.
            if (isReachedDistance(location)) {
                fireBetterLocationReachedDistance(location);
            }
            this.lastLocation = location;
        }
    }

    /**
     * Método responsável por atribuir o listener das requisições de GPS
     * 
     * @param listener Listener de notificação dos eventos geradores de notificação de localização do GPS
     */
    public void setOnLocationChangedListener(ILocationChangedListener listener) {
        this.locationChangedListener = listener;
    }

    /**
     * Inicia o monitoramento de posições geográficas.
     */
    public void startRequestUpdates() {
        verifyEnabledGPS();
        // Guard keeps repeated start calls from registering the listener twice; verifyEnabledGPS
        // above only logs.
        if (!this.start) {
            LocationManager manager = this.getLocationManager();
            this.listener = new CoreLocationListener();
            boolean netStart = startNetworkProvider(manager);
            boolean gpsStart = startGPSProvider(manager);
            // withoutProvider is true only when both providers failed to register; start is then
            // false.
            this.withoutProvider = !((netStart) || (gpsStart));
            this.start = (netStart || gpsStart);
        }
    }

    private boolean startNetworkProvider(LocationManager manager) {
        boolean result = false;
        try {
            // IllegalArgumentException here means the provider does not exist; failure is logged
            // and reported as false, not rethrown.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, getMinTimeUpdates(), getMinDistanceUpdates(), this.listener);
            result = true;
        } catch (IllegalArgumentException e) {
            this.getLog().error("Provedor de localização não disponível: " + LocationManager.NETWORK_PROVIDER, e);
        }
        return result;
    }

    private boolean startGPSProvider(LocationManager manager) {
        boolean result = false;
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, getMinTimeUpdates(), getMinDistanceUpdates(),
                this.listener);
            result = true;
        } catch (IllegalArgumentException e) {
            this.getLog().error("Provedor de localização não disponível: " + LocationManager.GPS_PROVIDER, e);
        }
        return result;
    }

    /**
     * Termina o monitoramento de posições geográficas.
     */
    public void stopRequestUpdates() {
        // Nothing to remove when no provider was registered.
        if (this.start) {
            this.getLocationManager().removeUpdates(this.listener);
            this.start = false;
        }
    }

    /**
     * Verifica se o gps do dispositivo está ligado.
     * 
     * @return boolean <br>
     *         true - ligado <br>
     *         false - desligado
     */
    public boolean verifyEnabledGPS() {
        boolean enabled = true;
        if (!(this.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            this.getLog().info(context.getString(R.string.COMMON_W0006));
            enabled = false;
        }
        return enabled;
    }

    public Location getCurrentLocation() throws LocationManagerNotInitialized {
        return getCurrentLocation(null, null);
    }

    public Location getCurrentLocation(Long variationTime) throws LocationManagerNotInitialized {
        return getCurrentLocation(variationTime, null);
    }

    public Location getCurrentLocation(Float maxAccuracy) throws LocationManagerNotInitialized {
        return getCurrentLocation(null, maxAccuracy);
    }

    /**
     * Método que obtem a localização atual
     * 
     * @param variationTime Variável para margem de tempo de controle da localização.
     * @param maxAccuracy Precisão da altitude, latitude e longitude da localização
     * @return A localização atual
     * @throws LocationManagerNotInitialized
     */
    public Location getCurrentLocation(Long variationTime, Float maxAccuracy) throws LocationManagerNotInitialized {
        Location location = null;
        // Throws only when updates were never started and a provider was available; with no
        // provider at all it falls through and returns the cached location or null.
        if ((!isStartRequestUpdates()) && (!isWithoutProvider())) {
            throw (new LocationManagerNotInitialized());
        }
        // A null maxAccuracy accepts any accuracy; otherwise accuracy must be no greater than the
        // limit.
        if ((currentLocation != null) && ((maxAccuracy == null) || (!(currentLocation.getAccuracy() > maxAccuracy)))) {
            long timeLoc = currentLocation.getTime();
            long currentTime = SystemDate.currentTimeMillis();
            long timeDelta = (currentTime - timeLoc);
            long variationTimeConfig = getVariationTimeBetweenCoordinates();
            // The effective age limit is the larger of variationTime and the configured value,
            // e.g. config 120000 and argument 30000 still allow fixes up to 120000 ms old.
            if (timeDelta < ((variationTime == null) || (variationTime < variationTimeConfig) ? variationTimeConfig
                : variationTime)) {
                // Returns null when the cached fix is too old or too imprecise, not an exception.
                location = currentLocation;
            }
        }
        return location;
    }

    /**
     * @return the currentSystemDateCapture
     */
    public Date getCurrentSystemDateCapture() {
        return currentSystemDateCapture;
    }

    private void fireLocationChanged(Location location) {
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
        }
    }

    private void fireBetterLocationChanged(Location location) {
        if (locationChangedListener != null) {
            locationChangedListener.onBetterLocationChanged(location);
        }
    }

    private void fireStatusChanged(String provider, int status, Bundle extras) {
        if (locationChangedListener != null) {
            locationChangedListener.onStatusChanged(provider, status, extras);
        }
    }

    private void fireProviderEnabled(String provider) {
        if (locationChangedListener != null) {
            locationChangedListener.onProviderEnabled(provider);
        }
    }

    private void fireProviderDisabled(String provider) {
        if (locationChangedListener != null) {
            locationChangedListener.onProviderDisabled(provider);
        }
    }

    private void fireBetterLocationReachedDistance(Location location) {
        if (locationChangedListener != null) {
            locationChangedListener.onBetterLocationReachedDistance(location);
        }
    }

    /**
     * Captura se foi iniciado a requisição por atualizações de localização.
     * 
     * @return Caso a solicitação de atualizações já tenha sido iniciada.
     */
    public boolean isStartRequestUpdates() {
        return (this.start);
    }

    /**
     * Captura o tempo, em milisegundos, de conferência de novas posições.
     * 
     * @return Tempo, em milisegundos, de conferência de novas posições.
     */
    public Long getVariationTimeBetweenCoordinates() {
        // A null value set through the setter falls back to the default here on next read.
        if (variationTimeBetweenCoordinates == null) {
            variationTimeBetweenCoordinates = DEFAULT_VARIATION_TIME_BETWEEN_LOCATION;
        }
        return this.variationTimeBetweenCoordinates;
    }

    /**
     * Captura a margem de erro, em metros, para a definição de melhor localização.
     * 
     * @return Margem de erro, em metros, para a definição de melhor localização.
     */
    public Float getMaxAccuracyLocation() {
        // The same default applies after setMaxAccuracyLocation(null).
        if (maxAccuracyLocation == null) {
            maxAccuracyLocation = DEFAULT_MAX_ACCURACY_LOCATION;
        }
        return (this.maxAccuracyLocation);
    }

    /**
     * Captura o tempo mínimo, em milisegundos, de atualização do GPS.
     * 
     * @return Tempo mínimo, em milisegundos, de atualização do GPS.
     */
    public Long getMinTimeUpdates() {
        if (minTimeUpdates == null) {
            minTimeUpdates = DEFAULT_MIN_TIME_UPDATES;
        }
        return this.minTimeUpdates;
    }

    /**
     * Captura a distância mínima, em metros, para a notificação de alteração de localização.
     * 
     * @return Distância mínima, em metros, para a notificação de alteração de localização.
     */
    public Float getMinDistanceUpdates() {
        if (this.minDistanceUpdates == null) {
            this.minDistanceUpdates = DEFAULT_MIN_DISTANCE_UPDATES;
        }
        return this.minDistanceUpdates;
    }

    /**
     * Seta o tempo, em milisegundos, de aferição de coordenadas para a análise de mudança de localização
     * 
     * @param variationTimeBetweenCoordinates Tempo, em milisegundos, de aferição de coordenadas;<br>
     *        null usa o valor padrão.
     */
    public void setVariationTimeBetweenCoordinates(Long variationTimeBetweenCoordinates) {
        this.variationTimeBetweenCoordinates = variationTimeBetweenCoordinates;
    }

    /**
     * Seta a margem de erro, em metros, aceita para análise de localização.
     * 
     * @param maxAccuracyLocation Margem de erro, em metros, para a análise de localização.
     */
    public void setMaxAccuracyLocation(Float maxAccuracyLocation) {
        this.maxAccuracyLocation = maxAccuracyLocation;
    }

    /**
     * Seta o tempo, em milisegundos, de atualização para notificação em GPS.
     * 
     * @param minTimeUpdates Tempo, em milisegundos, de atualização para notificação em GPS;<br>
     *        null usa o valor padrão.
     */
    public void setMinTimeUpdates(Long minTimeUpdates) {
        this.minTimeUpdates = minTimeUpdates;
    }

    /**
     * Seta a distância mínima, em metros, para notificação da alteração da coordenada.
     * 
     * @param minDistanceUpdates Distância mínima, em metros, para notificação da alteração da coordenada;<br>
     *        null usa o valor padrão.
     */
    public void setMinDistanceUpdates(Float minDistanceUpdates) {
        this.minDistanceUpdates = minDistanceUpdates;
    }

    /**
     * A fix above the accuracy limit is always rejected; the first acceptable fix is always
     * accepted.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        // Tempo mínimo considerado apto para comparação de posições.
        final long variationTime = getVariationTimeBetweenCoordinates();

        // Verifica se a precisão da nova localização está dentro da margem aceita.
        boolean validAccuracy = (location.getAccuracy() <= getMaxAccuracyLocation());
        boolean better = false;
        if (!validAccuracy) {
            // Não deve ser considerado ...
        }
        else {

            // Caso seja o primeiro teste, aceita.
            if (currentBestLocation == null) {
                better = true;
            }
            else {

                // Times are fix timestamps in milliseconds; with the default 120000, a fix more
                // than two minutes newer wins regardless of accuracy.
                final long timeDelta = (location.getTime() - currentBestLocation.getTime());
                final boolean isSignificantlyNewer = (timeDelta > variationTime);
                final boolean isSignificantlyOlder = (timeDelta < -variationTime);
                final boolean isNewer = (timeDelta > 0);
                if (isSignificantlyNewer) {
                    better = true;
                }
                else if (isSignificantlyOlder) {
                    better = false;
                }
                else {

                    // Cast to int truncates fractions, so accuracy differences under one metre
                    // count as equal.
                    final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    final boolean isLessAccurate = (accuracyDelta > 0);
                    final boolean isMoreAccurate = (accuracyDelta < 0);
                    // Reuses the maximum accuracy as the threshold, e.g. with 300, a fix 301 m
                    // worse is significantly less accurate.
                    final boolean isSignificantlyLessAccurate = (accuracyDelta > getMaxAccuracyLocation());
                    final boolean isFromSameProvider =
                        ((isSameProvider(location.getProvider(), currentBestLocation.getProvider())));
                    // Analisa se a métrica é melhor, mais recente ou mais precisa ou permaneça confiável.
                    better = (isMoreAccurate
                        || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider));
                }
            }
        }
        return better;
    }

    /**
     * Verifica se o provedor de início é o mesmo.
     * 
     * @param provider1 Provedor #1.
     * @param provider2 Provedor #2.
     * @return <b>true</b>, caso sejam iguais; <b>false</b>, caso contrário.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        return (provider1 == null ? provider2 == null : provider1.equals(provider2));
    }

    /**
     * Verifica se há provedor para atualizar a coordenada física do aparelho.
     * 
     * @return <b>true</b>, caso não exista provedor para atualização; <b>false</b>, caso contrário.
     */
    public boolean isWithoutProvider() {
        return (this.withoutProvider);
    }

    /**
     * Extrai a latitude em formato aceito pelo NMEA.
     * 
     * @param location Localização do aparelho.
     * @return Latitude em formato aceito pelo NMEA.
     */
    public static String getNMEALatitude(Location location) {
        // ddmm.mmmm: whole degrees, then the minutes with four decimals, e.g. -30.0351 becomes
        // 3002.1060S. Locale.US keeps the decimal point a dot regardless of device locale.
        double graus = Math.abs(location.getLatitude());
        String latitude = String.format(Locale.US, "%02d%07.4f", (int) graus, (graus - (int) graus) * 60);
        // The sign becomes the hemisphere letter.
        if (location.getLatitude() < 0) {
            latitude = latitude + "S";
        }
        else {
            latitude = latitude.concat("N");
        }
        return (latitude);
    }

    /**
     * Extrai a longitude em formato aceito pelo NMEA.
     * 
     * @param location Localização do aparelho.
     * @return Longitude em formato aceito pelo NMEA.
     */
    public static String getNMEALongitude(Location location) {
        // dddmm.mmmm, as the latitude with three digits of degrees.
        double graus = Math.abs(location.getLongitude());
        String longitude = String.format(Locale.US, "%03d%07.4f", (int) graus, (graus - (int) graus) * 60);
        if (location.getLongitude() < 0) {
            longitude = longitude + "W";
        }
        else {
            longitude = longitude.concat("E");
        }
        return (longitude);
    }

    /**
     * Captura a localização em formato NMEA.
     * 
     * @param location Localização do aparelho.
     * @return Localização em formato NMEA.
     */
    public static String getNMEALocation(Location location) {
        return (getNMEALatitude(location) + getNMEALongitude(location));
    }

    /**
     * Captura a última localização encontrada. <b>Observe-se que este não é necessariamente o qualificador para a melhor
     * localização. Este método visa apenas fornecer o objeto do último Location definido.</b>
     * 
     * @return Última localização.
     */
    public Location getLastLocation() {
        return (this.lastLocation);
    }

    /**
     * Restarts GpsService only when updates are running, so new settings take effect; the class
     * name travels as an intent extra.
     */
    public void updateGpsConfigs(String businessListenerClassName) {

        if (isStartRequestUpdates()) {
            Intent intentGps = new Intent(CustomApplication.getContext(), GpsService.class);
            intentGps.putExtra("LOCATION_LISTENER_EXTRA", businessListenerClassName);
            CustomApplication.getContext().stopService(intentGps);
            CustomApplication.getContext().startService(intentGps);
        }
    }

    public void setupGpsConfigs(ILocationChangedListener listener) {
        Long minTimeUpdates = AppConfig.getInstance(context).getLong(GPS_MIN_TIME_UPDATES_KEY_CONFIG, 60000L);
        setMinTimeUpdates(minTimeUpdates);
        // Minimum distance is always 0, so the framework reports every fix and distance filtering
        // happens in isReachedDistance.
        Float minDistanceUpdates = 0.0f;
        setMinDistanceUpdates(minDistanceUpdates);
        // Config defaults match DEFAULT_MIN_TIME_UPDATES and DEFAULT_MAX_ACCURACY_LOCATION.
        Float gpsAcuracy = AppConfig.getInstance(context).getFloat(ACURACY_KEY_CONFIG, 300.0f);
        setMaxAccuracyLocation(gpsAcuracy);
        if (listener != null) {
            // A null listener keeps any listener already set.
            setOnLocationChangedListener(listener);
        }
    }

    /**
     * Verifica se a distância mínima é alcançada para ser aplicado um filtro de coordenadas.
     * 
     * @param newLocation Nova localização atual do aparelho a ser verificada.
     * @return Caso a distância mínima tenha sido alcançada.
     */
    public boolean isReachedDistance(Location newLocation) {
        boolean reached = true;
        if (lastReachedLocation != null) {
            // Read on each call, so a config change takes effect without restarting updates.
            Float distanciaMinima =
                AppConfig.getInstance(context).getFloat(DISTANCIA_ENTRE_ENVIO_COORDENADA_KEY_CONFIG, 10.0f);
            Float distance = newLocation.distanceTo(lastReachedLocation);
            if (distance >= distanciaMinima) {
                lastReachedLocation = newLocation;
            }
            else {
                reached = false;
            }
        }
        else {
            lastReachedLocation = newLocation;
        }
        return (reached);
    }

    public interface ILocationChangedListener extends LocationListener {
        /**
         * Notifica sobre a localização considerada ideal.
         * 
         * @param location Localização ideal.
         */
        void onBetterLocationChanged(Location location);

        /**
         * Notifica sobre localização considerada ideal após atingir a distância mínima para notificação.
         * 
         * @param location Localização ideal.
         */
        void onBetterLocationReachedDistance(Location location);
    }

    /**
     * Forwards every raw fix to listeners before filtering, so onLocationChanged fires for
     * rejected fixes too.
     */
    class CoreLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            GpsController.this.fireLocationChanged(location);
            verifyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            getLog().debug("onStatusChanged, provider=" + provider + ", status=" + status);
            GpsController.this.fireStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            getLog().debug("onProviderEnabled, provider=" + provider);
            GpsController.this.fireProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            getLog().debug("onProviderDisabled, provider=" + provider);
            GpsController.this.fireProviderDisabled(provider);
        }

    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

}
