/*
 * Builds each row of a list of values: an optional section header label followed by one view per
 * column that the ILovView describes. buildHeaderItem decides whether the label shows and then
 * calls buildItem, which reuses or inflates the column views and fills them with values fetched
 * from the ILovView. inflateViewItem creates a column view and styles it once through
 * applyStyleViewItem. setValueViewItem then refills it on every bind, so styling happens only when
 * a view is created.
 */
package br.com.lorrono.android.common.gui.lov;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.adapter.SectionArrayAdapter;
import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;

import java.util.List;

/**
 * Classe que realiza a montagem do item da lista montando o item de acordo com
 * as colunas definidas no ILovView.
 */
@SuppressWarnings("unchecked")
public class LovSectionArrayAdapter<Decorator extends IDecoratorViewSectionArrayAdapter> extends SectionArrayAdapter<Decorator> {

	/**
	 * Smallest total item count at which section header labels are shown.
	 */
	private int minCountSectionHeader;
	private ILovView lovView;
	private LayoutInflater layoutInflater;
	private boolean enableSectionLabel = true;

	
	public LovSectionArrayAdapter(Context context, ILovView lovView, int layoutViewItemId, int layoutViewHeaderId,
								  boolean enableSectionLabel, List<Decorator> objects, int minCountSectionHeaderView) {
		// The inflater obtained here is also passed to the superclass through setLayoutInflater,
		// and the same instance inflates the column views.
		super(context, layoutViewItemId, layoutViewHeaderId, objects, null);
		layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		setLayoutInflater(layoutInflater);
		this.lovView = lovView;
		this.enableSectionLabel = enableSectionLabel;
		minCountSectionHeader = minCountSectionHeaderView;
	}

	@Override
	public int getSectionForPosition(int position) {
		return super.getSectionForPosition(position);
	}

	@Override
	public void buildHeaderItem(View view, int position) {
		TextView txtNome = (TextView) view.findViewById(R.id.lov_section_header_label_section_header);
		String label = getSectionLabelForPosition(position);

		// Example: with minCountSectionHeader 10 and 8 items, the label is GONE, although its text
		// is still set below.
		if (getCount() >= minCountSectionHeader && enableSectionLabel) {
			txtNome.setVisibility(View.VISIBLE);
		} else {
			txtNome.setVisibility(View.GONE);
		}

		txtNome.setText(label);

		buildItem(view, position);
	}


	public void buildItem(View view, int position) {

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lov_section_item_layoutItem);
		
		// Converts 44 density-independent pixels to pixels, rounded to the nearest value; at
		// density 2.0, 44 * 2 + 0.5 = 88.5 gives 88.
		float scale = getContext().getResources().getDisplayMetrics().density;
		int minHeight = (int) (44 * scale + 0.5f); 
		
		layout.setMinimumHeight(minHeight);
		
		
		Decorator item = (Decorator) getItem(position);

		int sizeCol = this.lovView.getColumns().length;
		for (int i = 0; i < sizeCol; i++){
			LovViewColumn lovViewColumn = this.lovView.getColumns()[i];
			
			View viewColumn;
			// A recycled row that already holds one child per column keeps its views by index.
			// Otherwise new column views are inflated and appended.
			if (layout.getChildCount() == sizeCol){
				viewColumn = layout.getChildAt(i);
			} else {
				viewColumn = inflateViewItem(lovViewColumn);
				layout.addView(viewColumn);
			}		
			this.setValueViewItem(viewColumn, lovViewColumn, item);
		}
	}
	
	private View inflateViewItem(LovViewColumn lovViewColumn){
		
		View viewColumn;
		if (lovViewColumn.getType().equals(LovViewColumn.TypeColumn.BOOLEAN)){
			// Inflated without a parent, so applyStyleViewItem sets the layout parameters
			// afterwards.
			viewColumn = layoutInflater.inflate(R.layout.lov_checkbox_item, null);
			// Boolean columns are display-only; setValueViewItem disables the checkbox again on
			// every bind.
			viewColumn.setEnabled(false);
		}else {
			viewColumn = layoutInflater.inflate(R.layout.lov_text_item, null);
		}
		
		this.applyStyleViewItem(viewColumn, lovViewColumn);
		
		return viewColumn;
	}
	
	private void applyStyleViewItem(View viewColumn, LovViewColumn lovViewColumn){
		//linear layout com checkbox
		if (lovViewColumn.getType().equals(LovViewColumn.TypeColumn.BOOLEAN)){
			LinearLayout layout = (LinearLayout) viewColumn;
			// The column width is applied in pixels, the cell fills the row height and the
			// checkbox is centred.
			LinearLayout.LayoutParams param  = new LinearLayout.LayoutParams(lovViewColumn.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(param);
			layout.setGravity(Gravity.CENTER);
		}else { // textview
			TextView txtView = (TextView) viewColumn;
			txtView.setWidth(lovViewColumn.getWidth());
			
			// INTEGER and DECIMAL columns are right-aligned and all other types left-aligned, each
			// vertically centred.
			if (lovViewColumn.getType().equals(LovViewColumn.TypeColumn.INTEGER) 
					|| lovViewColumn.getType().equals(LovViewColumn.TypeColumn.DECIMAL)){
				txtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}else{
				txtView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			
			if(lovView.isMultiLine()){
				// Inside this branch isMultiLine is true, so this turns single-line mode off and
				// caps the text at three lines.
				txtView.setSingleLine(!lovView.isMultiLine());
				txtView.setMaxLines(3);
			}
		}
	}
	
	private void setValueViewItem(View viewColumn, LovViewColumn lovViewColumn, Decorator item){
		
		if (lovViewColumn.getType().equals(LovViewColumn.TypeColumn.BOOLEAN)){
			Object value = this.lovView.getValueFromFromColumn(item, lovViewColumn.getAttributeNamePresentation());
			LinearLayout layout = (LinearLayout) viewColumn;
			CheckBox ckView = (CheckBox) layout.findViewById(R.id.lov_checkbox_item_btnCheck);
			// Only a Boolean true checks the box; null, false or a value of any other type leaves
			// it unchecked.
			if (value != null && value instanceof Boolean && ((Boolean) value).booleanValue()){
				ckView.setChecked(true);
			} else {
				ckView.setChecked(false);
			}
			ckView.setEnabled(false);
		}else{
			Object value = this.lovView.getValueFromFromColumn(item, lovViewColumn.getAttributeNamePresentation());
			TextView txtView = (TextView) viewColumn;
			// Formatting is delegated to the column, so dates, numbers and booleans appear
			// according to its type.
			txtView.setText(lovViewColumn.formatValue(value, getContext()));
		}
	}
}
