/*
 * Binds an on/off switch to a boolean parameter stored as text.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/** Item liga/desliga; o valor é "true" ou "false". */
public class ItemConfiguracaoEquipeSwitch extends AbstractItemConfiguracaoEquipe {

	private final Switch chave;

	public ItemConfiguracaoEquipeSwitch(String texto, EnumParametroSistema parametro, Context context) {
		createView(R.layout.item_configuracao_switch, context);
		setParametroSistema(parametro);
		chave = (Switch) view.findViewById(R.id.item_configuracao_switch);
		chave.setText(texto);
		chave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also fires when setValue changes the state; the group's guard covers that case.
				notifyGroup();
			}
		});
	}

	@Override
	protected void setValue(String value) {
		// Only "true", ignoring case, turns the switch on; null or any other text turns it off.
		chave.setChecked(Boolean.parseBoolean(value));
	}

	@Override
	public String getValue() {
		return String.valueOf(chave.isChecked());
	}
}
