/*
 * Shows a colour-coded status for a count of days held in the parameter value.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/**
 * Indicador dos dias sem inspeção: verde abaixo do limite de atenção, laranja a partir dele e
 * vermelho a partir do limite urgente.
 */
public class ItemConfiguracaoEquipeAlerta extends AbstractItemConfiguracaoEquipe {

	private final Integer thresholdWarning;
	private final Integer thresholdUrgent;
	private final TextView alerta;
	/**
	 * Raw value as received; getValue returns it unchanged.
	 */
	private String value;

	public ItemConfiguracaoEquipeAlerta(Integer thresholdWarning, Integer thresholdUrgent, EnumParametroSistema parametro, Context context) {
		createView(R.layout.item_configuracao_alerta, context);
		setParametroSistema(parametro);
		this.thresholdWarning = thresholdWarning;
		this.thresholdUrgent = thresholdUrgent;
		alerta = (TextView) view.findViewById(R.id.item_configuracao_alerta);
	}

	@Override
	protected void setValue(String value) {
		this.value = value;
		// Empty or null means 0 days; a non-numeric value throws NumberFormatException.
		int dias = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
		int cor;
		int texto;
		// The urgent limit is tested first, so it wins when both apply. With warning 30 and urgent
		// 60: "45" is orange, "60" is red, and "" is green.
		if (dias >= thresholdUrgent) {
			cor = R.color.Red;
			texto = R.string.label_alerta_urgente;
		} else if (dias >= thresholdWarning) {
			cor = R.color.Orange;
			texto = R.string.label_alerta_atencao;
		} else {
			cor = R.color.DarkGreen;
			texto = R.string.label_alerta_normal;
		}
		alerta.setTextColor(alerta.getResources().getColor(cor));
		alerta.setText(texto);
	}

	@Override
	public String getValue() {
		return value;
	}
}
