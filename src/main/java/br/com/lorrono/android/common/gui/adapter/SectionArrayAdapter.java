package br.com.lorrono.android.common.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ArrayAdapter como um SectionIndexer, ou seja, seus dados implementam a interface IDecoratorViewSectionArrayAdapter.
 *
 * @param <T>
 *            tipo dos dados a serem exibidos fomado pelo adapter.
 */
public abstract class SectionArrayAdapter<T extends IDecoratorViewSectionArrayAdapter> extends ArrayAdapter<T> implements SectionIndexer {

    private HashMap<String, Integer> sectionIndexer;

    private String[] sections;
    private String[] sectionsLayer;

    /** Elementos exibidos pelo adapter. */
    private List<T> elements;

    private LayoutInflater layoutInflater;

    private int layoutViewHeaderId;

    private int layoutViewItemId;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_COUNT = 2;

    /**
     * Construtor do Adapter.
     *
     * @param context
     *            contexto atual.
     * @param layoutViewItemId
     *            identificador de layout do list item.
     * @param layoutViewHeaderId
     *            identificador do layout do header.
     * @param objects
     *            lista de objetos que implementam a interface IDecoratorViewSectionArrayAdapter.
     * @param layoutInflater
     *            inflator dos layouts.
     */
    public SectionArrayAdapter(Context context, int layoutViewItemId, int layoutViewHeaderId, List<T> objects, LayoutInflater layoutInflater) {
        super(context, layoutViewItemId, objects);
        elements = objects;
        this.layoutInflater = layoutInflater;
        this.layoutViewHeaderId = layoutViewHeaderId;
        this.layoutViewItemId = layoutViewItemId;
        this.updateIndexer();

    }

    /**
     * Atualiza o indexador do Adapter.
     */
    @SuppressWarnings("unchecked")
    public void updateIndexer() {
        sectionIndexer = new HashMap<String, Integer>();
        Collections.sort(elements);
        // Walking from the end leaves each label mapped to its lowest index, i.e. the first row of
        // its section once the list is sorted.
        for (int i = elements.size() - 1; i >= 0; i--) {
            T element = elements.get(i);
            sectionIndexer.put(element.getSectionLabel(), i);
        }

        Set<String> sectionLetters = sectionIndexer.keySet();

        // create a list from the set to sort

        Iterator<String> iterator = sectionLetters.iterator();
        ArrayList<String> sectionList = new ArrayList<String>();
        while (iterator.hasNext()) {
            String section = (String) iterator.next();
            sectionList.add(section);
        }

        // Labels are sorted separately because the map's key order is unspecified; section indexes
        // are positions in this sorted array.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        sectionsLayer = new String[sections.length];
        for (int i = 0; i < sections.length; i++) {
            String section = sections[i];
            // Only the first character of each label is exposed to the fast-scroll index; an empty
            // label leaves a null entry.
            if (section.length() > 0) {
                sectionsLayer[i] = section.substring(0, 1);
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = this.getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_HEADER) {
                convertView = layoutInflater.inflate(layoutViewHeaderId, parent, false);
            } else {
                convertView = layoutInflater.inflate(layoutViewItemId, parent, false);

            }
        }

        if (type == TYPE_HEADER) {
            buildHeaderItem(convertView, position);
        } else {
            buildItem(convertView, position);
        }

        return convertView;
    }

    /**
     * Método construtor da view de cada item da lista.
     *
     * @param convertView
     *            view do item da lista.
     * @param position
     *            posição do item na lista.
     */
    public abstract void buildItem(View convertView, int position);

    /**
     * Método construtor do header do item da lista.
     *
     * @param convertView
     *            view do header do item da lista.
     * @param position
     *            posição do item na lista.
     */
    public abstract void buildHeaderItem(View convertView, int position);

    @Override
    public int getPositionForSection(int section) {
        if (sections.length == 0) {
            return -1;
        }
        int result;
        // Sections past the end are clamped to the last one; an empty index gives -1.
        if (section >= sections.length) {
            result = sections.length - 1;
        } else {
            result = section;
        }
        String letter = sections[result];
        result = sectionIndexer.get(letter);
        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < elements.size()) {
            String alpha = elements.get(position).getSectionLabel();
            for (int i = 0; i < sections.length; i++) {
                if (alpha.equals(sections[i])) {

                    return i;
                }
            }
        }
        // Positions outside the element list, or labels not found, fall back to section 0.
        return 0;
    }

    /**
     * Busca a section para a posição.
     */
    public String getSectionLabelForPosition(int position) {
        String result = sections[getSectionForPosition(position)];
        return result;
    }

    @Override
    public Object[] getSections() {
        return sectionsLayer;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header when it is the first row of its section, so each section's first
        // element is drawn with the header layout.
        return position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void clear() {
        // The index arrays become empty, like updateIndexer leaves them for an empty list, and the
        // list view is told that its rows are gone.
        elements.clear();
        sectionIndexer.clear();
        sections = new String[0];
        sectionsLayer = new String[0];
        notifyDataSetChanged();

    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

}
