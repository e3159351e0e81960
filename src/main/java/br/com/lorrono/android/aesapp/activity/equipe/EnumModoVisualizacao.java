/*
 * Chooses how a team is drawn on the map: each constant builds MarkerOptions from an EquipeWrapper
 * and a flag that tells whether it is the current team. A missing coordinate is replaced by 0 so a
 * LatLng can still be built, but such a marker is made invisible.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public enum EnumModoVisualizacao {
    VISUALIZACAO_DEFAULT {
        @Override
        public MarkerOptions genMarker(EquipeWrapper equipe, boolean equipeAtual) {
            Double lat = equipe.getLatitude(), lng = equipe.getLongitude();
            return new MarkerOptions()
                    .position(new LatLng(lat == null ? 0 : lat,
                            lng == null ? 0 : lng))
                    .icon(equipe.getImagem())
                    .visible(lat != null && lng != null);
        }
    },

    VISUALIZACAO_EQUIPE {
        @Override
        public MarkerOptions genMarker(EquipeWrapper equipe, boolean equipeAtual) {
            MarkerOptions marker = new MarkerOptions();
            Double lat = equipe.getLatitude(), lng = equipe.getLongitude();
            // In this mode, every team other than the current one gets a hidden marker with no
            // icon or title.
            if (equipeAtual) {
                marker.position(new LatLng(lat == null ? 0 : lat, lng == null ? 0 : lng))
                        .icon(equipe.getImagem()).title(equipe.getTipoEquipe())
                        .visible(lat != null && lng != null);
            } else   {
                marker.position(new LatLng(lat == null ? 0 : lat, lng == null ? 0 : lng))
                        .visible(false);
            }
            return marker;
        }
    };

    abstract public MarkerOptions genMarker(EquipeWrapper wrapper, boolean equipeAtual);
}
