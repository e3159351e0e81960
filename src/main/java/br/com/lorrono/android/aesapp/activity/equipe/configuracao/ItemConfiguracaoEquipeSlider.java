/*
 * Maps a SeekBar to an integer parameter in the range from min to max.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.SeekBar;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/** Barra de valores inteiros de min a max. */
public class ItemConfiguracaoEquipeSlider extends AbstractItemConfiguracaoEquipe {

	private final int min;
	private final SeekBar barra;

	public ItemConfiguracaoEquipeSlider(int min, Integer max, EnumParametroSistema parametro, Context context) {
		createView(R.layout.item_configuracao_slider, context);
		setParametroSistema(parametro);
		this.min = min;
		barra = (SeekBar) view.findViewById(R.id.item_configuracao_slider);
		// SeekBar progress starts at 0, so the range is shifted by min. With min 5 and max 20 the
		// bar runs 0..15.
		barra.setMax(max - min);
		barra.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This fires for programmatic setProgress as well as user drags; the group's guard
				// absorbs the calls made while it updates items.
				notifyGroup();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	protected void setValue(String value) {
		// An empty value falls back to min. For example, with min 5 the value "12" becomes
		// progress 7.
		int valor = TextUtils.isEmpty(value) ? min : Integer.parseInt(value);
		barra.setProgress(valor - min);
	}

	@Override
	public String getValue() {
		// Shifts back by min, so progress 7 with min 5 returns "12".
		return String.valueOf(barra.getProgress() + min);
	}
}
