/*
 * Builds one row for a place autocomplete suggestion. It inflates item_localizacao, copies the
 * prediction's primary text, secondary text and place id into fields, and shows the two texts in
 * tagged views. A tap asks the owning MapsActivity to search by that place id. Inflation must come
 * before setupViewValues so that the tagged views exist.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;

import com.google.android.gms.location.places.AutocompletePrediction;

/**
 * The constructor takes a prediction and a MapsActivity instead of the standard view constructor
 * arguments, so the lint warning about view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ItemLocalizacao extends ItemField {

    private String primaryText;

    private String secondaryText;

    private String id;

    private final MapsActivity mapsActivity;

    public ItemLocalizacao(AutocompletePrediction place, MapsActivity context, AttributeSet attrs) {
        super(context, attrs);

        inflate();

        // Passing null as the character style returns the texts without styling spans.
        primaryText = place.getPrimaryText(null).toString();
        secondaryText = place.getSecondaryText(null).toString();
        id = place.getPlaceId();
        mapsActivity = context;

        setupViewValues();
    }

    private void setupViewValues() {
        getViewNomeLocalizacao().setText(primaryText);

        getViewDetalhesLocalizacao().setText(secondaryText);

        // Ao tocar, exibe a pesquisa pelo local escolhido
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsActivity.exibirPesquisaPorLocal(id);
            }
        });
    }

    private TextView getViewDetalhesLocalizacao() {
        return this.<TextView>findAndCast("detalhesLocalizacao");
    }

    private TextView getViewNomeLocalizacao() {
        return this.<TextView>findAndCast("nomeLocalizacao");
    }

    private void inflate() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_localizacao, this);
    }
}
