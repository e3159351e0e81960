/*
 * Supplies the dropdown rows of a macro domain spinner, each showing one MacroDominio's value and
 * description. Only getDropDownView is overridden, so the closed spinner uses the default
 * ArrayAdapter view built from the resource passed to the constructor. MacrosPanelLayoutUtil sets
 * the spinner reference after construction, and the adapter uses it to highlight the selected row.
 */
package br.com.lorrono.android.common.gui.macrospanel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.comercial.client.saos.entity.emergencial.MacroDominio;

import java.util.List;

public class MacrosPanelSpinnerAdapter extends ArrayAdapter<MacroDominio> {

	private LayoutInflater layoutInflater;
	/**
	 * Null until setSpinner is called; while it is null, no row is highlighted as selected.
	 */
	private Spinner spinner;
	
	public MacrosPanelSpinnerAdapter(Context context, final LayoutInflater inflater, List<MacroDominio> objects) {
		super(context, R.layout.macro_panel_spinner_dropdown, objects);
		
		this.layoutInflater = inflater;
	}
	
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getMacroDominioView(position, convertView, parent);
    }
 
    @SuppressWarnings("deprecation")
	private View getMacroDominioView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View itemLayout = layoutInflater.inflate(R.layout.macro_panel_spinner_item, parent, false);
        MacroDominio md = getItem(position);

        int bkgColor;
        // Even positions get the dark background and odd ones the light, so rows 0, 2 and 4 are
        // dark; the selected row's colour overrides either.
        if ((position % 2) == 0) {
	        bkgColor = getContext().getResources().getColor(R.color.macro_panel_spnitem_dark_bkg);
        }
        else {
	        bkgColor = getContext().getResources().getColor(R.color.macro_panel_spnitem_light_bkg);
        }
        
        if ((spinner != null) && (spinner.getSelectedItemPosition() == position)) {
	        bkgColor = getContext().getResources().getColor(R.color.macro_panel_spnitem_selected);
        }
        
        TextView txtCod = ((TextView) itemLayout.findViewById(R.id.macrospnit_codMacro));
        // Uses the label font size from MacrosPanelLayoutUtil, so changing that constant also
        // changes these rows.
        txtCod.setTextSize(TypedValue.COMPLEX_UNIT_SP, MacrosPanelLayoutUtil.LABEL_FONTSIZE_SPI);
        txtCod.setText(md.getValor());
        txtCod.setBackgroundColor(bkgColor);
        
        TextView txtDesc = ((TextView) itemLayout.findViewById(R.id.macrospnit_dscMacro));
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, MacrosPanelLayoutUtil.LABEL_FONTSIZE_SPI);
        txtDesc.setText(md.getDescricao());
        txtDesc.setBackgroundColor(bkgColor);

        return itemLayout;
    }

	public Spinner getSpinner() {
		return spinner;
	}

	public void setSpinner(Spinner spinner) {
		this.spinner = spinner;
	}

}
