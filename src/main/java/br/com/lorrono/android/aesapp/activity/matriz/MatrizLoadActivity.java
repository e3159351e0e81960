/*
 * A loading screen that syncs one feature's matrix for a company on a background task and then
 * closes itself. The task calls MatrizController.sincronizarMatriz. On success, or after an error
 * dialog is dismissed, onFinishLoad opens MatrizActivity if this was the initial load, returns
 * RESULT_OK with the page index, and finishes. Leaving the screen cancels the task and finishes
 * the activity.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;

public class MatrizLoadActivity extends CustomInAppActivity {

    private Integer pageIndexToNavigate;

    public static final String PARAM_PAGE_INDEX_TO_NAV = "PARAM_PAGE_INDEX_TO_NAV";

    private static final String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";
    private static final String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";
    private static final String PARAM_ID_TOPICO = "PARAM_ID_TOPICO";
    private static final String PARAM_LOAD_INICIAL = "PARAM_LOAD_INICIAL";

    private String idEmpresa;
    private String idFuncionalidade;
    private String idTopico;
    private boolean loadInicial;
    private Load threadLoad;

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        // The extras come from one of the getIntent factories. The shorter factory sets no topic
        // or page index, so idTopico reads as null and Bundle.getInt gives 0.
        this.idEmpresa = getIntent().getExtras().getString(PARAM_ID_EMPRESA);
        this.idFuncionalidade = getIntent().getExtras().getString(PARAM_ID_FUNCIONALIDADE);
        this.idTopico = getIntent().getExtras().getString(PARAM_ID_TOPICO);
        this.loadInicial = getIntent().getExtras().getBoolean(PARAM_LOAD_INICIAL);
    	this.pageIndexToNavigate = getIntent().getExtras().getInt(PARAM_PAGE_INDEX_TO_NAV);
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.matriz_load);
    }

    @Override
    protected void setViewValues() throws Exception {
        try{
            setCustomActionBar(getString(R.string.label_atualizacao),null);
            iniciarAtualizacaoMatriz();
        } catch (Exception e) {
            getLog().error("", e);
            throw e;
        }
    }

    private void iniciarAtualizacaoMatriz() {
        threadLoad = new Load(idEmpresa, idFuncionalidade, this);
        threadLoad.execute();
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) asks the running task to stop and prevents onPostExecute from running after
        // the activity is gone.
        cancelarThread();
    }

    private void cancelarThread() {
        if (threadLoad != null) {
            threadLoad.cancel(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelarThread();
        // The screen does not survive going to the background; pausing cancels the sync and closes
        // the activity.
        this.finish();
    }

    public static Intent getIntent(String idEmpresa, String idFuncionalidade, boolean loadInicial, Context context) {
        Intent intent = new Intent(context, MatrizLoadActivity.class);
        intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
        intent.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        intent.putExtra(PARAM_LOAD_INICIAL, loadInicial);
        return intent;
    }

    public static Intent getIntent(String idEmpresa, String idFuncionalidade, String idTopico, Integer pageIndexToNavigate, boolean loadInicial, Context context) {
        Intent intent = new Intent(context, MatrizLoadActivity.class);
        intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
        intent.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        intent.putExtra(PARAM_ID_TOPICO, idTopico);
        intent.putExtra(PARAM_PAGE_INDEX_TO_NAV, pageIndexToNavigate);
        intent.putExtra(PARAM_LOAD_INICIAL, loadInicial);

        return intent;
    }

    /**
     * Runs on the UI thread after the task, whether the sync succeeded or failed.
     */
    private void onFinishLoad(){
        try {
            if (loadInicial) {
                // Only the initial load opens the matrix screen; otherwise the caller is expected
                // to read the result set below.
                startActivity(MatrizActivity.getIntent(idEmpresa, idFuncionalidade, this));
            }

            Intent intent = new Intent();
            // The page index received in the extras is returned so the caller can navigate back to
            // that page.
            intent.putExtra(PARAM_PAGE_INDEX_TO_NAV, pageIndexToNavigate);
            setResult(Activity.RESULT_OK, intent);

            MatrizLoadActivity.this.finish();

        } catch (Exception e) {
            getLog().error("", e);
            onException(e);
        }
    }

    /**
     * Runs the sync off the UI thread. The company and feature are copied in, while idTopico is
     * read from the enclosing activity's field.
     */
    private class Load extends AsyncTask {

        private Exception mException;
        private MatrizController controller;

        private String idEmpresa;
        private String idFuncionalidade;

        public Load(String idEmpresa, String idFuncionalidade, Context context) {
            this.idEmpresa = idEmpresa;
            this.idFuncionalidade = idFuncionalidade;
            // Uses the application context so the controller does not hold the activity.
            this.controller = new MatrizController(context.getApplicationContext());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                controller.sincronizarMatriz(idEmpresa, idFuncionalidade, idTopico);
            } catch (Exception ex) {
                // The exception is stored instead of thrown so onPostExecute can report it on the
                // UI thread.
                mException = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (mException != null) {
                getLog().error("", mException);
                // The same finish path runs after the error dialog, so the activity still closes
                // and returns RESULT_OK.
                DialogUtil.showExceptionMessage(getCurrentActivity(), new DialogButtonsListener() {
                    @Override
                    public void onAnyAction() {
                        super.onAnyAction();
                        onFinishLoad();
                    }
                }, mException);
            } else {
                onFinishLoad();
            }
        }
    }

}
