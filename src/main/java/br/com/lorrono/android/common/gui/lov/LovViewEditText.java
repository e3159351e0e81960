package br.com.lorrono.android.common.gui.lov;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.adapter.SectionArrayAdapter;
import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.gui.listener.AbstractOnClickListener;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Classes para implementar um campo de List of Values(LOV)<p>
 *
 * Decorator é a classe que vai encapsular o tipo da lista de objetos a ser exibida no LOV<br>
 * Ele deve implementar a interface {@link IDecoratorViewSectionArrayAdapter}
 *
 * Usando:
 * <pre class="prettyprint">
 * attrs.xml
 *
 * <declare-styleable name="lovView">
 *     <attr name="label_record_count" format="string" />
 * </declare-styleable>
 *
 * &lt;br.com.lorrono.android.common.gui.lov.LovViewEditText
 *         android:id="@+id/txtProduct"
 *         android:layout_width="fill_parent"
 *         android:layout_height="wrap_content"
 *         android:editable="false"
 *         android:focusable="false"
 *         app:label_record_count="@string/label_lov_view_record_count" /&gt;
 *
 * Strings.xml
 *
 *     &lt;string name="label_lov_view_record_count"&gt;%d items&lt;/string&gt;
 * </pre>
 *
 * @param <Decorator> classe que decora o item/linha do LovView
 */
public abstract class LovViewEditText<Decorator extends IDecoratorViewSectionArrayAdapter> extends EditText implements ILovView<Decorator> {

    private static final int MIN_WIDTH_LOV = 600;
    private static final int INIT_WIDTH_LOV = 50 + 30;
    private static final int MIN_COUNT_VISIBLE_SECTION_HEADER = 50;

    private LayoutInflater layoutInflater;
    private List<Decorator> listObjects;
    private List<Decorator> listObjectsSort = new ArrayList<Decorator>();
    private Decorator selectedItem;
    private LovViewColumn[] columns;
    private OnSelectedItemListener<Decorator> onSelectedItemListener;
    private ListView listView;
    private LinearLayout layoutHeader;
    private OnCancelLovViewListener onCancelLovViewListener;
    private LogManager log;
    private SectionArrayAdapter<Decorator> adapter;
    private boolean multiLine;
    private Integer titleResId = null;
    private boolean enableSectionLabel = true;
    private int minCountSectionHeader = MIN_COUNT_VISIBLE_SECTION_HEADER;
    private Dialog dialog;
    private SearchView searchView;
    private TextView labelRecordCount;
    private String lastQueryText;
    private Integer labelSearchResId;
    private String title = null;
    private boolean keepLastSearch;
    private Boolean lovHierarquica;
    private boolean dialogShowed = false;
    private int recordCountResId = R.string.label_lov_view_record_count;

    /**
     * getLog
     * @return LogManager
     */
    public LogManager getLog() {
        if (log == null){
            log = LogManager.getLogger(getClass());
        }
        return log;
    }

    /**
     * setDialogShowed
     *
     * @param dialogShowed
     */
    private void setDialogShowed(boolean dialogShowed) {
        this.dialogShowed = dialogShowed;
    }

    /**
     * isDialogShowed
     *
     * @return
     */
    private boolean isDialogShowed() {
        return dialogShowed;
    }

    public LovViewEditText(Context context) {
        super(context);
        create(context, null);
    }

