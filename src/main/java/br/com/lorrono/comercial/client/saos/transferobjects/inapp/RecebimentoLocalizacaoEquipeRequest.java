package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da chamada para receber a localizacao da equipe.
 */
public class RecebimentoLocalizacaoEquipeRequest extends AbstractInAppRequest implements ISyncEquipeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Values accepted by setAcao; the field itself is not checked against this range 0 to 5.
     */
    public static final int ACAO_RESERVAR = 0;
    public static final int ACAO_ACOMPANHAR = 1;
    public static final int ACAO_RESERVAR_ACOMPANHAR = 2;
    public static final int ACAO_CANCELAR_RESERVA = 3;
    public static final int ACAO_CANCELAR_ACOMPANHAMENTO = 4;
    public static final int ACAO_CANCELAR_RESERVA_ACOMPANHAMENTO = 5;

    private String idEmpresa;
    private String idDispositivo;
    private String idEquipeLegado;
    /**
     * Boxed Integer, so null means no action was chosen.
     */
    private Integer acao;

    @Override
    public String getIdEmpresa() {
        return idEmpresa;
    }

    @Override
    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    @Override
    public String getIdDispositivo() {
        return idDispositivo;
    }

    @Override
    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    /**
     * Team identifier in the legacy system, as named by the response setter.
     */
    public String getIdEquipeLegado() {
        return idEquipeLegado;
    }

    /**
     * Equipe da qual receber localizacao.
     * @param idEquipe a Equipe da qual receber localizacao.
     */
    public void setIdEquipeLegado(String idEquipe) {
        this.idEquipeLegado = idEquipe;
    }

    public Integer getAcao() {
        return acao;
    }

    /**
     * Determina a acao a ser realizada sobre a equipe (uma das constantes ACAO_*).
     *
     * @param acao a ser realizada sobre a equipe.
     */
    public void setAcao(Integer acao) {
        this.acao = acao;
    }


}
