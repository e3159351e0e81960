/*
 * Shows a tappable text that runs the given action when touched; it never carries a value.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;

/** Texto que executa uma ação ao ser tocado; não tem parâmetro. */
public class ItemConfiguracaoEquipeLink extends AbstractItemConfiguracaoEquipe {

	public ItemConfiguracaoEquipeLink(String texto, final Runnable action, Context context) {
		createView(R.layout.item_configuracao_link, context);
		TextView link = (TextView) view.findViewById(R.id.item_configuracao_link);
		link.setText(texto);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action runs on the UI thread inside the click.
				action.run();
			}
		});
	}

	@Override
	public String getValue() {
		// There is no value to report.
		return null;
	}
}
