/*
 * Renders one selectable search option row. It inflates the item layout into itself, shows the
 * option's action name, and shows a check icon while selected. A click clears the check on every
 * sibling in the parent ViewGroup, marks this row, and reports the chosen option to the hosting
 * MapsActivity, so at most one row in the parent shows the check.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller.OpcaoBuscaLocalizacao;

public class ItemOpcaoBuscaLocalizacao extends ItemField {

	private OpcaoBuscaLocalizacao opcaoBusca;

	//atributos de controle
	private Boolean selected;

	/**
	 * selected is unboxed by setSelectedOption during inflate(), so it must not be null.
	 */
	ItemOpcaoBuscaLocalizacao(MapsActivity context, AttributeSet attrs, Boolean selected, OpcaoBuscaLocalizacao opcaoBusca) {
		super(context, attrs);
		this.opcaoBusca = opcaoBusca;
		this.selected = selected;
		inflate();
	}

	private void inflate() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_opcao_busca, this);
		setupViewValues();
	}

	private void setupViewValues() {
		this.setOnClickListener(getOpcaoBuscaClickListener());
		getOpcaoBuscaName().setText(opcaoBusca.getActionName());
        setSelectedOption(selected);
	}

	/**
	 * Every child of the parent is cast to this class, so the parent must hold only these rows.
	 * Clearing all rows first and then selecting this one leaves exactly one marked, even when
	 * this row was already selected.
	 */
	private View.OnClickListener getOpcaoBuscaClickListener() {
		return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ViewGroup viewParent = (ViewGroup) getParent();
                for (int itemPos = 0; itemPos < viewParent.getChildCount(); itemPos++) {
                    ItemOpcaoBuscaLocalizacao opcao = (ItemOpcaoBuscaLocalizacao) viewParent.getChildAt(itemPos);
                    opcao.setSelectedOption(false);
                }
                setSelectedOption(true);
                // The option is reported only when the context is a MapsActivity; in any other
                // context only the check icons change.
                Context context = getContext();
                if(context instanceof MapsActivity){
                    ((MapsActivity)context).setSelectedOpcaoBuscaLocalizacao(opcaoBusca);
                }
            }
        };
	}

	private TextView getOpcaoBuscaName() {
		return (TextView) findAndCast("opcaoBusca");
	}

	private ImageView getSelectedIndicatorImage(){
		return (ImageView) findAndCast("imagemSelecionado");
	}

	public void setSelectedOption(Boolean selected){
        // An unselected row gets a transparent resource rather than no call at all, so any check
        // shown earlier is replaced.
        int i = selected ? R.drawable.ic_done_16 : android.R.color.transparent;
        getSelectedIndicatorImage().setImageResource(i);
        this.selected = selected;
	}
}
