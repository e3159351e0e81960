package br.com.lorrono.comercial.client.saos.transferobjects.commons.gps;

import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

/**
 * Transfer objects de resposta da requisicao de envio de informacoes de GPS.
 */
public class GpsResponse extends SaosResponse {

    /**
     * Fixed serialization id; no fields of its own, so it carries only what SaosResponse holds.
     */
    private static final long serialVersionUID = 1L;
}
