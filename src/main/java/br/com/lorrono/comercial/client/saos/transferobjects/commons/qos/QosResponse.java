package br.com.lorrono.comercial.client.saos.transferobjects.commons.qos;

import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

/**
 * Transfer objects de resposta da requisicao dos dados de QOS.
 */
public class QosResponse extends SaosResponse {

    /**
     * Fixed serialization id; the class adds no fields to SaosResponse.
     */
    private static final long serialVersionUID = 1L;

}
