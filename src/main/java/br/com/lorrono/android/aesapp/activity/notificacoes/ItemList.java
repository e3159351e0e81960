package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.content.Context;

import java.util.Map;

import br.com.lorrono.android.aesapp.activity.equipe.ItemField;

/**
 * Uma linha de lista montada a partir de um mapa de valores.
 */
public abstract class ItemList extends ItemField {

    public ItemList(Context context) {
        // Subclasses need a public constructor that takes only a Context, because ItemListAdapter
        // creates rows through it.
        super(context, null);
    }

    public abstract void bind(Map<String, Object> valores);
}
