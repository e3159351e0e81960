/*
 * Resolves TipoEquipe values for one idEmpresa. getValores and getValorPorId each build a new
 * EquipeController from this class's own context field, while the display methods only read the
 * value passed in. The context is not serialized, so setContext must run again after
 * deserialization before any database call.
 */
package br.com.lorrono.android.aesapp.dataresolver;

import android.content.Context;

import br.com.lorrono.android.aesapp.controller.EquipeController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoEquipe;

import java.util.List;

public class TipoEquipeResolver extends DataResolver<TipoEquipe> {

    private String idEmpresa;
    /**
     * Shadows the transient context in DataResolver; setContext keeps this field in step, and
     * it is null after deserialization until setContext is called.
     */
    private transient Context context;

    public TipoEquipeResolver(String idEmpresa, Context context) {
        this.idEmpresa = idEmpresa;
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        this.context = context;
    }

    @Override
    public List<TipoEquipe> getValores() throws AppException {
        return geteEquipeController().fetchTipoEquipe(idEmpresa);
    }

    @Override
    public String getDescricao(TipoEquipe value) {
        // Name followed by code in parentheses, e.g. nome "B" and codigo "02" give "B (02)".
        return String.format("%s (%s)", value.getNome(), value.getCodigo());
    }

    @Override
    public String getNomeValor(TipoEquipe value) {
        return value.getNome();
    }

    @Override
    public String getIdValor(TipoEquipe value) {
        return value.getId();
    }

    @Override
    public TipoEquipe getValorPorId(String id) throws AppException {
        // Looks up by id alone; idEmpresa plays no part in this lookup.
        return geteEquipeController().getTipoEquipeByID(id);
    }

    /**
     * A new controller per call; it uses this class's context field, which the constructor and
     * setContext both set.
     */
    private EquipeController geteEquipeController() throws AppException {
        return new EquipeController(context);
    }

}
