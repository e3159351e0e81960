/*
 * Pairs each team marker style with two drawable resources: the default icon and the selected
 * icon. EquipeWrapper resolves a constant by the exact name stored under the "imagem" key, so
 * renaming a constant breaks records that store the old name. Each colour has a plain constant and
 * a _D constant, whose resources carry the dir suffix.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import br.com.lorrono.android.aesapp.R;

public enum EnumImagemEquipe {
    AMARELO(R.drawable.ic_mapa_marker_amarelo, R.drawable.ic_mapa_marker_amarelo_selected),
    AMARELO_D(R.drawable.ic_mapa_marker_amarelo_dir, R.drawable.ic_mapa_marker_amarelo_dir_selected),
    VERDE(R.drawable.ic_mapa_marker_verde, R.drawable.ic_mapa_marker_verde_selected),
    VERDE_D(R.drawable.ic_mapa_marker_verde_dir, R.drawable.ic_mapa_marker_verde_dir_selected),
    AZUL(R.drawable.ic_mapa_marker_azul, R.drawable.ic_mapa_marker_azul_selected),
    AZUL_D(R.drawable.ic_mapa_marker_azul_dir, R.drawable.ic_mapa_marker_azul_dir_selected),
    VERMELHO(R.drawable.ic_mapa_marker_vermelho, R.drawable.ic_mapa_marker_vermelho_selected),
    VERMELHO_D(R.drawable.ic_mapa_marker_vermelho_dir, R.drawable.ic_mapa_marker_vermelho_dir_selected),
    CINZA(R.drawable.ic_mapa_marker_cinza, R.drawable.ic_mapa_marker_cinza_selected),
    CINZA_D(R.drawable.ic_mapa_marker_cinza_dir, R.drawable.ic_mapa_marker_cinza_dir_selected);

    /**
     * Resource ids are set only by the constructor.
     */
    private int iconePadrao;
    private int iconeSelecionado;

    EnumImagemEquipe(int iconePadrao, int iconeSelecionado) {
        this.iconePadrao = iconePadrao;
        this.iconeSelecionado = iconeSelecionado;
    }

    public int getIconePadrao() {
        return iconePadrao;
    }

    public int getIconeSelecionado() {
        return iconeSelecionado;
    }
}
