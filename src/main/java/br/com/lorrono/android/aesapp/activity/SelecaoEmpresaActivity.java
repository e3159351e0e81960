/*
 * Lists the companies for which the given feature may be opened. Tapping one returns RESULT_OK
 * carrying both the feature id and the company id. The static readers let the caller pull those
 * ids from the result intent without knowing the extra keys.
 */
package br.com.lorrono.android.aesapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.ControleAcessoController;
import br.com.lorrono.android.common.gui.adapter.CustomArrayAdapter;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;

/**
 * Escolha da empresa com que uma funcionalidade será aberta; devolve a funcionalidade e a empresa.
 */
public class SelecaoEmpresaActivity extends CustomInAppActivity {

    /**
     * The same key names the feature id in both the request and the result intent.
     */
    public static final String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";
    public static final String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";

    /**
     * Read from the launch extras and echoed back unchanged in the result.
     */
    private String idFuncionalidade;

    public static Intent getIntent(Context context, String idFuncionalidade) {
        Intent intent = new Intent(context, SelecaoEmpresaActivity.class);
        intent.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        return intent;
    }

    /** A funcionalidade do resultado, ou null se o resultado não veio desta tela. */
    public static String getIdFuncionalidade(Intent data) {
        // The feature id counts only when the company extra is present. An intent from another
        // screen holding just a feature id therefore returns null here.
        return data != null && data.hasExtra(PARAM_ID_EMPRESA) ? data.getStringExtra(PARAM_ID_FUNCIONALIDADE) : null;
    }

    public static String getIdEmpresa(Intent data) {
        // Null data gives null; a missing extra also gives null from getStringExtra.
        return data != null ? data.getStringExtra(PARAM_ID_EMPRESA) : null;
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle bundle = getIntent().getExtras();
        // Without extras the feature id stays null, and the controller is asked for companies with
        // a null id.
        if (bundle != null) {
            idFuncionalidade = bundle.getString(PARAM_ID_FUNCIONALIDADE);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.topicos);
        setCustomActionBar(getString(R.string.title_selecao_empresa), null);
    }

    @Override
    protected void setViewValues() throws Exception {
        List<Empresa> empresas = new ControleAcessoController(this).getEmpresasFuncionalidade(idFuncionalidade);
        ListView listView = (ListView) findViewById(R.id.topicos_listview);
        listView.setAdapter(new EmpresasAdapter(this, getLayoutInflater(),
                empresas != null ? empresas : new ArrayList<Empresa>()));
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    /**
     * Packs both ids, sets RESULT_OK and closes; the caller's onActivityResult receives the
     * intent.
     */
    private void onSelectEmpresa(Empresa empresa) {
        Intent result = new Intent();
        result.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        result.putExtra(PARAM_ID_EMPRESA, empresa.getId());
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Binds each company to a row showing its name; a tap on the row selects that company.
     */
    private class EmpresasAdapter extends CustomArrayAdapter<Empresa> {

        public EmpresasAdapter(Context context, LayoutInflater layoutInflater, List<Empresa> listContent) throws Exception {
            super(context, layoutInflater, listContent);
        }

        @Override
        public int getListItemLayoutViewId(int position) {
            return R.layout.topicos_item;
        }

        @Override
        public void setListItemViewData(View srcView, final Empresa object, int position, ViewGroup parent) throws Exception {
            ((TextView) srcView.findViewById(R.id.topicos_item_label_topico)).setText(object.getNome());
            // The listener captures this row's company, so a recycled view gets a fresh listener
            // on every bind.
            srcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectEmpresa(object);
                }
            });
        }

        @Override
        public void onCreateItemView(View srcView, Empresa object, int position, ViewGroup parent) {
        }
    }
}
