package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import java.util.Date;

/**
 * Transfer objects de resposta da requisicao para receber localizacao da equipe.
 */
public class RecebimentoLocalizacaoEquipeResponse extends AbstractInAppResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the team is not reserved.
     */
    private Date dataReserva;
    private Date dataAcompanhamento;
    /**
     * Action the server applied; expected to match the request's ACAO_* values.
     */
    private Integer acao;
    private String idEquipeLegado;

    public Date getDataReserva() {
        return dataReserva;
    }

    public void setDataReserva(Date dataReserva) {
        this.dataReserva = dataReserva;
    }

    public Date getDataAcompanhamento() {
        return dataAcompanhamento;
    }

    public void setDataAcompanhamento(Date dataAcompanhamento) {
        this.dataAcompanhamento = dataAcompanhamento;
    }


    public Integer getAcao() {
        return acao;
    }

    /**
     * Determina a acao realizada sobre a equipe.
     *
     * @param acao a acao realizada sobre a equipe.
     */
    public void setAcao(Integer acao) {
        this.acao = acao;
    }

    public String getIdEquipeLegado() {
        return idEquipeLegado;
    }

    /**
     * Codigo da equipe no sistema legado.
     * @param idEquipeLegado o codigo da equipe no sistema legado.
     */
    public void setIdEquipeLegado(String idEquipeLegado) {
        this.idEquipeLegado = idEquipeLegado;
    }

}
