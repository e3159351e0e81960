/*
 * Defines a serializable source of T values: getValores lists them, three methods give a value's
 * description, name and id strings, and getValorPorId maps an id back to a value.
 */
package br.com.lorrono.android.aesapp.dataresolver;

import android.content.Context;

import br.com.lorrono.android.common.exception.AppException;

import java.io.Serializable;
import java.util.List;

public abstract class DataResolver<T> implements Serializable {

    /**
     * Transient, so it is null after deserialization until setContext is called again.
     */
    private transient Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract List<T> getValores() throws AppException;

    public abstract String getDescricao(T valor);

    public abstract String getNomeValor(T valor);

    public abstract String getIdValor(T valor);

    public abstract T getValorPorId(String id) throws AppException;
}
