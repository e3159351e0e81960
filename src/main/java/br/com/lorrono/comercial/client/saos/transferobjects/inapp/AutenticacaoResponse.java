package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de resposta da autenticacao; quando nao ha sucesso o motivo vem em messageInfo.
 */
public class AutenticacaoResponse extends AbstractInAppResponse {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive defaulting to false, so an unset response reads as a failure.
     */
    private boolean sucesso;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }
}
