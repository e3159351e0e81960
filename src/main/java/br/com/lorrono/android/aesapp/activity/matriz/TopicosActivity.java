/*
 * Lists the topics passed in its launch intent and returns the one the user taps as the activity
 * result. getIntent packs the topic list and a historic flag. The CustomInAppActivity hooks
 * loadParams, setViewConfig and setViewValues read those extras, set the layout, and bind a
 * TopicosAdapter, and onRestart binds the list again. Tapping a row returns RESULT_OK with the
 * chosen topic and finishes; callers read that topic with getMatrizTopicoSelecionadoFromResult. In
 * historic mode the action bar gets a distinct colour.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.common.gui.adapter.CustomArrayAdapter;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

import java.util.ArrayList;
import java.util.List;

public class TopicosActivity extends CustomInAppActivity {

    /**
     * Key for the result extra; getMatrizTopicoSelecionadoFromResult reads it back with the same
     * string.
     */
    private static final String PARAM_TOPICO_SELCIONADO = "PARAM_TOPICO_SELCIONADO";
    private static final String PARAM_TOPICOS = "PARAM_TOPICOS";
    private static final String PARAM_HISTORICO = "PARAM_HISTORICO";

    private ArrayList<MatrizTopico> topicos;
    private boolean historico = false;

    @Override
    protected void onRestart() {
        // Rebinds the list when the user comes back to this activity. Errors go to onException
        // instead of escaping, and super runs afterwards either way.
        try {
            setViewValues();
        } catch (Exception e) {
            onException(e);
        }
        super.onRestart();
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle param = getIntent().getExtras();
        // Without extras, topicos stays null and historico stays false.
        if ( param != null ) {
            topicos = (ArrayList<MatrizTopico>) param.getSerializable(PARAM_TOPICOS);
            // A missing key, or a null flag passed to getIntent, reads as false.
            historico = param.getBoolean(PARAM_HISTORICO, false);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.topicos);
        setCustomActionBar(getString(R.string.label_lista_topicos), null);
    }

    @Override
    protected void setViewValues() throws Exception {
        try {
            ListView listview = getListViewTopicos();
            // A new adapter is created on every call, so a rebind always shows the current topicos
            // list.
            listview.setAdapter( criarAdapterTopicos(topicos) );
            if ( isHistorico() ) {
                alterarCorParaHistorico();
            }
        } catch (Exception e) {
            // Logged here and then rethrown, so the calling hook still sees the failure.
            getLog().error("", e);
            throw e;
        }
    }

    private TopicosAdapter criarAdapterTopicos(List<MatrizTopico> topicos) throws Exception {
        TopicosAdapter adapter = new TopicosAdapter(this, LayoutInflater.from(this), topicos );
        adapter.setSelectedPosition(-1);
        return adapter;
    }

    private ListView getListViewTopicos() {
        return (ListView) findViewById(R.id.topicos_listview);
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    private void onSelectTopico(MatrizTopico matrizTopico) {
        try {
            Intent result = new Intent();
            // The topic is serialized into the result Intent under the key that
            // getMatrizTopicoSelecionadoFromResult reads.
            result.putExtra(PARAM_TOPICO_SELCIONADO, matrizTopico);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            getLog().error("", e);
            this.onException(e);
        }
    }


    /**
     * The Boolean argument resolves to the Serializable overload of putExtra; loadParams reads it
     * with getBoolean.
     */
    public static Intent getIntent(Context from, ArrayList<MatrizTopico> topicos, Boolean historico) {
        Intent intent = new Intent(from, TopicosActivity.class);
        intent.putExtra(PARAM_TOPICOS, topicos);
        intent.putExtra(PARAM_HISTORICO, historico);
        return intent;
    }

    public static MatrizTopico getMatrizTopicoSelecionadoFromResult(Intent data) {
        // Returns null if the result carries no topic; a null Intent throws here.
        return (MatrizTopico) data.getSerializableExtra(PARAM_TOPICO_SELCIONADO);
    }

    private boolean isHistorico() {
        return historico;
    }

    private void alterarCorParaHistorico() {
        ActionBar ab = getActionBar();

        // Uses the platform action bar, so getActionBar returns null under a theme without one.
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_action_bar_historico)));
    }

    private class TopicosAdapter extends CustomArrayAdapter<MatrizTopico> {

        public TopicosAdapter(Context context, LayoutInflater layoutInflater,
                              List<MatrizTopico> listContent) throws Exception {
            super(context, layoutInflater, listContent);
        }

        @Override
        public int getListItemLayoutViewId(int position) {
            return R.layout.topicos_item;
        }

        @Override
        public void setListItemViewData(View srcView,
                                        final MatrizTopico object,
                                        int position,
                                        ViewGroup parent) throws Exception {

            TextView tvData = (TextView) srcView.findViewById(R.id.topicos_item_label_data);
            // Each row shows the topic's update date, formatted for this activity's locale,
            // together with its caption.
            String data = LocaleManager.formatDateTimeLong(object.getDataAtualizacao(), TopicosActivity.this);
            tvData.setText(data);

            TextView tvDescricao = (TextView) srcView.findViewById(R.id.topicos_item_label_topico);
            tvDescricao.setText( object.getLegenda() );

            // The listener is set on every bind and captures this row's topic, so a recycled view
            // always selects the topic it currently shows.
            srcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectTopico(object);
                }
            });
        }

        @Override
        public void onCreateItemView(View srcView, MatrizTopico object, int position,
                                     ViewGroup parent) {
        }
    }
}
