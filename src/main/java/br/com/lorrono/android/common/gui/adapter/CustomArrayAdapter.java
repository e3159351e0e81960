/*
 * Turns an in-memory list of model objects into list, spinner or grid rows and keeps one
 * highlighted selection. getView reuses a recycled row or inflates one through createView, which
 * stores the row's first background before the onCreateItemView hook runs. getView then tags the
 * row with its item, attaches a click or long-click handler and binds the data through
 * setListItemViewData. Last, it paints the selected or search-selected background, or restores the
 * stored one. A click updates selectedPosition, posts the item-selected listener to the row's
 * queue and calls the onClick hook.
 */
package br.com.lorrono.android.common.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.spinner.CustomSpinner;
import br.com.lorrono.android.common.util.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Classe abstrata que consolida comportamentos esperados de adaptadores
 * (listview, spinners, grids) para popular interfaces a partir de coleções de
 * objetos-modelo em memória.
 * 
 * Provê um comportamento reutilizável para gerenciamento de adaptadores pelo
 * controle:
 * 
 * 1. Estrutura de fornecimento de dados:
 * {@link #setListItemViewData(View, Object, int, ViewGroup)};
 * 
 * 2. Estrutura de construção de modelo de interface:
 * {@link #onCreateItemView(View, Object, int, ViewGroup)} e cache delas por
 * meio de {@link #getViewByID(View, Class, int)};
 * 
 * 3. Eventos de seleção do item:
 * {@link #onClick(Object, int)} e
 * {@link #setOnItemSelectedListener(AdapterView.OnItemSelectedListener)}
 * 
 * @param <ViewData>
 *            Objeto associado com a view / linha a ser renderizada pelo controle em lista.
 * 
 */
public abstract class CustomArrayAdapter<ViewData> extends ArrayAdapter<ViewData> {

    public static interface OnRowSelectedListener<ViewData> {

        public void onRowSelected(ViewData selectedElement);

    }

    /**
     * Runnable queued on a row view; it reads the listener when it runs, not when it is posted,
     * and passes a null parent and an id of 0.
     */
    private class NotifySelected implements Runnable {

        private final View srcView;

        private final int position;

        public NotifySelected(View srcView, int position) {
            this.srcView = srcView;
            this.position = position;
        }

        @Override
        public void run() {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(null, srcView, position, 0);
            }
        }

    }

    /**
     * Key under which getView stores each row's item and getData reads it back; getViewByID uses
     * the untagged slot instead.
     */
    protected static final int VIEW_DATA = -1;

    /**
     * Called only right after a row is inflated, once its first background has been stored; put
     * one-time setup here.
     */
    public abstract void onCreateItemView(View listItemView, ViewData object, int position, ViewGroup parent);

    /**
     * Called on every getView; any exception it throws is logged and the row is still returned.
     */
    public abstract void setListItemViewData(View listItemView, ViewData data, int position, ViewGroup parent) throws Exception;

    private LayoutInflater layoutInflater;

    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    /**
     * Holds -1 when no row is selected.
     */
    private int selectedPosition;

    private boolean highlightSelection;

    private int selectedColor;

    /**
     * Re-entry guard: a click that arrives while another click handler is still running is
     * ignored.
     */
    private boolean isSelecting = false;

    /**
     * A null here means unset, so getView falls back to the next option and finally to
     * selectedColor.
     */
    private Integer backgroundSelectedId = null;

    private Integer backgroundSelectedSearchId = null;

    private Integer backgroundSearchId = null;

    /**
     * Keyed by position, so each inflation at a position overwrites the previous entry.
     */
    private HashMap<Integer, Drawable> itemViewDrawable = new HashMap<Integer, Drawable>();

    /**
     * Keyed by row view with weak keys, so the entry goes away when the view is collected.
     */
    private WeakHashMap<View, Drawable> rowViewDrawable = new WeakHashMap<View, Drawable>();

    /**
     * Holds -1 when no row is marked as a search hit; the value is not range-checked.
     */
    private int searchSelectedPostion = -1;

    /**
     * A null value is read as false, which means plain clicks select.
     */
    private Boolean selectOnLongClick;

    public static interface IFilter<T> {

        boolean accept(T data);

    }

    private LogManager log = null;

    /**
     * Last row that getView returned; fireOnItemSelectedListener posts to it when no click view is
     * available.
     */
    private View lastCovertView = null;

    /**
     * When true, getView inflates a new row every time and ignores convertView; a null value is
     * read as false.
     */
    private Boolean recreateView;

    /**
     * The layout given to super is not used for rows, because getView inflates
     * getListItemLayoutViewId instead.
     */
    public CustomArrayAdapter(Context context, LayoutInflater layoutInflater, List<ViewData> listContent) throws Exception {
        super(context, android.R.layout.test_list_item, listContent);

        init(context, layoutInflater, listContent);
    }

    private LogManager getLog() {
        if (log == null) {
            log = LogManager.getLogger(this.getClass());
        }
        return log;
    }

    /**
     * Each null argument raises IllegalArgumentException with the argument's name.
     */
    private void init(Context context, LayoutInflater layoutInflater, List<ViewData> listContent) throws Exception {

        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        if (layoutInflater == null) {
            throw new IllegalArgumentException("layoutInflater");
        }
        if (listContent == null) {
            throw new IllegalArgumentException("listContent");
        }

        this.layoutInflater = layoutInflater;

        selectedColor = context.getResources().getColor(R.color.divider);
        // highlightSelection is still false at this point, so fireOnItemSelectedListener runs, but
        // it does nothing because no row exists yet. On an empty list this call stores -1 rather
        // than 0.
        setSelectedPosition(0);
        highlightSelection = true;

        // With this flag set, each later add, insert, remove or clear refreshes the attached view.
        setNotifyOnChange(true);

    }

    /**
     * Notifications are off during clear, so emptying the list and refilling it yields one refresh
     * from addAll. The finally block turns them back on even if clear throws. A null list leaves
     * the adapter empty and still sends one refresh.
     */
    public final void resetContent(List<? extends ViewData> lstContent) {
        setNotifyOnChange(false);
        try {
            clear();
        } finally {
            setNotifyOnChange(true);
        }

        if (lstContent != null) {
            addAll(lstContent);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Same sequence as resetContent, except that addAll is always called with the given list.
     */
    public final void setListContent(List<ViewData> listContent) {
        setNotifyOnChange(false);
        try {
            clear();
        } finally {
            setNotifyOnChange(true);
        }
        addAll(listContent);
    }

    /**
     * Read only when a row is inflated, so a recycled row keeps the layout it was first built
     * with.
     */
    public abstract int getListItemLayoutViewId(int position);

    public final View getView(final int position, View convertView, ViewGroup parent) {
        final ViewData data = getItem(position);
        if (convertView == null || (recreateView != null && recreateView == true)) {
            convertView = createView(position, data, convertView, parent);
        }
        assert convertView != null;
        // The tag is set on every call because a recycled row may still carry another item.
        convertView.setTag(VIEW_DATA, data);
        // Listeners are replaced on every call so the captured position and item match the row's
        // current content.
        if (highlightSelection) {
            if (selectOnLongClick != null && selectOnLongClick == true) {
                convertView.setOnLongClickListener(getOnLongClickListenerItem(convertView, data, position));
            } else {
                convertView.setOnClickListener(getOnClickListenerItem(convertView, data, position));
            }
        }
        // A failure here is logged so that one bad item does not stop the list from drawing.
        try {
            setListItemViewData(convertView, data, position, parent);
        } catch (Exception e) {
            getLog().error(e.getMessage(), e);
        }

        // Runs after data binding, so the highlight replaces any background that
        // setListItemViewData set. Example: if row 3 is both selected and search-selected, only
        // backgroundSelectedId is set, so row 3 gets that resource.
        if (highlightSelection) {
            if (isSelectedPostion(position)) {
                if (isSearchSelectedPostion(position)) {
                    if (backgroundSelectedSearchId != null) {
                        convertView.setBackgroundResource(backgroundSelectedSearchId);
                    } else if (backgroundSelectedId != null) {
                        convertView.setBackgroundResource(backgroundSelectedId);
                    } else {
                        convertView.setBackgroundColor(selectedColor);
                    }
                } else {

                    if (backgroundSelectedId != null) {
                        convertView.setBackgroundResource(backgroundSelectedId);
                    } else {
                        convertView.setBackgroundColor(selectedColor);
                    }

                }

            } else {
                changeBackgroundColor(data, convertView, position);

            }
        }
        // Inside a CustomSpinner, a plain TextView row takes the primary_dark color when the
        // spinner is enabled and the divider color when it is disabled.
        if (parent instanceof CustomSpinner && convertView != null && convertView instanceof TextView) {
            if (parent.isEnabled()) {
                ((TextView) convertView).setTextColor(convertView.getResources().getColor(R.color.primary_dark));
            } else {
                ((TextView) convertView).setTextColor(convertView.getResources().getColor(R.color.divider));

            }

        }

        // Stored so that setSelectedPosition can post the listener without highlighting.
        lastCovertView = convertView;

        return convertView;
    }

    /**
     * Used for rows that are not selected; subclasses may override it to choose their own
     * background.
     */
    protected void changeBackgroundColor(ViewData data, View convertView, int position) {
        if (isSearchSelectedPostion(position)) {
            if (backgroundSearchId != null) {
                convertView.setBackgroundResource(backgroundSearchId);
            } else {
                convertView.setBackgroundColor(selectedColor);
            }

        } else {

            // The drawable is the one captured when this row view was inflated; a view with no
            // captured background falls back to the entry stored for this position.
            Drawable drawable = rowViewDrawable.containsKey(convertView) ? rowViewDrawable.get(convertView) : itemViewDrawable.get(position);
            // Puts back the stored background, because a recycled row may still show another row's
            // highlight.
            convertView.setBackgroundDrawable(drawable);

        }

    }

    /**
     * Repeats getView's inflate check, so subclasses that call this directly get the same rule.
     */
    protected View createView(int position, ViewData data, View convertView, ViewGroup parent) {

        if (convertView == null || (recreateView != null && recreateView == true)) {
            // Construir item view.
            convertView = layoutInflater.inflate(getListItemLayoutViewId(position), parent, false);
            // Obter alteração de fundo para highlight.
            if (highlightSelection) {
                // Stored before onCreateItemView runs, so a background set by that hook is not
                // treated as the original.
                final Drawable drawable = convertView.getBackground();
                itemViewDrawable.put(position, drawable);
                rowViewDrawable.put(convertView, drawable);

            }
            onCreateItemView(convertView, data, position, parent);

        }
        return convertView;
    }

    /**
     * Affects only later getView calls; rows already shown keep their views.
     */
    public void setRecreateView(Boolean recreateView) {
        this.recreateView = recreateView;
    }

    /**
     * Order: select, post the listener (it runs later), then call the onClick hook now, so the
     * hook runs before the listener. A failure while selecting or posting is logged, and the hook
     * still runs.
     */
    protected View.OnClickListener getOnClickListenerItem(final View srcView, final ViewData hdata, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (isSelecting == false) {

                    isSelecting = true;
                    try {

                        try {
                            if (highlightSelection) {
                                setSelectedPosition(position);
                            }
                            notifySelectedListener(srcView, position);

                        } catch (Exception e) {
                            getLog().error("Falha ao executar listener de item selecionado pelo adaptador de lista", e);
                        }

                        // The outer class name is needed here, because inside this listener the
                        // name onClick refers to the listener's own onClick(View).
                        CustomArrayAdapter.this.onClick(hdata, position);

                    } finally {
                        // Cleared in finally so that an exception from the hook does not block
                        // every later click.
                        isSelecting = false;
                    }
                }

            }

        };
    }

    /**
     * Same sequence as the click handler. Here the unqualified onClick refers to the adapter hook,
     * because this listener declares only onLongClick.
     */
    protected View.OnLongClickListener getOnLongClickListenerItem(final View srcView, final ViewData hdata, final int position) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (isSelecting == false) {

                    isSelecting = true;
                    try {

                        try {
                            if (highlightSelection) {
                                setSelectedPosition(position);
                            }
                            notifySelectedListener(srcView, position);

                        } catch (Exception e) {
                            getLog().error("Falha ao executar listener de item selecionado pelo adaptador de lista", e);
                        }

                        onClick(hdata, position);

                    } finally {
                        isSelecting = false;
                    }
                }

                // Returning false leaves the long click unconsumed, so the framework still handles
                // it in its usual way.
                return false;
            }

        };
    }

    /**
     * Método hook para sub-classe.
     * 
     * @param hdata
     * @param position
     */
    protected void onClick(final ViewData hdata, final int position) {

    }

    /**
     * Posting delays the listener until the current event and the refresh from
     * notifyDataSetChanged have finished.
     */
    protected void notifySelectedListener(final View srcView, int position) {

        assert srcView != null;
        srcView.post(new NotifySelected(srcView, position));
    }

    /**
     * Values outside the list become -1; with 5 items, 2 stays 2 and 5 becomes -1. Without
     * highlighting, the listener receives the position exactly as passed, not the stored value.
     */
    public void setSelectedPosition(Integer position) throws Exception {
        if (position >= 0 && position < getCount()) {
            selectedPosition = position;

        } else {
            selectedPosition = -1;
        }

        notifyDataSetChanged();

        if (!highlightSelection) {
            fireOnItemSelectedListener(position);

        }

    }

    /**
     * Does nothing until getView has returned at least one row.
     */
    private void fireOnItemSelectedListener(Integer position) {

        if (lastCovertView != null) {

            notifySelectedListener(lastCovertView, position);
        }

    }

    /**
     * Because no row has position -1, nothing matches while the selection is cleared.
     */
    public boolean isSelectedPostion(Integer position) {
        return selectedPosition == position;
    }

    /**
     * Caches lookups in a map kept in the view's plain tag, so subclasses must not use
     * setTag(Object) on row views. Any other object stored there makes the cast fail. A lookup
     * that returns null is stored too, so it is looked up again on the next call.
     */
    public final <T extends View> T getViewByID(View srcView, Class<T> viewType, int viewID) {

        HashMap<Integer, Object> views = (HashMap<Integer, Object>) srcView.getTag();
        if (views == null) {
            views = new HashMap<Integer, Object>(0);
            srcView.setTag(views);
        }

        T view = (T) views.get(viewID);
        if (view == null) {
            view = (T) srcView.findViewById(viewID);
            views.put(viewID, view);
        }

        return view;
    }

    /**
     * Removes the first item equal to the one at this position, and skips a null item.
     */
    public void remove(int position) {
        final ViewData data = super.getItem(position);
        if (data != null) {
            super.remove(data);
        }
    }

    /**
     * Define o item na posição indicada.
     * 
     * @param data
     * @param position
     */
    public final void setItem(ViewData data, int position) {
        // Inserts rather than replaces, and later items shift down. With 3 items, position 1
        // inserts at 1, position 3 or more appends, and a negative position inserts at the front.
        // A null item is ignored.
        if (data != null) {
            if (position >= 0) {
                if (position < getCount()) {
                    insert(data, position);
                } else {
                    add(data);
                }
            } else {
                if (getCount() > 0) {
                    insert(data, 0);
                } else {
                    add(data);
                }
            }

        }
    }

    public final int getSelectedColor() {
        return selectedColor;
    }

    /**
     * No refresh is sent; the new color shows on the next getView.
     */
    public final void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * With no selection, getItem(-1) throws IndexOutOfBoundsException, so this returns null.
     */
    public final ViewData getSelected() {
        ViewData result = null;
        try {
            result = getItem(selectedPosition);
        } catch (IndexOutOfBoundsException e) {
            // ignorada.
        }

        return result;
    }

    /**
     * Affects only later getView and setSelectedPosition calls; nothing is redrawn here.
     */
    public final void setHighlightSelection(boolean highlightSelection) {
        this.highlightSelection = highlightSelection;
    }

    public final boolean getHighlightSelection() {
        return highlightSelection;
    }

    public final AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public final void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Returns 0 when unset.
     */
    public final int getBackgroundSelectedId() {
        return backgroundSelectedId == null ? 0 : backgroundSelectedId;
    }

    /**
     * Refreshes the view so that selected rows repaint with the new resource.
     */
    public final void setBackgroundSelectedId(int backgroundSelectedId) {
        this.backgroundSelectedId = backgroundSelectedId;
        notifyDataSetChanged();
    }

    public final int getBackgroundSelectedSearchId() {
        return backgroundSelectedSearchId == null ? 0 : backgroundSelectedSearchId;
    }

    public final void setBackgroundSelectedSearchId(int backgroundSelectedSearchId) {
        this.backgroundSelectedSearchId = backgroundSelectedSearchId;
        notifyDataSetChanged();
    }

    /**
     * Returns the background last stored for this position, which may come from a different view
     * than the one now showing it.
     */
    protected final Drawable getOriginalBackground(int position) {
        return itemViewDrawable.get(position);
    }

    /**
     * Devolve a lista dos itens da lista.
     */
    public final List<ViewData> getAllItems() {

        List<ViewData> result;

        // Returns a read-only snapshot; later changes to the adapter do not appear in it.
        if (isEmpty()) {

            result = Collections.<ViewData> emptyList();

        } else {

            final ArrayList<ViewData> aux = new ArrayList<ViewData>();

            for (int i = 0, size = getCount(); i < size; i++) {
                aux.add(getItem(i));
            }

            result = Collections.unmodifiableList(aux);

        }

        return result;

    }

    /**
     * Devolve a lista de itens da lista que forem aceitos por parametro.
     * 
     * @param accept
     *            objeto que realiza a validação.
     * @return lista de itens filtrados.
     */
    public final List<ViewData> getAllItems(IFilter<ViewData> accept) {

        List<ViewData> result;

        if (isEmpty()) {

            result = Collections.<ViewData> emptyList();

        } else if (accept == null) {

            // A null filter accepts every item.
            result = getAllItems();

        } else {

            final ArrayList<ViewData> aux = new ArrayList<ViewData>();

            for (int i = 0, size = getCount(); i < size; i++) {
                final ViewData data = getItem(i);
                if (accept.accept(data)) {
                    aux.add(data);
                }

            }

            result = Collections.unmodifiableList(aux);

        }

        return result;
    }

    public final boolean isSearchSelectedPostion(int position) {
        return searchSelectedPostion == position;
    }

    /**
     * Pass -1 to clear the search highlight; the view refreshes so that rows repaint.
     */
    public final void setSearchSelectedPosition(int position) {
        this.searchSelectedPostion = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the item stored by getView, or null for a view that never went through getView.
     */
    protected ViewData getData(View view) {
        Object tag = view.getTag(VIEW_DATA);
        return (ViewData) tag;
    }

    /**
     * Linear scan that calls each item's equals with the argument.
     */
    public boolean contains(ViewData category) {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            final ViewData aux = getItem(i);
            if (aux.equals(category)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Unlike the other background getters, this one returns null when unset.
     */
    public Integer getBackgroundSearchId() {
        return backgroundSearchId;
    }

    public void setBackgroundSearchId(Integer backgroundSearchId) {
        this.backgroundSearchId = backgroundSearchId;
        notifyDataSetChanged();
    }

    public Boolean getSelectOnLongClick() {
        return selectOnLongClick;
    }

    /**
     * Takes effect on the next getView, when each row's listener is attached again.
     */
    public void setSelectOnLongClick(Boolean selectOnLongClick) {
        this.selectOnLongClick = selectOnLongClick;
    }

}
