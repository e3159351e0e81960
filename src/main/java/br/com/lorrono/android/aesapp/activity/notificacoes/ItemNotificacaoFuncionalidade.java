package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Map;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.NotificacaoController;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;

/**
 * Uma notificação: título, mensagem, data e empresa. As não lidas aparecem em negrito; um toque
 * marca a notificação como lida.
 */
public class ItemNotificacaoFuncionalidade extends ItemList {

    private String idNotificacao;

    public ItemNotificacaoFuncionalidade(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_notificacao_funcionalidade, this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcarLida();
            }
        });
    }

    @Override
    public void bind(Map<String, Object> valores) {
        idNotificacao = (String) valores.get("id");
        boolean naoLida = valores.get("dataLeitura") == null;
        TextView titulo = this.<TextView>findAndCast("titulo");
        titulo.setText((String) valores.get("titulo"));
        titulo.setTypeface(null, naoLida ? Typeface.BOLD : Typeface.NORMAL);
        this.<TextView>findAndCast("mensagem").setText((String) valores.get("mensagem"));
        Date envio = (Date) valores.get("dataEnvio");
        this.<TextView>findAndCast("data").setText(envio == null ? "" : EnumHelperDataNotificacao.getDataFormatada(envio, new Date()));
        String empresa = (String) valores.get("empresa");
        this.<TextView>findAndCast("empresa").setText(empresa == null ? "" : empresa);
    }

    private void marcarLida() {
        try {
            NotificacaoController controller = new NotificacaoController(getContext());
            NotificacaoDispositivo notificacao = controller.getNotificacaoDispositivo(idNotificacao);
            if (notificacao != null && notificacao.getDataLeitura() == null) {
                notificacao.setDataLeitura(new Date());
                controller.updateNotificacao(notificacao);
                this.<TextView>findAndCast("titulo").setTypeface(null, Typeface.NORMAL);
            }
        } catch (Exception e) {
            ((CustomActivity) getContext()).onException(e);
        }
    }
}
