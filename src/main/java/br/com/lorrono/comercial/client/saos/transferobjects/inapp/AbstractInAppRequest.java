/*
 * Base for in-app request transfer objects. It adds a user id, a device number, a push
 * registration number and a last-synchronization date to the SaosRequestImpl fields, with plain
 * unvalidated accessors.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.communication.impl.SaosRequestImpl;

import java.util.Date;

/**
 * Informacoes comuns aos transfer objects de requisicao das chamadas relacionadas ao MCInapp.
 */
public abstract class AbstractInAppRequest extends SaosRequestImpl {
    private static final long serialVersionUID = 1L;

    private String idUsuario;
    private String numDispositivo;
    private String numRegistroPush;
    private Date dataUltimoSincronismo;

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getNumDispositivo() {
        return numDispositivo;
    }

    public void setNumDispositivo(String numDispositivo) {
        this.numDispositivo = numDispositivo;
    }

    public String getNumRegistroPush() {
        return numRegistroPush;
    }

    public void setNumRegistroPush(String numRegistroPush) {
        this.numRegistroPush = numRegistroPush;
    }

    public Date getDataUltimoSincronismo() {
        return dataUltimoSincronismo;
    }

    /**
     * Stores the caller's Date object itself, with no copy, so later changes to that object show
     * up in this request.
     */
    public void setDataUltimoSincronismo(Date dataUltimoSincronismo) {
        this.dataUltimoSincronismo = dataUltimoSincronismo;
    }

}
