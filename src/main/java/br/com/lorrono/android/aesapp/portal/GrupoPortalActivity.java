/*
 * Shows the active child Funcionalidade items of one parent in a grid and opens the item the user
 * taps. getIntent puts the parent id and a title into the Intent extras, and loadParams reads them
 * back into paramIdGrupo and paramTitle. setViewConfig inflates the layout and finds gridView,
 * which setViewValues needs when it sets the title, loads the list through GrupoPortalController
 * and attaches FuncionalidadePortalAdapter. A tap on a cell goes through onSelectFuncionalidade,
 * which rejects a null item and then passes navigation to NavigationHelper.
 */
package br.com.lorrono.android.aesapp.portal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.aesapp.activity.helpers.NavigationHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class GrupoPortalActivity extends CustomInAppActivity {

    /**
     * Keys shared by getIntent, which writes the extras, and loadParams, which reads them; both
     * sides must use the same key.
     */
    private static final String PARAM_KEY_GRUPO = "PARAM_KEY_GRUPO";
    private static final String PARAM_KEY_TITLE = "PARAM_KEY_TITLE";
    private List<Funcionalidade> funcionalidades = new ArrayList<Funcionalidade>();

    private GridView gridView;
    /**
     * Empty defaults stay in place when the Intent carries no extras at all.
     */
    private String paramIdGrupo = "";
    private String paramTitle = "";

    /**
     * Built during field initialisation with this activity, before onCreate runs.
     */
    private NavigationHelper navHelper = new NavigationHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        if (getIntent().getExtras() != null) {
            paramIdGrupo = getIntent().getExtras().getString(PARAM_KEY_GRUPO);
            paramTitle = getIntent().getExtras().getString(PARAM_KEY_TITLE);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.activity_grupo_portal);
        gridView = (GridView) findViewById(R.id.grupo_portal_grid);
    }

    @Override
    protected void setViewValues() throws Exception {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // A literal backslash-n in the title is shown as a dash, e.g. "A\nB" becomes "A-B", while
        // the grid cells turn the same sequence into a real line break.
        getActionBar().setTitle(paramTitle.replace("\\n", "-"));
        // The list is loaded before the adapter is built because the adapter keeps the list
        // reference it receives at construction.
        loadFuncionalidades();
        setGridViewData();
    }

    private void setGridViewData() throws Exception {
        gridView.setAdapter(new FuncionalidadePortalAdapter(this, funcionalidades));
    }

    private void loadFuncionalidades() throws AppSQLException {
        List<Funcionalidade> resultado = new GrupoPortalController(this).getFuncionalidades(paramIdGrupo);
        // the controller returns null when the group has no active items
        funcionalidades = resultado != null ? resultado : new ArrayList<Funcionalidade>();
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    /**
     * Called from each cell's click listener; an exception from validation or navigation goes to
     * onException instead of leaving the click handler.
     */
    private void onSelectFuncionalidade(Funcionalidade funcionalidade) {
        try {
            abrirTelaFuncionalidade(funcionalidade);
        } catch (Exception e) {
            onException(e);
        }
    }

    private void abrirTelaFuncionalidade(Funcionalidade funcionalidade) throws AppException {
        validarAcesso(funcionalidade);
        navHelper.abrirFuncionalidadePortal(funcionalidade);
    }

    /**
     * The only check is for null, which raises AppException with a fixed message.
     */
    private void validarAcesso(Funcionalidade funcionalidade) throws AppException {
        if (funcionalidade == null) {
            throw new AppException("Funcionalidade inexistente.");
        }
    }

    /**
     * idFuncionalidade is stored under PARAM_KEY_GRUPO, so it becomes paramIdGrupo, the parent id
     * used to query the child items.
     */
    public static Intent getIntent(Context context, String idFuncionalidade, String title) {
        Intent intent = new Intent(context, GrupoPortalActivity.class);
        intent.putExtra(PARAM_KEY_GRUPO, idFuncionalidade);
        intent.putExtra(PARAM_KEY_TITLE, title);
        return intent;
    }

    /**
     * Adapter over the list passed in; getItemId returns 0 for every position, so items are told
     * apart only by position.
     */
    private class FuncionalidadePortalAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Funcionalidade> funcionalidades;

        public FuncionalidadePortalAdapter(Context context, List<Funcionalidade> listContent) {
            this.inflater = LayoutInflater.from(context);
            this.funcionalidades = listContent;
        }

        public int getCount() {
            return funcionalidades.size();
        }

        public Object getItem(int position) {
            return funcionalidades.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Reuses convertView when the grid passes one; the text, listener and image are
                // set again on every call so that a recycled cell shows the current item.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_grupo_portal, null);
                }
                final Funcionalidade funcionalidade = (Funcionalidade) funcionalidades.get(position);
                TextView textView = (TextView) convertView.findViewById(R.id.item_grupo_portal_txt);
                // Turns a literal backslash-n in the name into a real newline, e.g. "A\nB" is
                // shown on two lines.
                textView.setText(funcionalidade.getNome().replace("\\n", "\n"));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectFuncionalidade(funcionalidade);
                    }
                });
                ImageView imageView = (ImageView) convertView.findViewById(R.id.grupo_portal_imagem);
                // Items with icon bytes get a decoded bitmap, and items without them fall back to
                // ic_template_selector.
                if (funcionalidade.getIcone() != null) {
                    imageView.setImageBitmap(loadBitmapFromFuncionalidade(funcionalidade));
                } else {
                    imageView.setImageResource(R.drawable.ic_template_selector);
                }
            } catch (Exception e) {
                // A failure is passed to onException and the possibly partly filled view is still
                // returned, so the grid keeps a cell for that position.
                onException(e);
            }
            return convertView;
        }

        private Bitmap loadBitmapFromFuncionalidade(Funcionalidade funcionalidade) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(funcionalidade.getIcone());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            // decodeStream returns null for bytes it cannot decode, and that null is then passed
            // to setImageBitmap.
            Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
            return bmp;
        }
    }
}
