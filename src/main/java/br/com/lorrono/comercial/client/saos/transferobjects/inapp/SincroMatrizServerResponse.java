package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;

import java.util.List;

/**
 * Transfer objects de resposta da sincronizacao das matrizes; uma lista vazia indica que nada mudou.
 */
public class SincroMatrizServerResponse extends AbstractInAppResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the setter runs, which is not the same as the empty list that means nothing
     * changed.
     */
    private List<Matriz> listaMatriz;

    public List<Matriz> getListaMatriz() {
        return listaMatriz;
    }

    public void setListaMatriz(List<Matriz> listaMatriz) {
        this.listaMatriz = listaMatriz;
    }
}
