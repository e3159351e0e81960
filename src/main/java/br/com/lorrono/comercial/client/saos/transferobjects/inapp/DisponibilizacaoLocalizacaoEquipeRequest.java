/*
 * Carries one device's request for team locations. It holds the caller's position, the device and
 * company ids exposed through the ISyncEquipeRequest overrides, and two optional filters that
 * narrow which teams come back. Every field is a boxed type, so any of them can be left null, and
 * nothing here checks ranges or fills defaults.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

/**
 * Transfer objects de requisicao da disponibilizacao da localizacao das equipes de uma empresa.
 */
public class DisponibilizacaoLocalizacaoEquipeRequest extends AbstractInAppRequest implements ISyncEquipeRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Latitude and longitude are stored as given. A caller that sets only one of them leaves the
     * other null, and this class does not reject that pair.
     */
    private Double latitude;
    private Double longitude;
    private String idDispositivo;
    private String idEmpresa;
    /**
     * Null asks for every team in range; a number asks for that team.
     */
    private Integer numeroEquipe;
    /**
     * In km; 0 means no limit.
     */
    private Integer distanciaMaxima;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getIdDispositivo() {
        return idDispositivo;
    }

    @Override
    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    @Override
    public String getIdEmpresa() {
        return idEmpresa;
    }

    @Override
    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public Integer getNumeroEquipe() {
        return numeroEquipe;
    }

    public void setNumeroEquipe(Integer numeroEquipe) {
        this.numeroEquipe = numeroEquipe;
    }

    public Integer getDistanciaMaxima() {
        return distanciaMaxima;
    }

    public void setDistanciaMaxima(Integer distanciaMaxima) {
        this.distanciaMaxima = distanciaMaxima;
    }
}
