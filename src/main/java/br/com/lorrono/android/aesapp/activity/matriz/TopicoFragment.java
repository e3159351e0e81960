/*
 * Shows one topic's presentation items in a list and loads them off the main thread. On creation
 * it reads the topic and flags from the arguments built by newInstance and wires the swipe and
 * item-click listeners. Once the activity exists, it shows the topic's date and starts a LoadItems
 * task. That task builds the items through MatrizController in the background. On success the
 * result feeds a new TopicoAdapter and toggles the no-data and loading layouts; on failure it goes
 * to the host's Callback. threadLoad marks a load in flight: onPause cancels it, onResume restarts
 * it, and reload swaps the topic and starts another load.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

import java.util.List;

public class TopicoFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back by loadParams; both sides must use the
     * same strings.
     */
    private static final String PARAM_TOPICO = "PARAM_TOPICO_SELCIONADO";
    private static final String PARAM_HISTORICO = "PARAM_HISTORICO";
    private static final String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";
    private static final String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";

    private MatrizTopico topico;
    /**
     * Overwritten by loadParams. A missing key reads back as true, which turns off swipe refresh
     * and adds the historic label.
     */
    private boolean historico = false;
    private String idEmpresa;
    private String idFuncionalidade;
    /**
     * Contract the host activity must fulfil. onAttach casts the activity to it, so a host that
     * doesn't implement it throws ClassCastException on attach.
     */
    public interface Callback {
        void onExceptionFragment(Exception e);
        void iniciarAtualizacaoMatriz(String idMatriz);
    }

    /**
     * Non-null only while a load is running. It is cleared when a load finishes, fails, or is
     * cancelled.
     */
    private LoadItems threadLoad;
    /**
     * Set only when onPause cancels a running load, so that onResume knows to start a new one.
     */
    private boolean recarregarAoRetomar = false;
    private Callback callback;
    /**
     * Items from the last finished load. The click handler indexes into this same list object that
     * the adapter shows, so click positions match the rows.
     */
    private List<MatrizItemApresentacao> presentationItems;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (Callback) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        try {
            view = inflater.inflate(R.layout.topico, null);
            // The arguments are read before the listeners, and onActivityCreated later depends on
            // topico having been set here.
            loadParams();
            initListeners(view);
        } catch (Exception e) {
            // On any failure, the error goes to the host and the base Fragment view is returned
            // instead of the inflated layout.
            callback.onExceptionFragment(e);
            view = super.onCreateView(inflater, container, savedInstanceState);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view and activity both exist, since the date label needs the view and
        // formatting needs the activity.
        atualizarDataTopico(getView());
        loadItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a load still in flight is cancelled and marked for restart; a finished load leaves
        // nothing to redo.
        if(possuiThreadRodando()) {
            cancelarExecucao();
            recarregarAoRetomar = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load cancelled by onPause is started again when the fragment resumes.
        if(recarregarAoRetomar) {
            recarregarAoRetomar = false;
            loadItems();
        }
    }

    private void cancelarExecucao() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its results are
        // never applied. Nulling the field makes possuiThreadRodando false.
        threadLoad.cancel(true);
        threadLoad = null;
    }

    private boolean possuiThreadRodando() {
        return threadLoad != null;
    }

    /**
     * Public entry for switching topics. It clears the no-data panel, updates the date, and starts
     * a new load. threadLoad then points at the new task.
     */
    public void reload(MatrizTopico matrizTopico) {
        esconderNoData();
        topico = matrizTopico;
        atualizarDataTopico(getView());
        loadItems();
    }

    private void loadItems() {
        // The task keeps its own reference to the topic at creation, so a later reload does not
        // change what this task loads.
        threadLoad = new LoadItems(this.topico);
        threadLoad.execute();
    }

    private void atualizarDataTopico(View view) {
        // In historic mode the label text is prepended with a space; for example, the label
        // followed by " " and the formatted date.
        String dataFormatada = LocaleManager.formatDateTimeLong(topico.getDataAtualizacao(), getActivity());
        if ( isHistorico() ) {
            dataFormatada = getString(R.string.label_historico) + " " + dataFormatada;
        }
        ((TextView)view.findViewById(R.id.topico_data)).setText(dataFormatada);
    }

    private boolean isHistorico() {
        return historico;
    }

    private void initListViewAdapter(View view) {
        // A new adapter is built over presentationItems after every finished load, replacing the
        // previous one.
        TopicoAdapter adapter = new TopicoAdapter(getActivity(), presentationItems);
        ListView listView = (ListView)view.findViewById(R.id.topico_list);
        listView.setAdapter(adapter);
    }

    private void initListeners(View view) {
        initSwipeToRefreshListener(view);
        initListViewListener(view);
    }

    private void initListViewListener(View view) {
        ListView listView = (ListView)view.findViewById(R.id.topico_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only image rows whose item allows zoom open the full-screen viewer. Taps on any
                // other row do nothing.
                if(isImage(position) && possuiZoom(position)) {
                    mostrarZoom(presentationItems.get(position));
                }
            }
        });
    }

    private boolean possuiZoom(int position) {
        return presentationItems.get(position).possuiZoom;
    }

    private boolean isImage(int position) {
        return presentationItems.get(position).type == MatrizItemApresentacao.Type.IMAGE;
    }

    private void initSwipeToRefreshListener(View view) {
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, because the refresh itself is handed to the host
                // through the callback and not tracked here.
                swipe.setRefreshing(false);
                if ( podeAtualizar() ) {
                    iniciaRefreshDaMatriz();
                }
            }
        });
    }

    private boolean podeAtualizar() {
        // Historic topics are read-only, so swipe refresh is ignored for them.
        return !historico;
    }

    private void loadParams() {
        topico = (MatrizTopico) getArguments().getSerializable(PARAM_TOPICO);
        // Defaults to true when the key is absent.
        historico = getArguments().getBoolean(PARAM_HISTORICO, true);
        idEmpresa = getArguments().getString(PARAM_ID_EMPRESA);
        idFuncionalidade = getArguments().getString(PARAM_ID_FUNCIONALIDADE);
    }

    private void mostrarZoom(MatrizItemApresentacao matrizItemApresentacao) {
        startActivity(ImagemTelaCheiaActivity.getIntent(matrizItemApresentacao.imageURL, getActivity()));
    }

    private void iniciaRefreshDaMatriz() {
        try {
            new MatrizController(getContext());
            // Any exception, including one from constructing the controller, is reported to the
            // host, not thrown.
            callback.iniciarAtualizacaoMatriz(this.topico.getId());
        } catch (Exception e) {
            callback.onExceptionFragment(e);
        }
    }

    private void mostrarLoad() {
        getLoadLayout().setVisibility(View.VISIBLE);
    }

    private void esconderLoad() {
        getLoadLayout().setVisibility(View.INVISIBLE);
    }

    private View getLoadLayout() {
        return getView().findViewById(R.id.topico_load_layout);
    }

    /**
     * Stores the four values under the PARAM keys. The flag goes in as a boxed Boolean via
     * putSerializable, which getBoolean in loadParams reads back as the same value.
     */
    public static Fragment newInstance(MatrizTopico matrizTopico, boolean isHistorico, String idEmpresa, String idFuncionalidade) {

        Fragment topicoFragment = new TopicoFragment();
        Bundle argumentos = new Bundle();
        argumentos.putSerializable(PARAM_TOPICO, matrizTopico);
        argumentos.putSerializable(PARAM_HISTORICO, isHistorico);
        argumentos.putSerializable(PARAM_ID_EMPRESA, idEmpresa);
        argumentos.putSerializable(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        topicoFragment.setArguments(argumentos);
        return topicoFragment;
    }

    /**
     * Raw AsyncTask. onPreExecute runs on the main thread, creates the controller, and shows the
     * loading layout. doInBackground catches every exception into excecao, so onPostExecute can
     * report it back on the main thread.
     */
    private class LoadItems extends AsyncTask {
        private final MatrizTopico topico;
        private MatrizController controller;
        private Exception excecao;
        private List<MatrizItemApresentacao> itens;

        public LoadItems(MatrizTopico topico) {
            this.topico = topico;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.controller = new MatrizController(getActivity());
            mostrarLoad();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Runs off the main thread, so nothing here may touch views.
                this.itens = controller.getItensParaApresentacao(topico);
            } catch (Exception e) {
                excecao = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success means only that no exception was caught. A null result still counts as
            // success and ends in the no-data panel.
            if(executouCorretamente()) {
                onFinishLoadItems(this.itens);
            } else {
                errorLoadingItens(excecao);
            }
        }

        private boolean executouCorretamente() {
            return excecao == null;
        }
    }

    private void onFinishLoadItems(List<MatrizItemApresentacao> itens) {
        try {
            // Cleared first so a later onPause does not try to cancel a task that has already
            // finished.
            threadLoad = null;
            this.presentationItems = itens;
            initListViewAdapter(getView());
            // A null list and an empty list both show the no-data panel. The loading layout is
            // hidden in either case.
            if ( presentationItems == null || presentationItems.isEmpty() ) {
                mostrarNoData();
            } else {
                esconderNoData();
            }
            esconderLoad();
        } catch (Exception e) {
            callback.onExceptionFragment(e);
        }
    }

    private void errorLoadingItens(Exception e) {
        // Clearing the field here means onPause will not restart a load that has already failed.
        threadLoad = null;
        callback.onExceptionFragment(e);
        e.printStackTrace();
    }

    private View getNoDataLayout() {
        // Looked up from the current view each time, so it must be called only while the fragment
        // has a view.
        return getView().findViewById(R.id.topico_no_data_item);
    }

    private void mostrarNoData() {
        getNoDataLayout().setVisibility(View.VISIBLE);
    }

    private void esconderNoData() {
        getNoDataLayout().setVisibility(View.INVISIBLE);
    }
}
