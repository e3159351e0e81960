package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.SwipeableInAppActivity;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.aesapp.controller.ImportarDadosComunsController;
import br.com.lorrono.android.aesapp.controller.NotificacaoController;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;
import br.com.lorrono.android.common.util.DeviceInformationUtil;

/**
 * As notificações do dispositivo agrupadas por funcionalidade, com as não lidas de cada grupo.
 * Puxar a lista busca os dados comuns no servidor, de onde vêm as notificações.
 */
public class NotificacaoActivity extends SwipeableInAppActivity {

    private RecyclerView.Adapter adapter;
    private List<Map<String, Object>> grupos;

    public static Intent getIntent(Context context) {
        return new Intent(context, NotificacaoActivity.class);
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.notificacao);
        setCustomActionBar(getString(R.string.title_notificacoes), null);
        RecyclerView recycler = (RecyclerView) findAndCastView(R.id.notificacao_container_grupos);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        grupos = new ArrayList<Map<String, Object>>();
        adapter = new ItemListAdapter<ItemNotificacaoGrupo>(ItemNotificacaoGrupo.class, (ArrayList) grupos, this);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void setViewValues() throws Exception {
        recarregar();
    }

    private void recarregar() {
        try {
            grupos.clear();
            grupos.addAll(new NotificacaoController(this).getNotificacoesDispositivo(
                    DeviceInformationUtil.getInstance().getDeviceId(this), AutenticacaoUsuarioController.getCurrentIdUsuario(this)));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) findAndCastView(R.id.notificacao_swipeLayout);
    }

    @Override
    public void refreshSwipeableData() {
        AbstractProgressTask task = new AbstractProgressTask(this) {
            @Override
            public void executeInBackground() throws Exception {
                new ImportarDadosComunsController(NotificacaoActivity.this).sincronizar();
            }

            @Override
            public void postExecuteInBackground() throws Exception {
                getSwipeRefreshLayout().setRefreshing(false);
                recarregar();
            }

            @Override
            protected void doOnException(Throwable throwable) {
                getSwipeRefreshLayout().setRefreshing(false);
                super.doOnException(throwable);
            }
        };
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        recarregar();
    }
}
