/*
 * Reads the app's access-control data from the local database: active modules, their top-level
 * functionalities, the companies a user may use a functionality for, and whether the current user
 * holds a permission. The current user comes from the id stored by AutenticacaoUsuarioController,
 * so results depend on who logged in last. synchFuncionalidadeAuthSSOToken combines the local
 * device row, the cached push registration and the current user into a token request sent through
 * the communication manager.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.database.Cursor;

import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumModulo;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Controller referente ao controle de acesso
 */
public class ControleAcessoController extends AbstractInAppController {

    /**
     * Construtor
     */
    public ControleAcessoController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * Maps the cursor column by column and returns only active top-level functionalities of the
     * module, ordered by NUM_ORDEM.
     */
    public List<Funcionalidade> getFuncionalidadesByModulo(String idModulo) throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT * ");
        sb.append(" FROM FUNCIONALIDADE ");
        sb.append(" WHERE ID_MODULO = ? ");
        sb.append(" AND FLG_ATIVO = 1 ");
        sb.append(" AND ID_FUNCIONALIDADE_PAI IS NULL ");
        sb.append(" ORDER BY NUM_ORDEM ");

        // The cursor is closed once the rows are read.
        Cursor cr = getDBHelper().getReadableDatabase().rawQuery(sb.toString(), new String[] { idModulo, });
        // Stays null when the module has no matching rows, so callers get null rather than an
        // empty list.
        List<Funcionalidade> funcionalidades = null;
        try {
        if (cr.getCount() > 0) {
            funcionalidades = new ArrayList<Funcionalidade>(cr.getCount());
            cr.moveToFirst();
            Funcionalidade func;
            // One Modulo carrying only the id is shared by every functionality in the list, so
            // changing it through one item changes it for all.
            Modulo mod = new Modulo();
            mod.setId(idModulo);
            // do-while is valid here because the count was checked to be positive and the cursor
            // was moved to the first row.
            do {
                func = new Funcionalidade();
                func.setModulo(mod);
                //@formatter:off
                func.setId((getDBHelper().getCursorValueString(cr, "ID")));
                func.setNome(getDBHelper().getCursorValueString(cr, "NOM_FUNCIONALIDADE")); 
                func.setPossuiEmpresa(getDBHelper().getCursorValueBoolean(cr, "FLG_POSSUI_EMPRESA")); 
                func.setOrdem( getDBHelper().getCursorValueInteger(cr, "NUM_ORDEM")); 
                func.setFlagAgrupadorMenu( getDBHelper().getCursorValueBoolean(cr, "FLG_AGRUPADOR_MENU")); 
                func.setNomeIcone(getDBHelper().getCursorValueString(cr, "NOM_ICONE")); 
                func.setIcone(getDBHelper().getCursorValueBlob(cr, "IMG_ICONE")); 
                func.setNomePrograma(getDBHelper().getCursorValueString(cr, "NOM_PROGRAMA")); 
                func.setIdPai(getDBHelper().getCursorValueString(cr,"ID_FUNCIONALIDADE_PAI") ); 
                func.setCaminhoPrograma(getDBHelper().getCursorValueString(cr,"DSC_CAMINHO_PROGRAMA"));
                
                func.setContaSSO(getDBHelper().getCursorValueString(cr,"NOM_CONTA_SSO"));
                func.setSenhaSSO(getDBHelper().getCursorValueString(cr,"VAL_SENHA_SSO"));
                func.setConfiguracaoSSO(getDBHelper().getCursorValueString(cr,"VAL_CONFIGURACAO_SSO"));
                func.setIdToken(getDBHelper().getCursorValueString(cr,"ID_TOKEN_SSO"));
                
                // Set to true without reading FLG_ATIVO, since the query already filters on it.
                func.setAtivo(true);
                // The long column values are taken by Date as milliseconds since the epoch.
                func.setDataAlteracao(new Date( getDBHelper().getCursorValueLong(cr, "DAT_ALTERACAO")));
                func.setDataCriacao( new Date(getDBHelper().getCursorValueLong(cr,"DAT_CRIACAO")));
                //@formatter:on
                funcionalidades.add(func);

            } while (cr.moveToNext());
        }
        } finally {
            cr.close();
        }

