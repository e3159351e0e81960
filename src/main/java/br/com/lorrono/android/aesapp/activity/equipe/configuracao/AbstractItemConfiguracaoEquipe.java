/*
 * Base for one settings row. It builds its view by inflating a layout into a new LinearLayout, and
 * when a subclass calls notifyGroup it sends the row's current value and its system parameter to
 * the owning group.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.lorrono.android.aesapp.util.LayoutUtil;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

public abstract class AbstractItemConfiguracaoEquipe {

	protected ViewGroup view;
	protected GrupoConfiguracaoEquipe grupo;
	private EnumParametroSistema parametroSistema;

	void createView(Integer id, Context context) {
		view = new LinearLayout(context);
		LayoutUtil.getLayoutInflater(context).inflate(id, view);
	}

	/**
	 * Does nothing by default; subclasses override it to display a value.
	 */
	protected void setValue(String value){}
	public abstract String getValue();

	/**
	 * grupo must be assigned before this runs. The group receives the value as a string paired
	 * with getParametro().
	 */
	protected void notifyGroup(){
		grupo.updateItemsValues(getValue(), getParametro());
	}

	public ViewGroup getView() {
		return view;
	}

	public void setParametroSistema(EnumParametroSistema parametroSistema) {
		this.parametroSistema = parametroSistema;
	}

	public EnumParametroSistema getParametro() {
		return parametroSistema;
	}
}
