/*
 * Shows the topics of a matrix, current or historical, as swipeable pages with one fragment per
 * topic. The intent extras give the company, the functionality and optionally a historical matrix
 * id. A non-null history id switches both matrix and topic loading to that history and tints the
 * action bar. When a topic becomes the current page and MatrizController reports that its items
 * need updating, a background task downloads them and reloads that topic's cached fragment. Menu
 * actions open the topic and history pickers, and onActivityResult dispatches their results and
 * those of MatrizLoadActivity.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TopicoFragment.Callback so its fragments can ask for a matrix update and hand their
 * exceptions back to this activity.
 */
public class MatrizActivity extends CustomInAppActivity implements TopicoFragment.Callback {

    private static final String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";
    private static final String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";
    private static final String PARAM_ID_MATRIZ_HISTORICO = "PARAM_ID_MATRIZ_HISTORICO";

    /**
     * The three ids are filled by loadParams; a null idMatrizHistorico means the current matrix is
     * shown.
     */
    private String idEmpresa;
    private String idFuncionalidade;
    private String idMatrizHistorico;

    /**
     * Replaced by every carregarTopicosDaBase call; the pager adapter sees the new list only
     * through setTopicos or a new adapter.
     */
    private List<MatrizTopico> topicos;
    private Matriz matriz;

    private Menu menu;

    private TopicoViewPagerAdapter topicoViewPagerAdapter;

    /**
     * Used as the ViewPager offscreen page limit, so one page on each side of the current page is
     * kept alive.
     */
    private static final int NUMBER_OF_PAGES = 1;
    /**
     * Request codes that onActivityResult uses to tell the three kinds of result apart.
     */
    private static final int REQUEST_SELECAO_HISTORICO = 0;
    private static final int REQUEST_SELECAO_TOPICO = 1;
    private static final int REQUEST_ATUALIZACAO_MATRIZ = 2;


    public static Intent getIntent(String idEmpresa, String idFuncionalidade, CustomActivity owner) {
        // Passing a null history id makes the opened screen show the current matrix.
        return getIntent(idEmpresa, idFuncionalidade, null, owner);
    }

