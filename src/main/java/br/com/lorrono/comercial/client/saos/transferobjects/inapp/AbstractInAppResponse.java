/*
 * Base for in-app response transfer objects. It adds only a last-synchronization date, which is
 * held by reference (no copy) and returned as stored.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

import java.util.Date;

/**
 * Informacoes comuns aos transfer objects de resposta das chamadas relacionadas ao MCInapp.
 */
public abstract class AbstractInAppResponse extends SaosResponse {
    private static final long serialVersionUID = 1L;

    private Date dataUltimoSincronismo;

    public Date getDataUltimoSincronismo() {
        return dataUltimoSincronismo;
    }

    public void setDataUltimoSincronismo(Date dataUltimoSincronismo) {
        this.dataUltimoSincronismo = dataUltimoSincronismo;
    }
}
