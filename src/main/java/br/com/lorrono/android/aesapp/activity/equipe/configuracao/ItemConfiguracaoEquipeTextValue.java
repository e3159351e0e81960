/*
 * Displays a read-only parameter value followed by its unit.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/** Rótulo com o valor atual do parâmetro e sua unidade. */
public class ItemConfiguracaoEquipeTextValue extends AbstractItemConfiguracaoEquipe {

	private final String unidade;
	private final TextView valor;
	private String value;

	public ItemConfiguracaoEquipeTextValue(String texto, String unidade, EnumParametroSistema parametro, Context context) {
		createView(R.layout.item_configuracao_text_value, context);
		setParametroSistema(parametro);
		this.unidade = unidade;
		((TextView) view.findViewById(R.id.item_configuracao_text_value_label)).setText(texto);
		valor = (TextView) view.findViewById(R.id.item_configuracao_text_value_valor);
	}

	@Override
	protected void setValue(String value) {
		// Kept as given; getValue returns it unchanged.
		this.value = value;
		// Null shows blank; otherwise, for example, "15" with unit "dias" shows "15 dias".
		valor.setText(value == null ? "" : value + " " + unidade);
	}

	@Override
	public String getValue() {
		return value;
	}
}
