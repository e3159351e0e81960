package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da geracao do Token de acesso para o SSO.
 */
public class GerarTokenRequest extends AbstractInAppRequest {

    /**
     * Explicit serialization id; keep it when fields change compatibly, or old serialized forms
     * fail to load.
     */
    private static final long serialVersionUID = -4420091182604735580L;

    private String idFuncionalidade;

    public String getIdFuncionalidade() {
        return idFuncionalidade;
    }

    public void setIdFuncionalidade(String idFuncionalidade) {
        this.idFuncionalidade = idFuncionalidade;
    }


}
