/*
 * Request to fetch the matrix. It adds an update date, company id, feature id and topic id to the
 * common in-app fields, all stored as given with no validation.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import java.util.Date;

/**
 * Transfer objects de requisicao da chamada para recuperar a matriz.
 */
public class SincroMatrizServerRequest extends AbstractInAppRequest{

    private static final long serialVersionUID = 367308764596378228L;

    /**
     * Kept separately from the inherited dataUltimoSincronismo, so the two dates can differ and
     * each must be set on its own.
     */
    private Date dataAtualizacao;
    /**
     * Declared here, not through ISyncEquipeRequest, so code typed against that interface cannot
     * reach this field.
     */
    private String idEmpresa;
    private String idFuncionalidade;
    private String idTopico;

    public Date getDataAtualizacao() {
        return dataAtualizacao;
    }

    public void setDataAtualizacao(Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public void setIdFuncionalidade(String idFuncionalidade) {
        this.idFuncionalidade = idFuncionalidade;
    }

    public String getIdTopico() {
        return idTopico;
    }

    public void setIdTopico(String idTopico) {
        this.idTopico = idTopico;
    }
    
    
}
