/*
 * Builds one list row for an Atividade. It inflates item_atividade into itself and fills three
 * tagged text views: name with code, address, and planned start with duration. A tap sends the
 * activity id to MapsActivity.onClickDirections. Inflation must come before setupViewValues
 * because the text views are found by tag among the inflated children.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemAtividade extends ItemField {

    private final Atividade atividade;

    public ItemAtividade(Atividade atividade, MapsActivity context, AttributeSet attrs) {
        super(context, attrs);

        inflate();

        this.atividade = atividade;

        setupViewValues();

        setupViewListeners();
    }

    private void setupViewValues() {
        getViewNomeAtividade().setText(String.format("%s (%s)", atividade.getNome(), atividade.getCodigo()));

        getViewEnderecoAtividade().setText(atividade.getEnderecoAtividade());

        getViewInicioDuracaoAtividade().setText(getInicioDuracaoFormatados());
    }

    /**
     * During construction the item has no parent, so getRootView() is the item itself. The
     * instanceof check skips the call when the context is not a MapsActivity.
     */
    private void setupViewListeners() {
        getRootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof MapsActivity) {
                    ((MapsActivity) getContext()).onClickDirections(atividade.getId());
                }
            }
        });
    }

    /**
     * Combines the start time, as HH:mm in the default locale, with the duration in minutes. With
     * both it gives "14:30 / 45 min.", with only the duration "45 min.", with only the start
     * "14:30", and with neither an empty string.
     */
    private String getInicioDuracaoFormatados() {
        String ret;
        Date data = atividade.getDataInicioPrevisto();
        Integer duracao = atividade.getDuracaoPrevista();

        if (data == null) {
            if (duracao == null) {
                ret = "";
            } else {
                ret = String.format("%d min.", duracao);
            }
        } else {
            String dataFormatada = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(data);
            if (duracao == null) {
                ret = dataFormatada;
            } else {
                ret = String.format("%s / %d min.", dataFormatada, duracao);
            }
        }

        return ret;
    }

    private TextView getViewEnderecoAtividade() {
        return this.<TextView>findAndCast("enderecoAtividade");
    }

    private TextView getViewNomeAtividade() {
        return this.<TextView>findAndCast("nomeAtividade");
    }

    private TextView getViewInicioDuracaoAtividade() {
        return this.<TextView>findAndCast("inicioDuracao");
    }

    private void inflate() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_atividade, this);
    }
}