        return funcionalidades;

    }

    /**
     * Active modules only, in NUM_ORDEM order.
     */
    public List<Modulo> getModulos() throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM MODULO WHERE FLG_ATIVO = 1 ORDER BY NUM_ORDEM");
        List<Modulo> modulos = getDBHelper().query(Modulo.class, sb.toString());
        return modulos;
    }

    /**
     * Verifica se o usuario atual possui permissao ativa na funcionalidade (e na empresa, quando informada).
     */
    public boolean validarPermissaoFuncionalidadeUsuario(String idFuncionalidade, String idEmpresa) throws AppException {
        // With no session this id is SYSTEM, so the check then runs against permissions stored for
        // that id.
        String idUsuario = AutenticacaoUsuarioController.getCurrentIdUsuario(getContext());

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(*) as QTD FROM PERMISSAO_USUARIO WHERE FLG_ATIVO = 1 ");
        sb.append("AND ID_USUARIO = ? AND ID_FUNCIONALIDADE = ? ");
        List<String> params = new ArrayList<String>();
        params.add(idUsuario);
        params.add(idFuncionalidade);
        // A null company widens the check to any company: a user permitted on company 1 only gets
        // a count of 1 and true for null, but 0 and false for company 2.
        if (idEmpresa != null) {
            sb.append("AND ID_EMPRESA = ? ");
            params.add(idEmpresa);
        }

        Integer qtd = getDBHelper().querySingleResultObject(Integer.class, sb.toString(), params.toArray(new String[] {}));
        // A null count is treated as no permission.
        return qtd != null && qtd != 0;
    }

    public List<Empresa> getEmpresasFuncionalidade(String idFuncionalidade) throws AppException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM EMPRESA WHERE FLG_ATIVO = 1 ");
        sb.append("AND ID IN (");
        sb.append("SELECT ID_EMPRESA FROM PERMISSAO_USUARIO WHERE FLG_ATIVO = 1 ");
        sb.append("AND ID_FUNCIONALIDADE = ? ");
        sb.append("AND ID_USUARIO = ? ");
        sb.append(")");
        String idUsuario = AutenticacaoUsuarioController.getCurrentIdUsuario(getContext());
        // Arguments follow the placeholder order, functionality first and user second; swapping
        // them returns the wrong companies without any error.
        List<Empresa> empresas = getDBHelper().query(Empresa.class, sb.toString(), idFuncionalidade, idUsuario);
        return empresas;

    }

    public Funcionalidade getFuncionalidadeById(String idFuncionalidade) throws AppException {
        return getDBHelper().findById(Funcionalidade.class, idFuncionalidade);
    }

    public Modulo getModulo(EnumModulo modulo) throws AppException {
        // The module's primary key is the enum's nome value.
        return getDBHelper().findById(Modulo.class, modulo.getNome());
    }
    
    public GerarTokenResponse synchFuncionalidadeAuthSSOToken(Funcionalidade funcionalidade) throws AppException, CommunicationException{
        GerarTokenResponse response = null;
        
        // Only functionalities with a non-empty token id are synchronised; otherwise null is
        // returned and nothing is sent.
        if (funcionalidade != null && funcionalidade.getIdToken() != null && !funcionalidade.getIdToken().isEmpty()) {
            AutenticacaoUsuarioController autController = new AutenticacaoUsuarioController(context);
            Dispositivo dispositivo = autController.getDispositivoByNum(this.getDeviceId());
            
            // The request carries the device row's id, not the raw hardware number, under
            // setNumDispositivo.
            String idDispositivo = dispositivo.getId();
            String idUsuario = this.getUserId();
            
            GerarTokenRequest request = new GerarTokenRequest();
            
            request.setIdFuncionalidade(funcionalidade.getId());
            request.setIdUsuario(idUsuario);
            request.setNumDispositivo(idDispositivo);
            // Taken from the static cache, which is loaded from the device row on first use.
            request.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));
            
            getLog().info(String.format("Inicio de sincronizacao para calcular Token de segurança para autenticacao SSO do usuario '%s' na funcionalidade '%s' (%s)", idUsuario, funcionalidade.getNome(),funcionalidade.getId()));
            
            response = (GerarTokenResponse)InAppCommunicationManager.getInstance().enviar(getContext(), request);
        }
        
        return response;
    }
   

}
