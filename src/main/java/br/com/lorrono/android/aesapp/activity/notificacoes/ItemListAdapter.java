/*
 * Adapts the screen's list of value maps to RecyclerView rows, creating each row view by
 * reflection from the given ItemList subclass. The adapter holds no copy of the list. The screen
 * changes that list in place and must notify the adapter for the change to show.
 */
package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adapter de RecyclerView sobre a lista de mapas da tela: uma linha da classe dada por item. A
 * lista não é copiada; a tela a esvazia e preenche e avisa a mudança.
 */
public class ItemListAdapter<T extends ItemList> extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    private final Class<T> itemClass;
    private final ArrayList<Map<String, Object>> values;
    private final Context context;

    public ItemListAdapter(Class<T> itemClass, ArrayList<Map<String, Object>> values, Context context) {
        this.itemClass = itemClass;
        this.values = values;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Requires a public constructor taking only a Context.
            ItemList item = itemClass.getConstructor(Context.class).newInstance(context);
            // Rows span the full width and wrap their height inside the RecyclerView.
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemHolder(item);
        } catch (Exception e) {
            // Reflection failures are rethrown unchecked, since this override cannot throw checked
            // exceptions.
            throw new IllegalStateException("Não foi possível criar a linha " + itemClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Recycled rows are re-bound with the map at their new position.
        holder.item.bind(values.get(position));
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list.
        return values.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        final ItemList item;

        ItemHolder(ItemList item) {
            super(item);
            this.item = item;
        }
    }
}
