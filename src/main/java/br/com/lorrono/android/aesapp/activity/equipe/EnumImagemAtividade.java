/*
 * Maps the current and the next activity to the drawable resource used as its map flag icon.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import br.com.lorrono.android.aesapp.R;

public enum EnumImagemAtividade {

    ATIVIDADE_ATUAL(R.drawable.ic_mapa_flag_32),
    PROXIMA_ATIVIDADE(R.drawable.ic_mapa_flag_o_32);


    private final int imagem;

    EnumImagemAtividade(int imagem) {
        this.imagem = imagem;
    }

    public int getImagem() {
        return imagem;
    }
}
