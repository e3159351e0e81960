/*
 * Shows the notifications of one feature, whose id arrives as an intent extra built by getIntent
 * and read in loadParams. setViewConfig inflates the layout, creates the controller and binds an
 * adapter to the adapterValues list. setViewValues relies on both: it sets the action bar title
 * and fills that list. Swipe-to-refresh and any return from a launched activity refill the same
 * list through reloadNotificacoesFuncionalidade.
 */
package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.SwipeableInAppActivity;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.aesapp.controller.NotificacaoController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.util.DeviceInformationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificacaoFuncionalidadeActivity extends SwipeableInAppActivity {

    public static final String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";

    /**
     * Stays null when the intent has no extras. A null or empty id gives the generic title in
     * setupTitulo, and it is still passed as-is to the notification query.
     */
    private String idFuncionalidade;

    RecyclerView.Adapter adapter;
    /**
     * This is the list the adapter displays, and it is never reassigned after setup. Reloads
     * therefore change it in place with clear and addAll rather than replacing it.
     */
    List<Map<String, Object>> adapterValues;

    NotificacaoController controller;

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception{
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            idFuncionalidade = extras.getString(PARAM_ID_FUNCIONALIDADE);
        }
    }

    public static Intent getIntent(Context context, String idFuncionalidade){
        Intent i = new Intent(context, NotificacaoFuncionalidadeActivity.class);
        i.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
        return i;
    }

    @Override
    protected void setViewConfig() throws Exception{
        setContentView(R.layout.notificacao_funcionalidade);
        controller = new NotificacaoController(this);
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        RecyclerView recycler = getItemsContainer();
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        adapterValues = new ArrayList<Map<String, Object>>();
        // The raw ArrayList cast succeeds because adapterValues was created as an ArrayList just
        // above.
        adapter = new ItemListAdapter<ItemNotificacaoFuncionalidade>(ItemNotificacaoFuncionalidade.class, (ArrayList) adapterValues, this);

        recycler.setAdapter(adapter);
    }

    /**
     * Clearing first makes a reload replace the rows instead of appending to them. If loading
     * fails, the catch still notifies the adapter so the screen shows the emptied list, and then
     * hands the error to onException.
     */
    private void reloadNotificacoesFuncionalidade(){
        try {
            adapterValues.clear();
            loadNotificacoesFuncionalidade();
        }catch(Exception e){
            adapter.notifyDataSetChanged();
            onException(e);
        }
    }

    private void loadNotificacoesFuncionalidade() throws AppException{
        // Notifications are looked up by feature id, device id and current user id, and are
        // appended after the clear done by the caller.
        List<Map<String, Object>> notificacoes = controller.getNotificacoesFuncionalidade(idFuncionalidade, DeviceInformationUtil.getInstance().getDeviceId(this),  AutenticacaoUsuarioController.getCurrentIdUsuario(this));
        adapterValues.addAll(notificacoes);
        adapter.notifyDataSetChanged();
    }

    private RecyclerView getItemsContainer(){
        return (RecyclerView)findAndCastView(R.id.notificacao_funcionalidade_container_itens);
    }

    private void setupTitulo() throws AppException{
        if (TextUtils.isEmpty(idFuncionalidade)){
            setCustomActionBar(getString(R.string.label_outras), null);
        }else{
            Map<String, Object> funcionalidadeMap = controller.getDadosFuncionalidade(idFuncionalidade);
            // The Java literal "\\n" is a backslash followed by n, not a line break. A stored name
            // like Contas\nPagas is shown as Contas-Pagas, with nomeModulo passed as the second
            // action bar argument.
            setCustomActionBar(((String)funcionalidadeMap.get("nomeFuncionalidade")).replace("\\n", "-"), (String)funcionalidadeMap.get("nomeModulo"));
        }
    }

    @Override
    protected void setViewValues() throws Exception{
        setupTitulo();
        reloadNotificacoesFuncionalidade();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout)findAndCastView(R.id.notificacao_funcionalidade_swipeLayout);
    }

    @Override
    public void refreshSwipeableData() {
        reloadNotificacoesFuncionalidade();
        // The spinner is stopped even when loading failed, because
        // reloadNotificacoesFuncionalidade catches its own exceptions.
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            reloadNotificacoesFuncionalidade();
        }catch(Exception e){
            onException(e);
        }
    }
}
