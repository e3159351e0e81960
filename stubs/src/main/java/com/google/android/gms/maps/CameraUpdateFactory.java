/*
 * STAND-IN for Google Play services, which cannot be had here: only the members the app calls,
 * doing the plain work the app relies on (see README, "Stand-ins").
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom, 0));
    }

    /** Centres on the bounds; the zoom is left to the map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        // Ignores width, height and padding; the real one fits the bounds.
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), -1, 0));
    }
}
