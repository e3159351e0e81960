/*
 * Resolves TipoAtividade values for one idEmpresa. Listing and lookup by id go through a new
 * EquipeController built from this class's own context field on each call, while the display
 * methods only read fields of the value passed in. Only idEmpresa survives serialization, so
 * setContext must be called before getValores or getValorPorId on a deserialized instance.
 */
package br.com.lorrono.android.aesapp.dataresolver;

import android.content.Context;

import br.com.lorrono.android.aesapp.controller.EquipeController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoAtividade;

import java.util.List;

public class TipoAtividadeResolver extends DataResolver<TipoAtividade> {

    private String idEmpresa;
    /**
     * Shadows the transient context in DataResolver; setContext is overridden below so that this
     * field is restored together with the base one after deserialization.
     */
    private transient Context context;

    public TipoAtividadeResolver(String idEmpresa, Context context) {
        this.idEmpresa = idEmpresa;
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        this.context = context;
    }

    @Override
    public List<TipoAtividade> getValores() throws AppException {
        return geteEquipeController().fetchTipoAtividade(idEmpresa);
    }

    @Override
    public String getDescricao(TipoAtividade value) {
        // Name followed by code in parentheses, e.g. nome "A" and codigo "01" give "A (01)".
        return String.format("%s (%s)", value.getNome(), value.getCodigo());
    }

    @Override
    public String getNomeValor(TipoAtividade value) {
        return value.getNome();
    }

    @Override
    public String getIdValor(TipoAtividade value) {
        return value.getId();
    }

    @Override
    public TipoAtividade getValorPorId(String id) throws AppException {
        // The id is passed unchanged to EquipeController, with no check against the idEmpresa used
        // by getValores.
        return geteEquipeController().getTipoAtividadeByID(id);
    }

    /**
     * Builds a new controller on every call, so none is kept between calls; it reads the field in
     * this class, not the one in DataResolver.
     */
    private EquipeController geteEquipeController() throws AppException {
        return new EquipeController(context);
    }

}
