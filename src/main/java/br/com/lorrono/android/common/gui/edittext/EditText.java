/*
 * Limits a numeric text field to digits, the locale's decimal separator and, when signed, a minus
 * sign, and blocks a repeated separator or sign. The constructors that take attributes call
 * configure, which checks the input type from the layout and, for the two decimal types, calls
 * addDecimalFilter to set a key listener and append a DecimalFilter. The inner DecimalFilter reads
 * the outer decimalSeparator and signalChar fields.
 */
package br.com.lorrono.android.common.gui.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import java.text.DecimalFormatSymbols;

/**
 * Aplica alguns filtros personalizados de acordo com o inputType passado nos
 * atributos.
 */
public class EditText extends android.widget.EditText {

	/**
	 * Default only; addDecimalFilter replaces it with the default locale's separator.
	 */
	private char decimalSeparator = ',';
	private char signalChar = '-';


	/**
	 * Takes no attributes, so configure never runs and no filter is installed.
	 */
	public EditText(Context context) {
		super(context);
	}


	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure(context, attrs);
	}
	
	
	public EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure(context, attrs);
	}
	

	public EditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		configure(context, attrs);
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	
	protected void configure(Context context, AttributeSet attrs) {
		// Compares the whole input type, so a decimal type combined with any other flag falls to
		// default.
		switch (getInputType()) {
		case EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL:
			addDecimalFilter(false);
			break;
		case EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_NUMBER_FLAG_SIGNED:
			addDecimalFilter(true);
			break;

		default:
			break;
		}
	}

	protected void addDecimalFilter(boolean signed) {
		decimalSeparator = DecimalFormatSymbols.getInstance()
				.getDecimalSeparator();
		// In a comma locale, the signed case yields "0123456789,-".
		String digits = "0123456789" + decimalSeparator
				+ (signed ? signalChar : "");
		setKeyListener(DigitsKeyListener.getInstance(digits));
		// Existing filters are copied and DecimalFilter is added last, so filters already set stay
		// active.
		InputFilter[] filters = getFilters();
		InputFilter[] filtersN = new InputFilter[filters.length + 1];
		for (int i = 0; i < filters.length; i++) {
			filtersN[i] = filters[i];
		}
		filtersN[filtersN.length - 1] = new DecimalFilter(signed);
		setFilters(filtersN);
	}

	public class DecimalFilter implements InputFilter {

		private boolean signed = false;


		public DecimalFilter(boolean signed) {
			this.signed = signed;
		}


		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned destination, int destinationStart, int destinationEnd) {

			// Null accepts the source unchanged; an empty string rejects it.
			String s = null;
			try {
				// Example: with "12,5" before the cursor, typing "," finds a comma here and is
				// rejected.
				String textToCheck = destination.subSequence(0,
						destinationStart).toString();

				if (source != null && source.length() > 0) {

					// Only the first inserted character is tested.
					if (signed && source.charAt(0) == signalChar) {
						if (textToCheck.indexOf(signalChar) != -1)
							s = "";

					} else if (source.charAt(0) == decimalSeparator
							&& textToCheck.indexOf(decimalSeparator) != -1) {

						s = "";
					}
				}
			} catch (Exception e) {
				// After any exception s stays null, so the input is accepted.
				e.printStackTrace();
			}
			return s;
		}

	}
}
