/*
 * Reads the active child rows of one parent id from the FUNCIONALIDADE table in NUM_ORDEM order
 * and maps each row to a Funcionalidade. The database comes from the AppDBHelper instance for the
 * controller's context. When no row matches it returns null rather than an empty list, and
 * GrupoPortalActivity replaces that null with an empty list.
 */
package br.com.lorrono.android.aesapp.portal;

import android.content.Context;
import android.database.Cursor;

import br.com.lorrono.android.aesapp.controller.AbstractInAppController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrupoPortalController extends AbstractInAppController {

    public GrupoPortalController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    public List<Funcionalidade> getFuncionalidades(String idGrupo) throws AppSQLException {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT * ");
        sb.append(" FROM FUNCIONALIDADE ");
        sb.append(" WHERE ID_FUNCIONALIDADE_PAI = ?");
        sb.append(" AND FLG_ATIVO = 1 ");
        sb.append(" ORDER BY NUM_ORDEM ");
        // The cursor is closed once the rows have been read.
        Cursor cr = getDBHelper().getReadableDatabase().rawQuery(sb.toString(), new String[]{idGrupo});
        // Stays null when the query returns no rows.
        List<Funcionalidade> funcionalidades = null;
        try {
        // The count is checked first so that moveToFirst is only called when a row exists; the
        // do-while then reads the first row before advancing.
        if (cr.getCount() > 0) {
            funcionalidades = new ArrayList<Funcionalidade>(cr.getCount());
            cr.moveToFirst();
            // One Modulo carrying only the parent id is shared by every item in the list, so a
            // change to it shows on all of them.
            Modulo mod = new Modulo();
            mod.setId(idGrupo);
            do {
                Funcionalidade func = new Funcionalidade();
                func.setModulo(mod);
                func.setId(getDBHelper().getCursorValueString(cr, "ID"));
                func.setNome(getDBHelper().getCursorValueString(cr, "NOM_FUNCIONALIDADE"));
                func.setPossuiEmpresa(getDBHelper().getCursorValueBoolean(cr, "FLG_POSSUI_EMPRESA"));
                func.setOrdem(getDBHelper().getCursorValueInteger(cr, "NUM_ORDEM"));
                func.setFlagAgrupadorMenu(getDBHelper().getCursorValueBoolean(cr, "FLG_AGRUPADOR_MENU"));
                func.setNomeIcone(getDBHelper().getCursorValueString(cr, "NOM_ICONE"));
                func.setIcone(getDBHelper().getCursorValueBlob(cr, "IMG_ICONE"));
                func.setNomePrograma(getDBHelper().getCursorValueString(cr, "NOM_PROGRAMA"));
                func.setIdPai(getDBHelper().getCursorValueString(cr, "ID_FUNCIONALIDADE_PAI"));
                func.setCaminhoPrograma(getDBHelper().getCursorValueString(cr, "DSC_CAMINHO_PROGRAMA"));

                func.setContaSSO(getDBHelper().getCursorValueString(cr, "NOM_CONTA_SSO"));
                func.setSenhaSSO(getDBHelper().getCursorValueString(cr, "VAL_SENHA_SSO"));
                func.setConfiguracaoSSO(getDBHelper().getCursorValueString(cr, "VAL_CONFIGURACAO_SSO"));
                func.setIdToken(getDBHelper().getCursorValueString(cr, "ID_TOKEN_SSO"));

                // Set to true without reading the column because the WHERE clause already limits
                // rows to FLG_ATIVO = 1.
                func.setAtivo(true);
                // The column is read as a long and taken by the Date constructor as milliseconds
                // since the epoch, e.g. 0 gives the epoch itself.
                func.setDataAlteracao(new Date(getDBHelper().getCursorValueLong(cr, "DAT_ALTERACAO")));
                func.setDataCriacao(new Date(getDBHelper().getCursorValueLong(cr, "DAT_CRIACAO")));
                funcionalidades.add(func);
            } while (cr.moveToNext());
        }
        } finally {
            // In the finally block, so the cursor is closed even when a column read throws partway
            // through the rows.
            cr.close();
        }
        return funcionalidades;
    }

}
