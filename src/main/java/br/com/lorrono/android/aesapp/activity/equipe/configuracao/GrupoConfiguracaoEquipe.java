/*
 * Groups configuration items under one title and keeps items bound to the same system parameter in
 * step. addItem loads each item's stored value for the company. updateItemsValues records a change
 * in the shared map and pushes it to every sibling with that parameter. The atualizando flag makes
 * both paths ignore changes fired back by the items while they are being updated.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.ParametrosSistemaController;
import br.com.lorrono.android.aesapp.util.LayoutUtil;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

/**
 * Um grupo da tela de configurações: título e itens. Quando um item muda, o valor novo vai para o
 * mapa que a tela grava ao sair e para os outros itens do mesmo parâmetro.
 */
public class GrupoConfiguracaoEquipe {

	/**
	 * Company whose parameter values are loaded for each added item.
	 */
	private final String idEmpresa;
	private final Context context;
	/**
	 * The caller's map, stored as given, so values written here are visible to whoever holds it.
	 */
	private final Map<EnumParametroSistema, String> valoresParametros;
	private final List<AbstractItemConfiguracaoEquipe> itens = new ArrayList<AbstractItemConfiguracaoEquipe>();
	private final View view;
	/** Evita que itens atualizados daqui notifiquem o grupo de novo. */
	private boolean atualizando;

	public GrupoConfiguracaoEquipe(String idEmpresa, String titulo, Context context,
			Map<EnumParametroSistema, String> valoresParametros) throws AppException {
		this.idEmpresa = idEmpresa;
		this.context = context;
		this.valoresParametros = valoresParametros;
		// Inflated without a parent; the caller adds getView() to its own layout.
		this.view = LayoutUtil.getLayoutInflater(context).inflate(R.layout.item_configuracao_grupo, null);
		((TextView) view.findViewById(R.id.item_configuracao_grupo_titulo)).setText(titulo);
	}

	public View getView() {
		return view;
	}

	public ViewGroup getContainer() {
		return (ViewGroup) view.findViewById(R.id.item_configuracao_grupo_container);
	}

	public void addItem(AbstractItemConfiguracaoEquipe item) throws AppException {
		// The back-reference is set before the value is loaded, so the item can reach this group
		// from its listeners.
		item.grupo = this;
		itens.add(item);
		if (item.getParametro() != null) {
			String valor = new ParametrosSistemaController(context).getParametroSistema(item.getParametro(), idEmpresa).getValor();
			// Guard set while the stored value is applied. A listener fired by setValue that
			// reaches updateItemsValues returns at once, so loading does not write into the map.
			atualizando = true;
			try {
				item.setValue(valor);
			} finally {
				atualizando = false;
			}
		}
		// The view is attached after its value is set.
		getContainer().addView(item.getView());
	}

	public void updateItemsValues(String value, EnumParametroSistema parametro) {
		// Skips re-entry from items being updated here, and items with no parameter.
		if (atualizando || parametro == null) {
			return;
		}
		atualizando = true;
		try {
			valoresParametros.put(parametro, value);
			for (AbstractItemConfiguracaoEquipe item : itens) {
				// Enum identity match. For example, setting one switch to "true" also sets every
				// other item for that parameter, but stores the value in the map only once.
				if (item.getParametro() == parametro) {
					item.setValue(value);
				}
			}
		} finally {
			atualizando = false;
		}
	}
}
