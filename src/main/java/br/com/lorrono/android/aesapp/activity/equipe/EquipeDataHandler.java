/*
 * Holds the map screen's per-company state: cached system parameters, the index from marker id to
 * team, the current selection, the raw team list and several position flags. Parameter values are
 * read through a lazily created ParametrosSistemaController and cached until limparParametros is
 * called. A marker becomes selectable only after the caller puts it into getMarkersMap() under its
 * Marker id. selecionar looks teams up there and desfazerSelecao empties it, so markers must be
 * registered again after a reset. Most other members are plain fields that the caller sets and
 * reads.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.content.Context;

import br.com.lorrono.android.aesapp.controller.ParametrosSistemaController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipeDataHandler {

    private ParametrosSistemaController parametrosSistemaController;

    /**
     * Cache of parameter values for idEmpresa. setIdEmpresa does not clear it, so after a company
     * change limparParametros is needed or the old values are returned.
     */
    private Map<EnumParametroSistema, String> valoresParametros;

    /**
     * Keyed by the value of Marker.getId(). The caller fills it and selecionar reads it.
     */
    private Map<String, EquipeWrapper> markersMap = new HashMap<>();

    private Marker marcadorSelecionado;

    private EnumModoVisualizacao modoVisualizacao;

    /**
     * Raw team records, each a map of keys to strings that EquipeWrapper wraps on demand.
     */
    private List<Map<String, String>> equipes;

    private String idEmpresa;

    private EquipeWrapper equipeSelecionada;

    private EquipeWrapper equipePesquisada;

    private EquipeWrapper equipeReferencia;

    private Context context;

    private boolean posicaoAutomatica;

    private String idMarcadorLocalizacao;

    private String localizacaoSelecionada;

    private boolean acompanhandoPosicaoAtual;

    private Double latitude;

    private Double longitude;

    private Double latitudeAtual;

    private Double longitudeAtual;

    private Integer numeroEquipe;

    public EquipeDataHandler(String idEmpresa, Context context) {
        this.context = context;
        this.idEmpresa = idEmpresa;
        valoresParametros = new HashMap<>();
    }

    /**
     * Returns the cached value when there is one; otherwise fetches the value for idEmpresa and
     * caches it. A null fetched value becomes a default chosen by parameter type: "" for String,
     * "false" for Boolean and "0" for Integer. Other types keep null, and that null is cached too,
     * so the next call returns it without fetching again.
     */
    public String lerParametro(EnumParametroSistema parametro) throws AppException {
        String ret;
        if (valoresParametros.containsKey(parametro)) {
            ret = valoresParametros.get(parametro);
        }
        else {
            ret = getParametroSistemaController()
                    .getParametroSistema(parametro, idEmpresa).getValor();
            if (ret == null) {
                if (parametro.getTipo().isAssignableFrom(String.class)) {
                    ret = "";
                } else if (parametro.getTipo().isAssignableFrom(Boolean.class)) {
                    ret = Boolean.FALSE.toString();
                } else if (parametro.getTipo().isAssignableFrom(Integer.class)) {
                    ret = String.valueOf(0);
                }
            }
            valoresParametros.put(parametro, ret);
        }
        return ret;
    }

    /**
     * Drops every cached value so that the next lerParametro call fetches again.
     */
    public void limparParametros() {
        valoresParametros.clear();
    }

    /**
     * Creates the controller on first use with the context current at that time; a later
     * setContext call does not replace it.
     */
    private ParametrosSistemaController getParametroSistemaController() {
        if (parametrosSistemaController == null) {
            parametrosSistemaController = new ParametrosSistemaController(context);
        }
        return parametrosSistemaController;
    }



    public EquipeWrapper getEquipeWrapper() {
        return equipeSelecionada;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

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

    public boolean isPosicaoAutomatica() {
        return posicaoAutomatica;
    }

    public void setPosicaoAutomatica(boolean posicaoAutomatica) {
        this.posicaoAutomatica = posicaoAutomatica;
    }

    public Marker getMarcadorSelecionado() {
        return marcadorSelecionado;
    }

    public void setMarcadorSelecionado(Marker marcadorSelecionado) {
        this.marcadorSelecionado = marcadorSelecionado;
    }

    public Map<String, EquipeWrapper> getMarkersMap() {
        return markersMap;
    }

    /**
     * Stores the marker and looks up its team by marker id; equipeSelecionada becomes null when
     * that id was never put into the markers map.
     */
    public void selecionar(Marker marker) {
        setMarcadorSelecionado(marker);
        equipeSelecionada = getMarkersMap().get(marker.getId());
    }

    public void setEquipeSelecionada(EquipeWrapper equipeSelecionada) {
        this.equipeSelecionada = equipeSelecionada;
    }

    /**
     * Clears the selected marker, the selected team and the reference team, and empties the
     * markers map, so every marker must be registered again before selecionar can find it.
     */
    public void desfazerSelecao() {
        setMarcadorSelecionado(null);
        setEquipeReferencia(null);
        getMarkersMap().clear();
        equipeSelecionada = null;
    }

    public List<Map<String, String>> getEquipes() {
        return equipes;
    }

    public void setEquipes(List<Map<String, String>> equipes) {
        this.equipes = equipes;
    }

    public EnumModoVisualizacao getModoVisualizacao() {
        return modoVisualizacao;
    }

    public void setModoVisualizacao(EnumModoVisualizacao modoVisualizacao) {
        this.modoVisualizacao = modoVisualizacao;
    }

    /**
     * Wraps each raw record and returns true at the first one whose id equals id and whose
     * latitude and longitude are both non-empty. A matching record without coordinates does not
     * end the search, and a null list gives false.
     */
    public boolean possuiEquipe(String id) {
        boolean ret = false;
        if (equipes != null) {
            EquipeWrapper equipeWrapper;
            for (Map<String, String> equipe : equipes) {
                equipeWrapper = new EquipeWrapper(equipe, context);
                if (equipeWrapper.getID().equals(id) &&
                        equipeWrapper.getLatitude() != null &&
                        equipeWrapper.getLongitude() != null) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getIdMarcadorLocalizacao() {
        return idMarcadorLocalizacao;
    }

    public void setIdMarcadorLocalizacao(String idMarcadorLocalizacao) {
        this.idMarcadorLocalizacao = idMarcadorLocalizacao;
    }

    public String getLocalizacaoSelecionada() {
        return localizacaoSelecionada;
    }

    public void setLocalizacaoSelecionada(String localizacaoSelecionada) {
        this.localizacaoSelecionada = localizacaoSelecionada;
    }

    public boolean isAcompanhandoPosicaoAtual() {
        return acompanhandoPosicaoAtual;
    }

    public void setAcompanhandoPosicaoAtual(boolean acompanhandoPosicaoAtual) {
        this.acompanhandoPosicaoAtual = acompanhandoPosicaoAtual;
    }

    public EquipeWrapper getEquipeReferencia() {
        return equipeReferencia;
    }

    /**
     * The parameter is named equipeSelecionada, but the value is stored as the reference team, not
     * as the selection.
     */
    public void setEquipeReferencia(EquipeWrapper equipeSelecionada) {
        this.equipeReferencia = equipeSelecionada;
    }

    public Double getLatitudeAtual() {
        return latitudeAtual;
    }

    public void setLatitudeAtual(Double latitudeAtual) {
        this.latitudeAtual = latitudeAtual;
    }

    public Double getLongitudeAtual() {
        return longitudeAtual;
    }

    public void setLongitudeAtual(Double longitudeAtual) {
        this.longitudeAtual = longitudeAtual;
    }

    public Integer getNumeroEquipe() {
        return numeroEquipe;
    }

    public void setNumeroEquipe(Integer numeroEquipe) {
        this.numeroEquipe = numeroEquipe;
    }

    public EquipeWrapper getEquipePesquisada() {
        return equipePesquisada;
    }

    public void setEquipePesquisada(EquipeWrapper equipePesquisada) {
        this.equipePesquisada = equipePesquisada;
    }
}
