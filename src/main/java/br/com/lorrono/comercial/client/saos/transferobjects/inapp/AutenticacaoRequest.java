/*
 * Carries the account and password a user submits for authentication, on top of what
 * AbstractInAppRequest holds.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da autenticacao do usuario no servidor.
 */
public class AutenticacaoRequest extends AbstractInAppRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Account and password are kept as given, with no checks or changes in these accessors.
     */
    private String conta;
    private String senha;

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
