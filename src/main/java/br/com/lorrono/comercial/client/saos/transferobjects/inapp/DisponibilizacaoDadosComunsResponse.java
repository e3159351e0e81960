/*
 * Response payload that delivers, in one object, the shared data for the user and device: lists of
 * modules, companies, system parameters, users, devices, features, user permissions and device
 * notifications. Each list is stored and returned as the same reference, with no copy and no
 * default value, so a list that was never set stays null and callers must check for it before
 * iterating.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.inapp;

import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.ParametroSistema;
import br.com.lorrono.comercial.client.saos.entity.inapp.PermissaoUsuario;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;

import java.util.List;

/**
 * Transfer objects de resposta da disponibilizacao dos dados comuns do usuario e do dispositivo.
 */
public class DisponibilizacaoDadosComunsResponse extends AbstractInAppResponse {

    private static final long serialVersionUID = 1L;

    private List<Modulo> modulos;
    /**
     * These Empresa rows are what ID_EMPRESA in ParametroSistema points to, so the parameters list
     * can name companies found here.
     */
    private List<Empresa> empresas;
    /**
     * By ParametroSistema's own rule, a row without a company is the global value and a row with
     * one is that company's value.
     */
    private List<ParametroSistema> parametros;
    private List<Usuario> usuarios;
    /**
     * Each Dispositivo here is identified by its required numeroDispositivo.
     */
    private List<Dispositivo> dispositivos;
    private List<Funcionalidade> funcionalidade;
    private List<PermissaoUsuario> permissoes;
    private List<NotificacaoDispositivo> notificacoes;

    public List<Modulo> getModulos() {
        return modulos;
    }

    /**
     * The setters keep the caller's list itself, so later changes to that list show through the
     * getters.
     */
    public void setModulos(List<Modulo> modulos) {
        this.modulos = modulos;
    }

    public List<Empresa> getEmpresas() {
        return empresas;
    }

    public void setEmpresas(List<Empresa> empresas) {
        this.empresas = empresas;
    }

    public List<ParametroSistema> getParametros() {
        return parametros;
    }

    public void setParametros(List<ParametroSistema> parametros) {
        this.parametros = parametros;
    }

    public List<Usuario> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }

    public List<Dispositivo> getDispositivos() {
        return dispositivos;
    }

    public void setDispositivos(List<Dispositivo> dispositivos) {
        this.dispositivos = dispositivos;
    }

    public List<Funcionalidade> getFuncionalidade() {
        return funcionalidade;
    }

    public void setFuncionalidade(List<Funcionalidade> funcionalidade) {
        this.funcionalidade = funcionalidade;
    }

    public List<PermissaoUsuario> getPermissoes() {
        return permissoes;
    }

    public void setPermissoes(List<PermissaoUsuario> permissoes) {
        this.permissoes = permissoes;
    }

    public List<NotificacaoDispositivo> getNotificacoes() {
        return notificacoes;
    }

    public void setNotificacoes(List<NotificacaoDispositivo> notificacoes) {
        this.notificacoes = notificacoes;
    }
}
