package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

/**
 * Transfer objects de resposta da chamada para recuperar os itens do topico
 * da matriz.
 */
public class SincroMatrizItemServerResponse extends AbstractInAppResponse{

    /**
     * Explicit serialization id; MatrizTopico must also be Serializable for this response to
     * serialize.
     */
    private static final long serialVersionUID = 5674645253241903516L;

    private MatrizTopico matrizTopico;

    public MatrizTopico getMatrizTopico() {
        return matrizTopico;
    }

    public void setMatrizTopico(MatrizTopico matrizTopico) {
        this.matrizTopico = matrizTopico;
    }

}