    public LovViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context, attrs);
    }

    public LovViewEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create(context, attrs);
    }

    /**
     * Método que cria e configura os principais atributos do LovViewEditText.
     */
    protected final void create(Context context, AttributeSet attrs) {
        createContextMenu();
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOnClickListener(new OnLovClickListener());
        setOnLongClickListener(new OnLovLongClickListener());
        loadParameters(context, attrs);
        onCreate();
    }

    /**
     * loadParameters
     */
    private final void loadParameters(Context context, AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                if (attrName != null) {
                    if (attrName.equals("label_record_count")) {
                        recordCountResId = attrs.getAttributeResourceValue(i, 0);
                    }
                }
            }

            if (recordCountResId == R.string.label_lov_view_record_count) {
                Log.v(this.getClass().getCanonicalName(), "'label_record_count' [usando o valor padrão]");
            }
        }

    }

    /**
     * Cria a Lista de opções do Menu de Contexto.
     */
    protected void createContextMenu() {
        setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    MenuInflater inflater = new MenuInflater(getContext());
                    inflater.inflate(R.menu.lov_menu, menu);
                    MenuItem menuItem = menu.getItem(0); // Limpar
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        /**
                         * Método invocando quando um item de menu for clicado.
                         */
                        public boolean onMenuItemClick(MenuItem item) {
                            clearSelectedItem(true);
                            return true;
                        }

                    });
                    menuItem = menu.getItem(1); // Procurar
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        /**
                         * Método invocando quando um item de menu for clicado.
                         */
                        public boolean onMenuItemClick(MenuItem item) {
                            showLov();
                            return true;
                        }

                    });

                }
            }
        );
    }

    /**
     * getListObjetcs
     *
     * @return
     */
    public final List<Decorator> getListObjects() {
        return listObjects;
    }

    /**
     * setListObjects
     *
     * @param listObjects
     */
    private void setListObjects(List<Decorator> listObjects) {
        this.listObjects = listObjects;
    }

    /**
     * setOriginalListToSort
     */
    private void setOriginalListToSort() {
        listObjectsSort.clear();
        for (Decorator copyItem : listObjects) {
            listObjectsSort.add(copyItem);
        }
    }

    /**
     * updateListObjectsSortToAdapter
     */
    private void updateListObjectsSortToAdapter() {
        if (adapter != null) {
            adapter.updateIndexer();
            adapter.notifyDataSetChanged();
        }

        if (listView != null) {
            listView.invalidate();
        }

        // atualizar label 'records'
        if (labelRecordCount != null) {
            labelRecordCount.setText(getRecordCountMessage());
        }

    }

    /**
     * getRecordCountMessage
     * Carrega a variável de label do registro
     * @return
     */
    private CharSequence getRecordCountMessage() {
        String recordCountMessage = "";
        if (adapter != null && recordCountResId > 0) {
            int count = adapter.getCount();
            recordCountMessage = getContext().getString(recordCountResId, count);
        }
        return recordCountMessage;
    }

    /**
     * Retorna o colunas LovViewColumn para a Lov.
     */
    public LovViewColumn[] getColumns() {
        return columns;
    }

    /**
     * setColumns
     *
     * @param columns
     */
    public void setColumns(LovViewColumn... columns) {
        this.columns = columns;
    }

    /**
     * getSelectedItem
     *
     * @return
     */
    public Decorator getSelectedItem() {
        return selectedItem;
    }

    /**
     * setSelectedItem
     *
     * @param selectedItem
     */
    public void setSelectedItem(Decorator selectedItem) {
        if (fireOnSelectedItemListener(selectedItem)) {
            this.selectedItem = selectedItem;
            updateText();
        }
    }

    /**
     * updateText
     */
    private void updateText() {
        String nameItem = getSelectedItemText();
        setText(nameItem);
        invalidate();
    }

    /**
     * Retorna o valor do campo apresentação do item selecionado.
     *
     * @return descrção do item apresentação.
     */
    public String getSelectedItemText() {
        String selectedItemText;
        if (selectedItem != null) {
            LovViewColumn columnReturn = getColumnReturn();
            Object valueReturn = getValueFromFromColumn(selectedItem, columnReturn.getAttributeNamePresentation());
            assert valueReturn != null;
            selectedItemText = columnReturn.formatValue(valueReturn, getContext());
        } else {
            selectedItemText = "";
        }
        return selectedItemText;
    }

    /**
     * getTitleResId
     *
     * @return
     */
    public Integer getTitleResId() {
        return titleResId;
    }

    /**
     * setTitle
     *
     * @param title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * getTitle
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * setTitleResId
     *
     * @param titleResId
     */
    public void setTitleResId(final Integer titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * getLabelSearchResId
     *
     * @return
     */
    public Integer getLabelSearchResId() {
        return labelSearchResId;
    }

    /**
     * setLabelSearchResId
     *
     * @param labelSearchResId
     */
    public void setLabelSearchResId(Integer labelSearchResId) {
        this.labelSearchResId = labelSearchResId;
    }

    /**
     * Retorna o flag indicativo de manter a ultima pesquisa na LOV.
     *
     * @return TRUE se pode manter a ultima pesquisa e FALSE caso contrário..
     */
    public boolean isKeepLastSearch() {
        return keepLastSearch;
    }

    /**
     * Atribui o flag indicativo de manter a ultima pesquisa na LOV.
     *
     * @param keepLastSearch TRUE se pode manter a ultima pesquisa e FALSE caso
     *                       contrário.
     */
    public void setKeepLastSearch(boolean keepLastSearch) {
        this.keepLastSearch = keepLastSearch;
    }

    /**
     * showLov
     */
    public void showLov() {
        assert (layoutInflater != null);
        try {

            if (dialogShowed == false) {

                // The flag is set before any work so a second click, or a restore while open,
                // cannot build a second dialog; it is cleared by cancel(), the dismiss path,
                // an item click or an error while building the dialog.
                dialogShowed = true;

                // An empty list is treated like a missing one, so queryObjects() runs again on
                // every open until it returns items.
                if (listObjects == null || listObjects.size() == 0) {
                    setListObjects(queryObjects());
                }

                // Dialog width is the fixed 80 pixel start plus the sum of column widths, raised
                // to at least 600. Example: two columns of 150 and 200 give 430, so 600 is used;
                // columns of 300 and 400 give 780.
                int widthDimensionDialog = INIT_WIDTH_LOV;
                // Columns must be set before the list is shown; a null array throws here and ends
                // in the catch block, which clears the flag.
                for (LovViewColumn columns1 : columns) {
                    widthDimensionDialog += columns1.getWidth();
                }

                widthDimensionDialog = (widthDimensionDialog < MIN_WIDTH_LOV) ? MIN_WIDTH_LOV : widthDimensionDialog;

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);

                // The resource title is resolved only once and cached in title, so a later
                // setTitleResId has no effect after the first opening unless setTitle(null) is
                // called.
                if (title == null) {
                    if (titleResId != null) {
                        title = getContext().getString(titleResId);
                    }
                }

                dialog = DialogUtil.createSimpleDialog(getContext(), null, title, R.layout.lov);

                dialog.setOnCancelListener(new OnLovCancelListener());
                dialog.setOnDismissListener(new OnLovDismissListener());
                ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.label_button_limpar),
                                                 new DialogInterface.OnClickListener() {

                                                     public void onClick(DialogInterface dialog, int which) {
                                                         clearSelectedItem(true);
                                                         dialog.cancel();
                                                     }
                                                 }
                );

                ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.button_cancelar),
                                                 new DialogInterface.OnClickListener() {

                                                     public void onClick(DialogInterface dialog, int which) {
                                                         dialog.cancel();
                                                     }
                                                 }
                );
                // The window layout is set after show(), since the dialog window only takes the
                // width once it has been shown.
                dialog.show();
                dialog.getWindow().setLayout(widthDimensionDialog, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                layoutHeader = (LinearLayout) dialog.findViewById(R.id.lov_layoutHeader);

                // create header
                for (LovViewColumn columns1 : columns) {
                    // inflar layout do header
                    TextView txtHeader = (TextView) layoutInflater.inflate(R.layout.lov_text_header, null);

                    // carregar o texto do header
                    if (columns1.getHeaderResId() != null) {
                        txtHeader.setText(getContext().getString(columns1.getHeaderResId()));
                    } else {
                        txtHeader.setText(columns1.getAttributeNamePresentation());
                    }

                    applyStyleHeaderViewItem(txtHeader, columns1);
                    layoutHeader.addView(txtHeader);
                }

                // configurar o campo de busca
                searchView = (SearchView) dialog.findViewById(R.id.lov_searchView);

                // se estiver configurado para usar a ultima busca
                if (lastQueryText != null && isKeepLastSearch()) {
                    searchView.setQuery(lastQueryText, false);
                }

                searchView.setOnQueryTextListener(new LovQueryTextListener());

                // Any text left in the search box is cleared with submit, which fires the listener
                // and filters with an empty string, and after that the list is filtered again with
                // null.
                if (searchView.getQuery().toString().length() > 0) {
                    searchView.setQuery("", true);
                }

                labelRecordCount = (TextView) dialog.findViewById(R.id.lov_labelRecordCount);

                // configurar a lista
                listView = (ListView) dialog.findViewById(R.id.lov_listView);
                listView.setOnItemClickListener(new OnLovItemClickListener(dialog));
                TextView labelSearchView = (TextView) dialog.findViewById(R.id.lov_labelSearchView);
                labelSearchView.setVisibility(View.GONE);

                // define o texto de dica
                String strHintDescItem;
                if (labelSearchResId != null) {
                    strHintDescItem = getContext().getString(labelSearchResId);
                } else {
                    // Without a search label the hint comes from the header resource of the first
                    // column, or from its attribute name when it has none.
                    if (columns[0].getHeaderResId() != null) {
                        strHintDescItem = getContext().getString(columns[0].getHeaderResId());
                    } else {
                        strHintDescItem = columns[0].getAttributeNamePresentation();
                    }
                }

                SpannableString hintDescItem = new SpannableString(strHintDescItem);
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
                // The hint is drawn at 80% of the normal text size across its whole length.
                hintDescItem.setSpan(relativeSizeSpan, 0, strHintDescItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchView.setQueryHint(hintDescItem);

                // The previous filtered list is kept only when keepLastSearch is on and it still
                // holds items; otherwise it is refilled from the full list.
                if (listObjectsSort.size() == 0 || !isKeepLastSearch()) {
                    setOriginalListToSort();
                }

                adapter =
                        new LovSectionArrayAdapter<Decorator>(getContext(), this,
                                isMultiLine() ? R.layout.lov_section_item_multiline
                                        : R.layout.lov_section_item,
                                isMultiLine() ? R.layout.lov_section_item_header_multiline
                                        : R.layout.lov_section_item_header, enableSectionLabel, listObjectsSort,
                                minCountSectionHeader);

                listView.setAdapter(adapter);

                // setUp fast scroll to list view section header
                if (enableSectionLabel) {
                    listView.setFastScrollEnabled(true);
                } else {
                    listView.setFastScrollEnabled(false);
                }

                // A null query keeps every item, also sets lastQueryText to null and updates the
                // record count label.
                filterListObject(null);
            }

        } catch (Exception e) {
            dialogShowed = false;
            Context context = getContext();
            if (context instanceof CustomActivity) {
                ((CustomActivity) context).onException(e);
            } else {
                getLog().error("Erro na apresentação da Lov", e);
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.EditText#onSaveInstanceState()
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The open flag is saved before the dialog is dismissed, because the dismiss listener runs
        // cancel() and clears it.
        Parcelable superState = super.onSaveInstanceState();
        // Save the state
        DTSavedState ss = new DTSavedState(superState, getSelectedItem(), isDialogShowed());

        if (getDialog() != null) {
            getDialog().dismiss();
        }

        return ss;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.EditText#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof DTSavedState) {
            DTSavedState ss = (DTSavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // A LOV that was open when the state was saved is opened again after restore. The
            // saved selected item is put back without notifying the listener.
            selectedItem = (Decorator) ss.getSelectedItem();
            if (ss.getShowDialog()) {
                showLov();
            }
            invalidate();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * filterListObject
     *
     * @param queryText
     */
    private void filterListObject(String queryText) {
        // The filtered list is rebuilt from the full list each time, so every query works on all
        // items and not on the previous result.
        listObjectsSort.clear();
        for (Decorator item : listObjects) {

            // Without columns nothing can be searched, so every item is kept.
            if (getColumns() != null && getColumns().length != 0) {
                // Se não tem texto para filtrar, adiciona o item
                if (queryText == null) {
                    listObjectsSort.add(item);
                } else if (filterObject(this, item, queryText)) {
                    listObjectsSort.add(item);
                }
            } else {
                listObjectsSort.add(item);
            }
        }
        lastQueryText = queryText;
        updateListObjectsSortToAdapter();
    }

    /**
     * Retorna o nome do método getter, dado o nome do atributo.
     *
     * @param attributeName nome do atributo: ex.: codigo
     * @return nome do método.
     */
    private String getMethodName(String attributeName) {
        // Builds a bean getter name by capitalizing the first letter, for example codigo gives
        // getCodigo. An empty name throws on substring.
        return "get" + attributeName.substring(0, 1).toUpperCase() + attributeName.substring(1, attributeName.length());
    }

    /**
     * Retorna objeto do atributo definido da classe finalEntity.
     *
     * @param attributeName Nome do atributo no formato entidade.atributoPresentacao Ex: pessoa.codigo, ou somente,
     *                      Ex.: codigo.
     * @return Objeto do atributo.
     */
    public Object getValueFromFromColumn(Decorator itemDecorator, String attributeName) {
        // identifica o atributo pelo '.' (ponto)
        Object target = itemDecorator;
        Object objValue = null;
        String methodName = null;
        try {

            // recupera a lista de atributos separados por '.'
            // para isso utiliza uma expressão regular
            String[] attribNames = attributeName.split("[.]");

            int len = attribNames.length;
            // percorre a lista de atributos para localizar
            // o atributo correspondente, navegando de objeto para objeto
            for (int i = 0; i < len; i++) {
                // recupera o atributo.
                String atribName = attribNames[i];

                // recuperando o método correspondente ao atributo.
                methodName = this.getMethodName(atribName);
                // Only public no-argument getters are found. If a step returns null the next step
                // throws a NullPointerException, which these catch blocks do not handle.
                Method method = target.getClass().getMethod(methodName, new Class[] {});
                objValue = method.invoke(target, (new Object[] {}));
                // setando
                target = objValue;
            }
        } catch (SecurityException e) {
            Log.e("LovView", "Acesso negado ao recuperar método " + methodName + " na classe " + target.getClass(), e);
        } catch (IllegalArgumentException e) {
            Log.e("LovView", "Argumento inválido ao recuperar método " + methodName + " na classe " + target.getClass(), e);
        } catch (IllegalAccessException e) {
            Log.e("LovView", "Acesso ilegal ao invocar método " + methodName + " na classe " + target.getClass(), e);
        } catch (InvocationTargetException e) {
            Log.e("LovView", "Erro ao invocar método " + methodName + " na classe " + target.getClass(), e);
        } catch (NoSuchMethodException e) {
            Log.e("LovView", "Método " + methodName + " inexistente na classe " + target.getClass(), e);
        }

        // On a reflection error the method logs and returns the value reached so far, which may be
        // null or an intermediate object.
        return objValue;
    }

    /**
     * applyStyleHeaderViewItem
     *
     * @param txtView
     * @param column
     */
    private void applyStyleHeaderViewItem(TextView txtView, LovViewColumn column) {
        txtView.setWidth(column.getWidth());

        // Numeric headers are aligned right, boolean headers are centered and all other types are
        // aligned left.
        if (column.getType().equals(LovViewColumn.TypeColumn.INTEGER) || column.getType().equals(LovViewColumn.TypeColumn.DECIMAL)) {
            txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else if (column.getType().equals(LovViewColumn.TypeColumn.BOOLEAN)) {
            txtView.setGravity(Gravity.CENTER);
        } else {
            txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

    }

    /**
     * selectItem
     *
     * @param position
     */
    public void selectItem(int position) {
        // The position indexes the filtered list, which is the list shown in the adapter.
        setSelectedItem(listObjectsSort.get(position));
    }

    /**
     * getColumnReturn
     *
     * @return
     */
    private LovViewColumn getColumnReturn() {
        // Falls back to the first column when no column is marked as the return value; an empty
        // column array throws here.
        LovViewColumn columnReturn = getColumns()[0];
        for (LovViewColumn column : getColumns()) {
            if (column.isReturnValue()) {
                columnReturn = column;
                break;
            }
        }
        return columnReturn;
    }

    /**
     * fireOnSelectedItemListener
     *
     * @param selectedItem
     * @return
     */
    private boolean fireOnSelectedItemListener(Decorator selectedItem) {
        // The listener can veto the selection by returning false. With no listener every selection
        // is accepted.
        return (onSelectedItemListener != null) ? onSelectedItemListener.selectedItem(selectedItem) : true;
    }

    /**
     * limpar
     */
    public void clearSelectedItem(boolean fireSelectedItemListener) {
        // Clearing does not ask the listener; its return value is ignored and the item is always
        // cleared.
        setText("");
        selectedItem = null;
        if (fireSelectedItemListener) {
            fireOnSelectedItemListener(null);
        }
    }

    /**
     * clearData
     */
    private void clearData() {
        // With keepLastSearch on, the lists and the adapter survive a close so the next opening
        // shows the same filtered result.
        if (!isKeepLastSearch()) {
            // The data is reset only after a dialog has built an adapter.
            if (adapter != null) {
                adapter = null;

                listObjects = null;
                listObjectsSort.clear();
            }
        }
    }

    /**
     * setFocusUpdateSearch
     *
     * @param queryText
     */
    public void setFocusUpdateSearch(String queryText) {
        if (!StringUtil.isNull(queryText)) {
            filterListObject(queryText);
            // Writes the stored query back without submitting, so filtering does not run a second
            // time. It needs a dialog that has already been opened, because searchView is only set
            // there.
            searchView.setQuery(lastQueryText, false);
        }

    }

    /**
     * getOnSelectedItemListener
     *
     * @return
     */
    public OnSelectedItemListener<Decorator> getOnSelectedItemListener() {
        return onSelectedItemListener;
    }

    /**
     * setOnSelectedItemListener
     *
     * @param onSelectedItemListener
     */
    public void setOnSelectedItemListener(OnSelectedItemListener<Decorator> onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    /**
     * Called by both the cancel and dismiss listeners, so a single close can run it twice; the
     * cancel listener may then be notified twice.
     */
    private void cancel() {
        try {
            dialogShowed = false;
            clearData();
        } finally {
            // The cancel listener is notified even when clearData() throws.
            if (onCancelLovViewListener != null) {
                onCancelLovViewListener.onCancel(this);
            }
        }
    }

    /**
     * getLayoutInflate
     *
     * @return
     */
    private LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * setOnCancelLovViewListener
     *
     * @param onCancelLovViewListener
     */
    public void setOnCancelLovViewListener(OnCancelLovViewListener onCancelLovViewListener) {
        this.onCancelLovViewListener = onCancelLovViewListener;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

    }

    /**
     * setEnableLabelSection
     *
     * @param enableLabelSection
     */
    public void setEnableSectionLabel(boolean enableLabelSection) {
        this.enableSectionLabel = enableLabelSection;
    }

    /**
     * getEnableLabelSection
     *
     * @return
     */
    public boolean getEnableSectionLabel() {
        return enableSectionLabel;
    }

    /**
     * getMinCountSectionHeader
     *
     * @return
     */
    public int getMinCountSectionHeader() {
        return minCountSectionHeader;
    }

    /**
     * setMinCountSectionHeader
     *
     * @param minCountSectionHeader
     */
    public void setMinCountSectionHeader(int minCountSectionHeader) {
        this.minCountSectionHeader = minCountSectionHeader;
    }

    private Dialog getDialog() {
        return dialog;
    }

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private SectionArrayAdapter<Decorator> getAdapter() {
        return adapter;
    }

    private String getLastQueryText() {
        return lastQueryText;
    }

    @Override
    public boolean filterObject(ILovView view, Decorator objectItem, String query) {

        // utilizar sempre a primeira coluna como apresentação
        LovViewColumn column = view.getColumns()[0];
        Object value = view.getValueFromFromColumn(objectItem, column.getAttributeNameSearch());
        // A null attribute value throws here; the query is lowercased before the case-insensitive
        // contains.
        String attribute = value.toString();
        String strQuery = query.toLowerCase();
        return StringUtil.containsIngnoreCase(attribute, strQuery);

    };

    /*
     * Implemented from OnQueryTextListener.
     */
    private class LovQueryTextListener implements SearchView.OnQueryTextListener {

        /**
         * callback é acionado quando o usuário pressionar o submit. Ex.: Iniciar a busca.
         */
        public final boolean onQueryTextSubmit(String query) {
            // Submit is consumed and does nothing, because filtering already runs on every text
            // change.
            return true;
        }

        /**
         * callback é acionado quando o usuário altera o texto de busca.
         */
        public final boolean onQueryTextChange(String newText) {
            // Filtering runs on each keystroke over the full list.
            filterListObject(newText);
            return true;
        }
    }

    /**
     * DTSavedState
     */
    private static class DTSavedState<T extends IDecoratorViewSectionArrayAdapter> extends BaseSavedState {

        private T selectedItem;
        private Boolean showDialog;

        /**
         * DTSavedState
         *
         * @param superState
         * @param selectedItem
         */
        public DTSavedState(Parcelable superState, T selectedItem, Boolean showDialog) {
            super(superState);
            this.selectedItem = selectedItem;
            this.showDialog = showDialog;
        }

        private DTSavedState(Parcel in) {
            super(in);
            this.selectedItem = (T) in.readValue(DTSavedState.class.getClassLoader());
            this.showDialog = (Boolean) in.readValue(null);
        }

        public static final Parcelable.Creator<DTSavedState> CREATOR = new Parcelable.Creator<DTSavedState>() {
            public DTSavedState createFromParcel(Parcel in) {
                return new DTSavedState(in);
            }

            public DTSavedState[] newArray(int size) {
                return new DTSavedState[size];
            }
        };

        /**
         * getShowDialog
         * @return
         */
        public Boolean getShowDialog() {
            return showDialog;
        }

        /**
         * setShowDialog
         * @param showDialog
         */
        public void setShowDialog(Boolean showDialog) {
            this.showDialog = showDialog;
        }

        /**
         * getSelectedItem
         *
         * @return
         */
        public T getSelectedItem() {
            return selectedItem;
        }

        /**
         * setSelectedItem
         *
         * @param objSelectedItem
         */
        public void setSelectedItem(T objSelectedItem) {
            this.selectedItem = objSelectedItem;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.AbsSavedState#writeToParcel(android.os.Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // writeValue needs the selected item to be a type a Parcel can write, such as
            // Parcelable or Serializable, or it throws. CREATOR reads the values back in the
            // same order.
            out.writeValue(selectedItem);
            out.writeValue(showDialog);
        }

    }

    private class OnLovClickListener extends AbstractOnClickListener {

        public void executeOnClick(View view) {
            showLov();
        }

    }

    private class OnLovLongClickListener implements View.OnLongClickListener {

        public final boolean onLongClick(View view) {
            showContextMenu();
            return true;
        }
    }

    private class OnLovCancelListener implements DialogInterface.OnCancelListener {

        public final void onCancel(DialogInterface dialog) {
            cancel();
        }
    }

    /**
     * OnDismissListener
     */
    private class OnLovDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            cancel();
        }
    }

    private class OnLovItemClickListener implements AdapterView.OnItemClickListener {

        private Dialog dialog;

        public OnLovItemClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection may be vetoed by the listener, but the dialog still closes.
            selectItem(position);
            dialogShowed = false;
            // cancel() also fires the dismiss listener, which runs the cancel() method of the view
            // once more.
            dialog.cancel();
        }
    }

}
