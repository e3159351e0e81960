/*
 * Describes one column of a list of values: the attribute to show, the attribute to search, a
 * header resource, a width, a display type and a returnValue flag. The shorter constructors all
 * chain to the six-argument one. They use the presentation name as the search name when none is
 * given and false for returnValue when it is omitted. formatValue turns a raw attribute value into
 * display text by the column's type, and LovSectionArrayAdapter calls it for every non-checkbox
 * cell.
 */
package br.com.lorrono.android.common.gui.lov;

import android.content.Context;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.util.LocaleManager;

import java.io.Serializable;
import java.util.Date;

/**
 * Representa uma coluna a ser exibida na lista.
 */
public class LovViewColumn implements Serializable {

	public String getAttributeNamePresentation() {
		return attributeNamePresentation;
	}

	public void setAttributeNamePresentation(String attributeNamePresentation) {
		this.attributeNamePresentation = attributeNamePresentation;
	}

	public String getAttributeNameSearch() {
		return attributeNameSearch;
	}

	public void setAttributeNameSearch(String attributeNameSearch) {
		this.attributeNameSearch = attributeNameSearch;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Define o tipo da coluna para apresentacao na tela.
	 */
	public static enum TypeColumn {
		/**
		 * formatValue gives DATE, DATETIME, TIME, DECIMAL and BOOLEAN their own formatting; TEXT
		 * and INTEGER use toString.
		 */
		TEXT, INTEGER, DECIMAL, DATE, DATETIME, TIME, BOOLEAN
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Nome do atributo cujo valor sera apresentado na tela.
	 */
	private String attributeNamePresentation;

	/**
	 * Nome do atributo utilizado na busca.
	 */
	private String attributeNameSearch;
	
	/**
	 * An Integer rather than an int, so it may be null.
	 */
	private Integer headerResId;

	/**
	 * LovSectionArrayAdapter applies this as pixels, either through setWidth or as a layout width.
	 */
	private int width;

	private boolean returnValue;

	private TypeColumn type;

	/**
	 * Leaves type null, so formatValue throws a NullPointerException for any non-null value until
	 * setType is called.
	 */
	public LovViewColumn() {
	}

	public LovViewColumn(String attributeNamePresentation, String attributeNameSearch, Integer headerResId, int width, TypeColumn type,
			boolean returnValue) {
		this.attributeNamePresentation = attributeNamePresentation;
		this.attributeNameSearch = attributeNameSearch;
		this.headerResId = headerResId;
		this.width = width;
		this.type = type;
		this.returnValue = returnValue;
	}
	
	public LovViewColumn(String attributeNamePresentation, Integer headerResId, int width, TypeColumn type) {
		// The presentation attribute also serves as the search attribute.
		this(attributeNamePresentation, attributeNamePresentation, headerResId, width, type,false);
	}
	
	public LovViewColumn(String attributeNamePresentation, Integer headerResId, int width, TypeColumn type, boolean returnValue) {
		this(attributeNamePresentation, attributeNamePresentation, headerResId, width, type,returnValue);
	}
	
	public LovViewColumn(String attributeNamePresentation, String attributeNameSearch, Integer headerResId, int width, TypeColumn type){
		this(attributeNamePresentation, attributeNameSearch, headerResId, width, type,false);
	}

	public TypeColumn getType() {
		return type;
	}

	public void setType(TypeColumn type) {
		this.type = type;
	}

	public Integer getHeaderResId() {
		return headerResId;
	}

	public void setHeaderResId(Integer headerResId) {
		this.headerResId = headerResId;
	}

	public boolean isReturnValue() {
		return returnValue;
	}

	public void setReturnValue(boolean returnValue) {
		this.returnValue = returnValue;
	}
	
	public String formatValue(Object value, Context context){
		// A null value yields an empty string whatever the type.
		String result = "";
		if(value != null){
			if(this.getType().equals(LovViewColumn.TypeColumn.DATE)){
				// DATE, DATETIME and TIME need a java.util.Date and DECIMAL needs a Number; any
				// other value makes the cast throw ClassCastException.
				result = LocaleManager.formatDateMedium((Date) value,context);
			} else if(this.getType().equals(LovViewColumn.TypeColumn.DATETIME)){
				result = LocaleManager.formatDateTimeMedium((Date) value,context);
			} else if(this.getType().equals(LovViewColumn.TypeColumn.TIME)){
				result = LocaleManager.formatTimeMedium((Date) value,context);
			} else if(this.getType().equals(LovViewColumn.TypeColumn.DECIMAL)) {
				result = LocaleManager.formatNumber((Number)value, context);
			} else if(this.getType().equals(LovViewColumn.TypeColumn.BOOLEAN)){
				// True yields the R.string.button_sim text and false the R.string.button_nao text,
				// both read through the given context.
				result = (value != null && (Boolean) value) ? context.getString(R.string.button_sim) : context.getString(R.string.button_nao);
			} else{
				result = value.toString();
			}
		}
		return result;
	}
}
