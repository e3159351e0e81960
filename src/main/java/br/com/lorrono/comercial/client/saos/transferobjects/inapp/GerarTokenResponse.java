/*
 * Response for token generation holding four independent strings: the token, the parameter name
 * for it, an SSO URL and the parameter name for that URL. Nothing here combines or validates them.
 * The last-sync date is inherited.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de resposta da geracao do Token.
 */
public class GerarTokenResponse extends AbstractInAppResponse{

    /**
     * This fixed serialization id keeps serialized instances compatible; changing it makes
     * instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -8699682991303417932L;

    private String token;
    private String paramNameToken;
    private String urlSSO;
    private String paramNameUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getParamNameToken() {
        return paramNameToken;
    }

    public void setParamNameToken(String paramNameToken) {
        this.paramNameToken = paramNameToken;
    }

    public String getUrlSSO() {
        return urlSSO;
    }

    public void setUrlSSO(String urlSSO) {
        this.urlSSO = urlSSO;
    }

    public String getParamNameUrl() {
        return paramNameUrl;
    }

    public void setParamNameUrl(String paramNameUrl) {
        this.paramNameUrl = paramNameUrl;
    }

}
