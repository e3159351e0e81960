package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da chamada para disponibilizar informacoes comuns ao MCInapp.
 */
public class DisponibilizacaoDadosComunsRequest extends AbstractInAppRequest {
    /**
     * Fixed serialization id for this request type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so null means no dimension was given, unlike 0.
     */
    private Integer dimensaoIcone;

    public Integer getDimensaoIcone() {
        return dimensaoIcone;
    }

    public void setDimensaoIcone(Integer dimensaoIcone) {
        this.dimensaoIcone = dimensaoIcone;
    }
}
