/*
 * Holds the full snapshot sent back for a location request: team types, activity types, teams and
 * activities, as four separate lists that the receiver matches up itself. Each list is null until
 * its setter runs. The getters hand back the very list that was set, so changes made through one
 * reference show through the other.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoAtividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoEquipe;

import java.util.List;

/**
 * Transfer objects de resposta com o retrato completo das equipes e atividades da empresa.
 */
public class DisponibilizacaoLocalizacaoEquipeResponse extends AbstractInAppResponse {

    private static final long serialVersionUID = 1L;

    /**
     * No field here ties entries of one list to another, so callers must not assume the lists
     * share an order or a size.
     */
    private List<TipoEquipe> tiposEquipe;
    private List<TipoAtividade> tiposAtividade;
    private List<Equipe> equipes;
    private List<Atividade> atividades;

    public List<TipoEquipe> getTiposEquipe() {
        return tiposEquipe;
    }

    public void setTiposEquipe(List<TipoEquipe> tiposEquipe) {
        this.tiposEquipe = tiposEquipe;
    }

    public List<TipoAtividade> getTiposAtividade() {
        return tiposAtividade;
    }

    public void setTiposAtividade(List<TipoAtividade> tiposAtividade) {
        this.tiposAtividade = tiposAtividade;
    }

    public List<Equipe> getEquipes() {
        return equipes;
    }

    public void setEquipes(List<Equipe> equipes) {
        this.equipes = equipes;
    }

    public List<Atividade> getAtividades() {
        return atividades;
    }

    public void setAtividades(List<Atividade> atividades) {
        this.atividades = atividades;
    }
}
