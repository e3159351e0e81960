package br.com.lorrono.android.aesapp.activity.notificacoes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Date;
import java.util.Map;

import br.com.lorrono.android.aesapp.R;

/**
 * Um grupo de notificações de uma funcionalidade, com a última data e as não lidas; o toque abre
 * a lista do grupo.
 */
public class ItemNotificacaoGrupo extends ItemList {

    static final int REQUEST_NOTIFICACOES = 1;

    private String idFuncionalidade;

    public ItemNotificacaoGrupo(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_notificacao_grupo, this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).startActivityForResult(
                        NotificacaoFuncionalidadeActivity.getIntent(getContext(), idFuncionalidade), REQUEST_NOTIFICACOES);
            }
        });
    }

    @Override
    public void bind(Map<String, Object> valores) {
        idFuncionalidade = (String) valores.get("idFuncionalidade");
        this.<TextView>findAndCast("funcionalidade").setText(((String) valores.get("nomeFuncionalidade")).replace("\\n", "\n"));
        String modulo = (String) valores.get("nomeModulo");
        this.<TextView>findAndCast("modulo").setText(modulo == null ? "" : modulo);
        Date ultima = (Date) valores.get("ultima");
        this.<TextView>findAndCast("ultima").setText(ultima == null ? "" : EnumHelperDataNotificacao.getDataFormatada(ultima, new Date()));
        Integer naoLidas = (Integer) valores.get("naoLidas");
        TextView contador = this.<TextView>findAndCast("naoLidas");
        contador.setText(String.valueOf(naoLidas));
        contador.setVisibility(naoLidas != null && naoLidas > 0 ? View.VISIBLE : View.GONE);
    }
}
