/*
 * Copies each location fix from the map's my-location layer into the EquipeDataHandler and runs a
 * one-time action on the first fix.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

public class LocalizarEquipeLocationChangeListener implements GoogleMap.OnMyLocationChangeListener{

	private boolean firstRun = true;
	private GoogleMap mMap;
	private EquipeDataHandler dataHandler;
	private Runnable onFistRunAction;


	public LocalizarEquipeLocationChangeListener(GoogleMap mMap, EquipeDataHandler dataHandler, Runnable onFistRunAction){
		this.mMap = mMap;
		this.dataHandler = dataHandler;
		this.onFistRunAction = onFistRunAction;
	}

	@Override
	public void onMyLocationChange(Location location) {
		// The search position follows the device only in automatic mode, while the current
		// position below is updated on every fix.
		if(dataHandler.isPosicaoAutomatica()){
            dataHandler.setLatitude(location.getLatitude());
            dataHandler.setLongitude(location.getLongitude());
        }
		dataHandler.setLatitudeAtual(location.getLatitude());
		dataHandler.setLongitudeAtual(location.getLongitude());
		// The flag flips only when an action exists, so with a null action no callback runs on any
		// fix.
		if(firstRun && onFistRunAction != null){
			firstRun = false;
			onFistRunAction.run();
		}
	}
}
