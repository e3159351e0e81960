package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da chamada para recuperar os itens do topico 
 * da matriz.
 */
public class SincroMatrizItemServerRequest extends AbstractInAppRequest{

    /**
     * Explicit serialization id; keep it stable across compatible changes.
     */
    private static final long serialVersionUID = 475524810810623575L;

    private String idTopico;

    public String getIdTopico() {
        return idTopico;
    }

    public void setIdTopico(String idTopico) {
        this.idTopico = idTopico;
    }
    
}
