/*
 * Holds the state of one rendered macro panel, which MacrosPanelCreationController fills and
 * reads. generateMacroView appends each input view to listFieldViews and its parsed
 * MacrosPanelInputField to listFields in text order. The response methods then walk both lists by
 * the same index.
 */
package br.com.lorrono.android.common.gui.macrospanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import br.com.lorrono.comercial.client.saos.entity.emergencial.Macro;
import br.com.lorrono.comercial.client.saos.entity.emergencial.MacroDominio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável por representar o painel de macros.
 * 
 */
public class MacrosPanel {
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private Macro macro;
	
	/**
	 * Position i here pairs with listFields position i. An empty macro text adds one view with no
	 * matching field, so the two lists can differ in length.
	 */
	private List<View> listFieldViews;
	
	private List<MacrosPanelInputField> listFields;
	
	/**
	 * Keyed by the 1-based field number at render time, so the third field looks up key 3. A list
	 * found there becomes that field's spinner choices.
	 */
	private Map<Integer, List<MacroDominio>> dominiosCampos;
	
	/**
	 * Index i supplies the name shown when required field i is left empty; when no name exists,
	 * the message uses i+1.
	 */
	private List<String> nomeCampos;
	
	public MacrosPanel(Context context, Macro macro) {
		this.context = context;
		this.macro = macro;
		this.listFieldViews = new ArrayList<View>();
		this.listFields = new ArrayList<MacrosPanelInputField>();
		this.inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nomeCampos = new ArrayList<String>();
		this.dominiosCampos = new HashMap<Integer, List<MacroDominio>>();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public Macro getMacro() {
		return macro;
	}

	public void setMacro(Macro macro) {
		this.macro = macro;
	}

	public List<View> getListFieldViews() {
		return listFieldViews;
	}

	public void setListFieldViews(List<View> listFieldViews) {
		this.listFieldViews = listFieldViews;
	}

	public List<MacrosPanelInputField> getListFields() {
		return listFields;
	}

	public void setListFields(List<MacrosPanelInputField> listFields) {
		this.listFields = listFields;
	}

	public List<String> getNomeCampos() {
		return nomeCampos;
	}

	public void setNomeCampos(List<String> nomeCampos) {
		this.nomeCampos = nomeCampos;
	}

	public Map<Integer, List<MacroDominio>> getDominiosCampos() {
		return dominiosCampos;
	}

	public void setDominiosCampos(Map<Integer, List<MacroDominio>> dominiosCampos) {
		this.dominiosCampos = dominiosCampos;
	}
}
