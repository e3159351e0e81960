/*
 * Base for controllers that write server data into the local database through AppDBHelper. The
 * generic importar persists a list entity by entity and counts them. It turns a database failure
 * into an ImportEntityException whose text comes from the subclass's message resource. Subclasses
 * supply response import, that resource and sync. Each module's last sync date is kept on its
 * Modulo row, tagged with the user who wrote it.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.exceptions.ImportEntityException;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.comercial.client.commons.serialization.BaseModel;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumModulo;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

import java.util.Date;
import java.util.List;

public abstract class AbstractImportacaoDadosController extends AbstractInAppController {

    public AbstractImportacaoDadosController(Context ctx) {
        super(ctx);
    }

    @Override
    protected AppDBHelper createDBHelper() {
        // The helper comes from AppDBHelper.getInstance rather than being built per controller.
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * @return quantidade de registros importados
     */
    protected <T extends BaseModel> int importar(List<T> listaEntidades) throws Exception{
        // A null or empty list persists nothing and returns 0.
        int qtdRegistros = 0;
        if (listaEntidades != null && !listaEntidades.isEmpty()) {
            for (T entidade : listaEntidades) {
                try {
                    // Entities persisted before a failing one are not rolled back here. The count
                    // is lost because the method throws.
                    getDBHelper().persist(entidade);
                    qtdRegistros++;
                } catch (AppSQLException ae) {
                    Throwable e = ExceptionTools.getRootCause(ae);
                    // The subclass message resource is formatted with the entity's toString and
                    // the root cause's message, in that order.
                    String message = getContext().getString(getResMessageImportEntity(), entidade.toString(), e.getMessage());
                    throw new ImportEntityException(message, ae);
                }
            }
        }
        return qtdRegistros;
    }

     public abstract void importar(SaosResponse importacaoResponse) throws ImportEntityException;

     public abstract int getResMessageImportEntity();

     public abstract void sincronizar() throws AppException, CommunicationException;

    public Date getDataUltimoSincronismo(EnumModulo modulo, String currentIdUsuario) throws AppSQLException {
        // The Modulo row is keyed by the module's name.
        Modulo entidadeModulo = getDBHelper().findById(Modulo.class, modulo.getNome());
        // A date is returned only to the user who last wrote it. A row updated by user u1 yields
        // null when asked for u2, as it does when the row is missing or the user id is empty.
        if (entidadeModulo != null && !TextUtils.isEmpty(currentIdUsuario) && currentIdUsuario.equals(entidadeModulo.getUsuarioAlteracao())){
            return entidadeModulo.getUltimoSincronismo();
        }
        return null;
    }

    public void updateDataUltimoSincronismo(EnumModulo modulo, Date dataUltimoSincronismo, String currentIdUsuario) throws AppSQLException {
        Modulo entidadeModulo = getDBHelper().findById(Modulo.class, modulo.getNome());
        // When no Modulo row exists for the module, nothing is created or stored.
        if (entidadeModulo != null){
            entidadeModulo.setUltimoSincronismo(dataUltimoSincronismo);
            entidadeModulo.setDataAlteracao(new Date());
            // Recording the user here is what lets getDataUltimoSincronismo return this date to
            // that same user only.
            entidadeModulo.setUsuarioAlteracao(currentIdUsuario);
            getDBHelper().persist(entidadeModulo);
        }
    }
}
