package br.com.lorrono.comercial.client.saos.transferobjects.commons.qos;

import br.com.lorrono.comercial.client.communication.impl.SaosRequestImpl;

/**
 * Transfer objects de requisicao de informacoes sobre o QOS.
 */
public class QosRequest extends SaosRequestImpl {

    /**
     * Fixed serialization id; changing it breaks deserialization of instances written with the old
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset value is sent as 0, not null.
     */
    private int qtdQos;

    public int getQtdQos() {
        return qtdQos;
    }

    public void setQtdQos(int qtdQos) {
        this.qtdQos = qtdQos;
    }



}
