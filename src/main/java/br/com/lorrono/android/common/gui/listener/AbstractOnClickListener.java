package br.com.lorrono.android.common.gui.listener;

import android.view.View;

/**
 * Listener para os onClick que delega o tratamento para executeOnClick.
 */
public abstract class AbstractOnClickListener implements View.OnClickListener {

	/**
	 * Receives every click; onClick is final so subclasses handle clicks only here.
	 */
	public abstract void executeOnClick(View v);
	
	@Override
	public final void onClick(View v) {
		executeOnClick(v);
	}

}
