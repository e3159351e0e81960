/*
 * Presents a multi-value parameter as a list of names and picks new values in LovActivity.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.lov.LovActivity;
import br.com.lorrono.android.aesapp.dataresolver.DataResolver;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/**
 * Lista de valores: mostra os nomes dos ids escolhidos e abre a LovActivity para escolher; o
 * valor é a lista de ids separados por vírgula.
 */
public class ItemConfiguracaoEquipeLov extends AbstractItemConfiguracaoEquipe {

	/**
	 * Maps each stored id to an object and a display name.
	 */
	private final DataResolver resolver;
	private final TextView valores;
	private String value;

	public ItemConfiguracaoEquipeLov(final int requestCode, String label, final String tituloLov, final DataResolver<?> resolver,
			EnumParametroSistema parametro, final Activity activity) {
		createView(R.layout.item_configuracao_lov, activity);
		setParametroSistema(parametro);
		this.resolver = resolver;
		((TextView) view.findViewById(R.id.item_configuracao_lov_label)).setText(label);
		valores = (TextView) view.findViewById(R.id.item_configuracao_lov_valores);
		// Tapping anywhere on the row opens the picker with the current value. The hosting
		// activity must pass results for this requestCode back to onResult.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(LovActivity.getIntent(getValue(), tituloLov, resolver, activity), requestCode);
			}
		});
	}

	/** Resultado da LovActivity; sem dados (voltar sem escolher) nada muda. */
	public void onResult(Intent data) {
		if (data == null || !data.hasExtra(LovActivity.RESULT_VALORES_SELECIONADOS)) {
			return;
		}
		// Shows the new value, then notifies the group so the map and sibling items are updated.
		setValue(data.getStringExtra(LovActivity.RESULT_VALORES_SELECIONADOS));
		notifyGroup();
	}

	@Override
	protected void setValue(String value) {
		this.value = value;
		StringBuilder nomes = new StringBuilder();
		if (!TextUtils.isEmpty(value)) {
			// Each id is trimmed before lookup. For example, "3, 7" resolves ids 3 and 7 and shows
			// their names joined by ", ".
			for (String id : value.split(LovActivity.SEPARADOR_LOV)) {
				try {
					Object valor = resolver.getValorPorId(id.trim());
					// Ids the resolver does not find are left out of the text.
					if (valor != null) {
						if (nomes.length() > 0) {
							nomes.append(", ");
						}
						nomes.append(resolver.getNomeValor(valor));
					}
				} catch (AppException e) {
					// When a lookup fails, the raw id is shown in place of a name.
					nomes.append(id);
				}
			}
		}
		valores.setText(nomes.toString());
	}

	@Override
	public String getValue() {
		return value;
	}
}
