/*
 * Accessor contract for company, device and user ids. RecebimentoLocalizacaoEquipeRequest meets
 * the user-id part through AbstractInAppRequest's accessors.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Interface para requisicao de sincronizacao de equipe.
 */
public interface ISyncEquipeRequest {

    String getIdEmpresa();

    void setIdEmpresa(String idEmpresa);

    String getIdDispositivo();

    void setIdDispositivo(String idDispositivo);

    String getIdUsuario();

    void setIdUsuario(String idUsuario);

}