    public static Intent getIntent(String idEmpresa, String idFuncionalidade, String idMatrizHistorico,
                                   Activity owner) {
        Intent intent = new Intent(owner, MatrizActivity.class);
        intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
        intent.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        intent.putExtra(PARAM_ID_MATRIZ_HISTORICO, idMatrizHistorico);
        return intent;
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        // Without extras all three ids stay null, which selects the current matrix with a null
        // company and functionality.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            idEmpresa = bundle.getString(PARAM_ID_EMPRESA);
            idFuncionalidade = bundle.getString(PARAM_ID_FUNCIONALIDADE);
            idMatrizHistorico = bundle.getString(PARAM_ID_MATRIZ_HISTORICO);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.matriz);
    }

    @Override
    protected void setViewValues() throws Exception {
        atualizarTelaComDados();
    }

    @Override
    protected void setViewListeners() throws Exception {

    }

    /**
     * The matrix must load before the topics, because carregarTopicos reads matriz.getId(). The
     * pager is set up even when the topic list is empty. Exceptions are logged and rethrown to the
     * caller.
     */
    private void atualizarTelaComDados() throws Exception {
        try {
            ativarVoltarNaActionBar();
            carregarMatrizDaBase();

            if(possuiMatriz()) {

                carregarTopicosDaBase();
                initViewPager();

                if(possuiTopicos()) {
                    selecionarPrimeiroTopico();

                    // The first page gets no page-change event, so its items are checked here.
                    if(isHistorico()) {
                        alterarCorParaHistorico();
                    }
                    verificaAtualizacaoItens(topicos.get(0));
                } else {
                    mostrarNoData();
                }

            } else {
                mostrarNoData();
            }

        } catch (Exception e) {
            getLog().error("", e);
            throw e;
        }
    }

    private boolean possuiMatriz() {
        return matriz != null;
    }

    private boolean possuiTopicos() {
        return topicos != null && !topicos.isEmpty();
    }

    private void selecionarPrimeiroTopico() {
        getViewPager().setCurrentItem(0, true);
        getActionBar().setTitle(topicos.get(0).getLegenda());
    }

    private void alterarCorParaHistorico() {
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_action_bar_historico)));
    }

    private boolean isHistorico() {
        return idMatrizHistorico != null;
    }

    /**
     * Each call installs a fresh adapter for the current topics, but the page listener is added
     * only on the first call, so repeated reloads do not stack listeners. The listener reads the
     * activity's topicos field when the event fires, not the adapter's list.
     */
    private void initViewPager() {
        ViewPager pager = getViewPager();
        boolean primeiraVez = topicoViewPagerAdapter == null;
        topicoViewPagerAdapter = new TopicoViewPagerAdapter(getSupportFragmentManager(), topicos);
        pager.setAdapter(topicoViewPagerAdapter);
        if (primeiraVez) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    MatrizTopico matrizTopico = topicos.get(position);
                    onChangeTopico(matrizTopico);
                }
            });
        }
        pager.setOffscreenPageLimit(NUMBER_OF_PAGES);
    }

    /**
     * Errors are reported through onException instead of escaping the pager callback.
     */
    private void onChangeTopico(MatrizTopico matrizTopico) {
        try {
            getActionBar().setTitle(matrizTopico.getLegenda());
            verificaAtualizacaoItens(matrizTopico);
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    /**
     * Starts a download only when precisaAtualizacaoItens returns true for this topic.
     */
    private void verificaAtualizacaoItens(MatrizTopico matrizTopico) throws AppSQLException {
        MatrizController matrizController = new MatrizController(this);
        if(matrizController.precisaAtualizacaoItens(matrizTopico)) {
            iniciaAtualizacaoTopico(matrizTopico);
        }
    }

    private void iniciaAtualizacaoTopico(MatrizTopico matrizTopico) {
        Load load = new Load(matrizTopico, this);
        load.execute();
    }

    /**
     * Runs atualizarItensTopicoFromServer off the main thread. A failure is kept in mException
     * because doInBackground cannot throw it, and onPostExecute then decides on the main thread
     * between the error dialog and the reload.
     */
    private class Load extends AsyncTask {

        private Exception mException;
        private MatrizController controller;
        private MatrizTopico matrizTopico;

        public Load(MatrizTopico matrizTopico, Context context) {
            controller = new MatrizController(context.getApplicationContext());
            this.matrizTopico = matrizTopico;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading layout stays visible until onFinishLoad runs or the user acts on the
            // error dialog.
            mostrarLoad();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                controller.atualizarItensTopicoFromServer(matrizTopico);
            } catch(Exception ex) {
                mException = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                super.onPostExecute(o);
                if(mException != null) {
                    getLog().error("", mException);
                    // The dialog is shown on MatrizLoadActivity.getCurrentActivity(), not on this
                    // activity; only the dialog's action hides the loading layout.
                    DialogUtil.showExceptionMessage(MatrizLoadActivity.getCurrentActivity(), new DialogButtonsListener() {
                        @Override
                        public void onAnyAction() {
                            super.onAnyAction();
                            esconderLoad();
                        }
                    }, mException);
                } else {
                    onFinishLoad();
                }
            } catch (Exception ex) {
                getLog().error("", ex);
                onException(ex);
            }
        }

        /**
         * Rereads the topic and the whole topic list from the database, so the adapter and the
         * fragment get the downloaded items.
         */
        private void onFinishLoad() throws Exception {
            esconderLoad();
            MatrizTopico mt = controller.getMatrizTopico(matrizTopico.getId());
            carregarTopicosDaBase();
            topicoViewPagerAdapter.setTopicos(topicos);
            // Only the page showing the loaded topic is reloaded, and only if its fragment is in
            // the cache.
            TopicoFragment fragment = null;
            // The loop does not stop at the first match; if two topics shared an id, the later
            // page's fragment would be used.
            for (int i = 0; i < topicos.size(); i++) {
                if (matrizTopico.getId().equals(topicos.get(i).getId())) {
                    fragment = topicoViewPagerAdapter.getFragment(i);
                }
            }
            if (fragment != null) {
                fragment.reload(mt);
            }
        }
    }

    private void mostrarLoad() {
        getLoadLayout().setVisibility(View.VISIBLE);
    }

    private void esconderLoad() {
        // INVISIBLE hides the layout but keeps its space in the layout.
        getLoadLayout().setVisibility(View.INVISIBLE);
    }

    private void mostrarNoData() {
        getNoDataLayout().setVisibility(View.VISIBLE);
    }

    private View getLoadLayout() {
        return findViewById(R.id.topico_load_activity);
    }

    private View getNoDataLayout() {
        return findViewById(R.id.topico_no_data);
    }

    private void carregarMatrizDaBase() throws Exception {
        if(isHistorico()) {
            carregarMatrizHistorico();
        } else {
            carregarMatriz();
        }
    }

    private void carregarMatriz() throws AppSQLException {
        MatrizController controller = new MatrizController(this);
        matriz = controller.getMatrizAtual(idFuncionalidade, idEmpresa);
    }

    private void carregarMatrizHistorico() throws AppSQLException {
        MatrizController controller = new MatrizController(this);
        matriz = controller.getMatriz(idMatrizHistorico, idEmpresa);
    }

    /**
     * History topics are queried by the history id directly, while current ones use the loaded
     * matrix's id, so carregarTopicos needs matriz to be non-null.
     */
    private void carregarTopicosHistorico() throws Exception {
        MatrizController controller = new MatrizController(this);
        topicos = controller.getTopicos(idMatrizHistorico);
    }

    private void carregarTopicos() throws Exception {
        MatrizController controller = new MatrizController(this);
        topicos = controller.getTopicos(matriz.getId());
    }

    private void carregarTopicosDaBase() throws Exception {
        if(isHistorico()) {
            carregarTopicosHistorico();
        } else {
            carregarTopicos();
        }
    }

    private void ativarVoltarNaActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean super_onCreateOptionsMenu = false;

        // Without a loaded matrix no menu is inflated and false is returned, so Android shows no
        // options menu.
        if(possuiMatriz()) {
            this.menu = menu;
            getMenuInflater().inflate(R.menu.menu_topico, menu);
            super_onCreateOptionsMenu = true;
        }

        return super_onCreateOptionsMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id returns false without calling super.
        boolean super_onOptionsItemSelected = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSelecaoTopico:
                onClickSelecaoTopico();
                break;
            case R.id.menuSelecaoHistorico:
                onClickSelecaoHistorico();
                break;
            default:
                super_onOptionsItemSelected = false;
                break;
        }

        return super_onOptionsItemSelected;
    }

    private void onClickSelecaoTopico() {
        mostrarTelaSelecaoTopico();
    }

    private void mostrarTelaSelecaoTopico() {
        try {
            // The picker gets its own ArrayList copy of the topic list; the topics in it are the
            // same objects.
            startActivityForResult(TopicosActivity.getIntent(this, new ArrayList<MatrizTopico>(topicos), isHistorico()), REQUEST_SELECAO_TOPICO);
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    private void onClickSelecaoHistorico() {
        mostrarTelaSelecaoHistorico();
    }

    private void mostrarTelaSelecaoHistorico() {
        try {
            startActivityForResult(HistoricoTopicoActivity.getIntent(this, idFuncionalidade, idEmpresa), REQUEST_SELECAO_HISTORICO);
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    private ViewPager getViewPager() {
        return (ViewPager)findViewById(R.id.topico_pager);
    }


    /**
     * getItem records each fragment it creates in cache under its position, and destroyItem
     * removes it, so getFragment returns null for any page that is not currently alive.
     */
    private class TopicoViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<MatrizTopico> topicos;
        private HashMap<Integer, TopicoFragment> cache;

        public TopicoViewPagerAdapter(FragmentManager fm, List<MatrizTopico> topicos) {
            super(fm);
            this.topicos = topicos;
            cache = new HashMap<Integer, TopicoFragment>();
        }

        @Override
        public Fragment getItem(int i) {
            TopicoFragment frag = (TopicoFragment) TopicoFragment.newInstance(topicos.get(i), isHistorico(), idEmpresa, idFuncionalidade);
            cache.put(Integer.valueOf(i), frag);
            return frag;
        }

        @Override
        public void destroyItem (ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            cache.remove(Integer.valueOf(position));
        }

        @Override
        public int getCount() {
            return topicos.size();
        }

        public TopicoFragment getFragment(int position) {
            return cache.get(Integer.valueOf(position));
        }

        public List<MatrizTopico> getTopicos() {
            return topicos;
        }

        /**
         * Replaces the list that getItem and getCount read; fragments already created keep their
         * old topic until reload is called on them.
         */
        public void setTopicos(List<MatrizTopico> topicos) {
            this.topicos = topicos;
        }
    }

    /**
     * Called by a fragment; the current page index is passed to MatrizLoadActivity, and the
     * outcome comes back under REQUEST_ATUALIZACAO_MATRIZ.
     */
    @Override
    public void iniciarAtualizacaoMatriz(String idTopico) {
        ViewPager vp = getViewPager();
        int viewPagerCurrent = vp.getCurrentItem();
        startActivityForResult(MatrizLoadActivity.getIntent(idEmpresa, idFuncionalidade, idTopico, Integer.valueOf(viewPagerCurrent), false, this), REQUEST_ATUALIZACAO_MATRIZ);
    }

    @Override
    public void onExceptionFragment(Exception e) {
        getLog().error("", e);
        onException(e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The three checks are separate ifs, but each request code matches only one of them.
            super.onActivityResult(requestCode, resultCode, data);
            if (isRequestSelecaoHistorico(requestCode) && isResultOK(resultCode)) {
                onSelectHistorico(data);
            }

            if (isRequestSelecaoTopico(requestCode) && isResultOK(resultCode)) {
                onSelectTopico(data);
            }

            if (isRequestAtualizacaoMatriz(requestCode) && isResultOK(resultCode)) {
                // A missing PARAM_PAGE_INDEX_TO_NAV reads as -1 and rebuilds the whole screen.
                // With any other value, only the fragment of the current page is reloaded, with
                // the freshly loaded topic at that same index.
                Integer indexToNav = data.getIntExtra("PARAM_PAGE_INDEX_TO_NAV", -1);
                if(indexToNav != -1) {
                    // The fragment is fetched before the topic list is replaced; both use the same
                    // current page index.
                    TopicoFragment topicoFragment = topicoViewPagerAdapter.getFragment(getViewPager().getCurrentItem());
                    carregarTopicosDaBase();
                    topicoViewPagerAdapter.setTopicos(topicos);
                    if (topicoFragment != null) {
                        topicoFragment.reload(topicos.get(getViewPager().getCurrentItem()));
                    }
                } else {
                    onAtualizarMatriz();
                }
            }
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    private void reloadViewPager() {
        try {
            carregarMatrizDaBase();
            carregarTopicosDaBase();
            initViewPager();
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    private void onAtualizarMatriz() {
        try {
            // atualizarTelaComDados rethrows its exceptions, so they are reported here instead of
            // escaping onActivityResult.
            atualizarTelaComDados();
        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    private boolean isRequestAtualizacaoMatriz(int requestCode) {
        return requestCode == REQUEST_ATUALIZACAO_MATRIZ;
    }

    private boolean isRequestSelecaoTopico(int requestCode) {
        return requestCode == REQUEST_SELECAO_TOPICO;
    }

    private boolean isRequestSelecaoHistorico(int requestCode) {
        return requestCode == REQUEST_SELECAO_HISTORICO;
    }

    private boolean isResultOK(int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }

    private void onSelectTopico(Intent data) {

        // The chosen topic is matched by id. For example, a match at index 3 moves the pager to
        // page 3, which fires onPageSelected and so the update check. Choosing the page already
        // shown fires no event.
        MatrizTopico topicoSelecionado = TopicosActivity.getMatrizTopicoSelecionadoFromResult(data);

        for(int i = 0; i < topicos.size(); i++) {
            if(topicoSelecionado.getId().equals(topicos.get(i).getId())) {
                moverPagerParaPrimeiraPagina(i);
            }
        }
    }

    private void moverPagerParaPrimeiraPagina(int i) {
        // Moves to page i, not to page 0, with animation.
        getViewPager().setCurrentItem(i, true);
    }

    /**
     * Opens a new instance of this screen for the chosen history. If this screen already shows a
     * history it finishes, so history screens replace each other while the current-matrix screen
     * stays below them.
     */
    private void onSelectHistorico(Intent data) {
        Matriz matrizHistorico = HistoricoTopicoActivity.getMatrizHistoricoSelecionado(data);
        Intent intent = getIntent(idEmpresa, idFuncionalidade, matrizHistorico.getId(), this);
        startActivity(intent);

        if (isHistorico()) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
