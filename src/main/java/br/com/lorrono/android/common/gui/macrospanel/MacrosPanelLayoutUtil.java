/*
 * Builds the input widgets and labels of the macro field entry panel, and measures and splits text
 * so it fits the panel's rows. newMacroInputByEnumType chooses a widget from the field's type and
 * size, or builds a Spinner when a domain adapter is given. It writes height and width into the
 * caller's MarginLayoutParams, which is then attached to the returned view. Widths are stored in
 * dp by each branch and by the helpers configureEditText and configureCheckBox. One final step
 * converts them to pixels, with a 14 dp floor.
 */
package br.com.lorrono.android.common.gui.macrospanel;

import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.datetime.DatePicker;
import br.com.lorrono.android.common.gui.datetime.TimePicker;
import br.com.lorrono.android.common.util.DisplayMetricsUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe utilitária para gerenciar os tipos de componentes exibidos no 
 * painel de entrada dos campos das macros.
 * 
 */
public class MacrosPanelLayoutUtil {

	protected static final String EDITABLE_MACRO_TIPO_CODIF = "TRAR";
	/**
	 * Negative start margin, in dp, that shifts the checkbox toward the start edge.
	 */
	private static final int INPUT_CHECKBOX_MARGINSTART_DPI = -13;
	/**
	 * The sizes below are public and non-final, so changing them at runtime affects widgets built
	 * afterwards; _SPI values are sp font sizes and _DPI values are dp.
	 */
	public static int LABEL_FONTSIZE_SPI = 16;
	
	public static int INPUT_FONTSIZE_SPI = 15;
	public static int INPUT_MINHEIGHT_DPI = 29;
	
	/**
	 * Per-character width in dp: configureEditText multiplies it by the field length, and the same
	 * value is the ceiling at or below which the final width is raised to 14 dp.
	 */
	public static int INPUT_NRO_BASEWIDTH_DPI = 10;
	public static int INPUT_TXT_BASEWIDTH_DPI = 11;
	public static int INPUT_CHECKBOX_BASEWIDTH_DPI = 26;
	public static int INPUT_CHECKBOX_MINHEIGHT_DPI = 26;

	/* (non-Javadoc)
	 * 
	 * Retorna instância de um componente do tipo campo para montar o layout 
	 * do painel de entrada de dados, conforme especificação do tipo.
	 * Ajusta também a largura do campo, considerando uma largura mínima.
	 */
	public static View newMacroInputByEnumType(final Context context, final LayoutInflater inflater, final ViewGroup layout,
												MarginLayoutParams layoutParams, MacrosPanelSpinnerAdapter spinnerAdater, 
												MacrosPanelInputField mif, int indexID) {

		// Each branch that reaches the final width check sets this first; it doubles as that
		// check's threshold.
		int adjustValueByDPI = 0;
		
		EditText edt;
		View view;
		
		if (mif != null) {
			
			// Without a domain adapter the field type chooses the widget; with one, a Spinner is
			// built whatever the type.
			if (spinnerAdater == null) {
				switch (mif.getType()) {
	
				case ALFANUMERICO_OBR:
				case ALFANUMERICO_OPC:
				case ALFABETICO_OBR:
				case ALFABETICO_OPC:
				case LIVRE_OBR:
				case LIVRE_OPC:
					
					adjustValueByDPI = INPUT_TXT_BASEWIDTH_DPI;
					
					// Text fields of size 1 or less become a checkbox instead of an EditText.
					if (mif.getSize().intValue() > 1) {
						int edType; 
						// Sizes 2 and 3 use the nodict layout variants; sizes of 4 and above use
						// the standard ones.
						if (mif.getSize().intValue() < 4) {
							switch (mif.getType()) {
							case ALFANUMERICO_OBR:
							case ALFANUMERICO_OPC:
							case LIVRE_OBR:
							case LIVRE_OPC:
								edType = R.layout.macro_panel_edittext_alphanumeric_nodict;
								break;

							case ALFABETICO_OBR:
							case ALFABETICO_OPC:
								edType = R.layout.macro_panel_edittext_alphabetic_nodict;
								break;
							
							default:
								throw new IllegalArgumentException(String.format("Tipo de campo %s invalido.", mif.getType().name()));
							}
						}
						else {
							switch (mif.getType()) {
							case ALFANUMERICO_OBR:
							case ALFANUMERICO_OPC:
							case LIVRE_OBR:
							case LIVRE_OPC:
								edType = R.layout.macro_panel_edittext_alphanumeric;
								break;

							case ALFABETICO_OBR:
							case ALFABETICO_OPC:
								edType = R.layout.macro_panel_edittext_alphabetic;
								break;
							
							default:
								throw new IllegalArgumentException(String.format("Tipo de campo %s invalido.", mif.getType().name()));
							}
						}
						
						// Example: ALFANUMERICO_OPC of size 5 gives 5 × 11 = 55 dp, later
						// converted to pixels because 55 exceeds the threshold of 11.
						view = configureEditText(context, inflater, edType, layoutParams,
												indexID, mif.getSize(), adjustValueByDPI);
						
					} else {
						// The checkbox's 26 dp width is above the text threshold of 11, so the
						// final step converts it rather than applying the 14 dp floor.
						view = configureCheckBox(context, inflater, layoutParams, indexID, adjustValueByDPI);
					}
					
					break;
				
				case DATA_OBR:
				case DATA_OPC:
					adjustValueByDPI = INPUT_NRO_BASEWIDTH_DPI;

					DatePicker datePicker = (DatePicker) inflater.inflate(R.layout.macro_panel_datepicker, null);
					datePicker.setId(indexID);
					datePicker.setDateFormatStyle(DateFormat.SHORT);
					// Mask shown while no date has been entered.
					datePicker.setEmptyDateMask("     /     /     ");
					datePicker.setNavegable(true);
					
					android.widget.EditText edt2 = datePicker.getEditText();
					
					edt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, INPUT_FONTSIZE_SPI);
					edt2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					edt2.setTextColor(context.getResources().getColor(R.color.macro_panel_inputfield_text));

					layoutParams.height = (int) DisplayMetricsUtil.convertDpToPx(context, INPUT_MINHEIGHT_DPI);
					// Width is in dp here; it is converted to pixels at the end of the method.
					layoutParams.width = 80;
					datePicker.setLayoutParams(layoutParams);
					
					view = datePicker;
					break;

				case TEMPO_OBR:
				case TEMPO_OPC:
					adjustValueByDPI = INPUT_NRO_BASEWIDTH_DPI;

					TimePicker timePicker = (TimePicker) inflater.inflate(R.layout.macro_panel_timepicker, null);
					timePicker.setId(indexID);
					timePicker.setTimeFormatStyle(DateFormat.SHORT);
					timePicker.setNavegable(true);
					android.widget.EditText edt3 = timePicker.getEditText();

					edt3.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					// The picker's inner EditText must already carry MarginLayoutParams from its
					// layout for this cast to succeed.
					ViewGroup.MarginLayoutParams edt3MLayout = (ViewGroup.MarginLayoutParams) edt3.getLayoutParams();
					edt3MLayout.setMarginStart((int) DisplayMetricsUtil.convertDpToPx(context, (float) 2));
					edt3.setPadding((int) DisplayMetricsUtil.convertDpToPx(context, (float) 2), (int) DisplayMetricsUtil.convertDpToPx(context, (float) 2), 
												0, (int) DisplayMetricsUtil.convertDpToPx(context, (float) 2));
					
					edt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, INPUT_FONTSIZE_SPI);
					timePicker.setEmptyTimeMask("      :      ");

					edt3.setTextColor(context.getResources().getColor(R.color.macro_panel_inputfield_text));

					layoutParams.height = (int) DisplayMetricsUtil.convertDpToPx(context, INPUT_MINHEIGHT_DPI);
					// 48 dp, converted to pixels at the end of the method.
					layoutParams.width = 48;
					timePicker.setLayoutParams(layoutParams);
					
					view = timePicker;
					break;
					
				case INTEIRO_SEMSINAL_OBR:
				case INTEIRO_SEMSINAL_OPC:
					adjustValueByDPI = INPUT_NRO_BASEWIDTH_DPI;
	
					// Example: a size-1 number field gives 1 × 10 = 10 dp, which equals the
					// threshold of 10, so the final step sets 14 dp instead.
					view = configureEditText(context, inflater, R.layout.macro_panel_edittext_number, layoutParams,
												indexID, mif.getSize(), adjustValueByDPI);
					break;
					
				case SIM_NAO_OBR:
				case SIM_NAO_OPC:
					adjustValueByDPI = INPUT_TXT_BASEWIDTH_DPI;
	
					view = configureEditText(context, inflater, R.layout.macro_panel_edittext_yesno, layoutParams,
											indexID, mif.getSize(), adjustValueByDPI);
					break;
					
				case TELEFONE:
					adjustValueByDPI = INPUT_NRO_BASEWIDTH_DPI;
	
					// The mask's length sets both the character limit and the width, and the mask
					// itself is shown as the hint.
					edt = configureEditText(context, inflater, R.layout.macro_panel_edittext_phone, layoutParams,
											indexID, EnumMacrosPanelInputType.TELEFONE.getMask().length(), adjustValueByDPI);
					edt.setHint(EnumMacrosPanelInputType.TELEFONE.getMask());
					
					view = edt;
					break;
					
				default:
					throw new IllegalArgumentException(String.format("Tipo de campo %s desconhecido.", mif.getType().name()));
				}
			} else {

				Spinner spn = (Spinner) inflater.inflate(R.layout.macro_panel_spinner, null);
				
				spn.setId(indexID);
				
				spn.setFocusable(true);
				spn.setFocusableInTouchMode(true);
				// Moves focus to the next focusable field inside 'layout' once a value is chosen.
				OnItemSelectedListener selectItem = new OnItemSelectedListener() {
					// -1 means that no choice has been recorded yet.
					private int lastPosition = -1;

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						selectNexFocusable(position);					
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						selectNexFocusable(lastPosition);
					}

					private void selectNexFocusable(int position) {
						
						// While nothing has been recorded, a selection at position 0 is ignored,
						// such as the one fired when the adapter is first set, so focus does not
						// jump on load. After any positive choice, every later selection,
						// including 0, advances focus.
						if ((position > 0) || (lastPosition != -1)) {
							lastPosition = position;
	
							View nextField = FocusFinder.getInstance().findNextFocus(layout, spn, View.FOCUS_FORWARD);
							if (nextField != null) {
								nextField.requestFocus();
							}
						}
					}
					
				};
				
				spn.setOnItemSelectedListener(selectItem);
				
				// Opening the dropdown when the spinner gains focus lets forward focus navigation
				// lead straight into picking a value.
				OnFocusChangeListener focusListener = new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						
						if (hasFocus) {
							if (v.isEnabled()) {
								spn.performClick();
							}
						}
					}
				};
				
				spn.setOnFocusChangeListener(focusListener);
				
				
				adjustValueByDPI = INPUT_TXT_BASEWIDTH_DPI;

				layoutParams.height = (int) DisplayMetricsUtil.convertDpToPx(context, INPUT_MINHEIGHT_DPI);
				
				if (
						(EnumMacrosPanelInputType.SIM_NAO_OBR == mif.getType()) ||
						(EnumMacrosPanelInputType.SIM_NAO_OPC == mif.getType())
					) {
					// Yes/no spinners are 28 dp wide and all others 75 dp; both are converted to
					// pixels at the end.
					layoutParams.width = 28;
				}
				else
				{
					layoutParams.width = 75;
				}

				spn.setLayoutParams(layoutParams);
				
				
				spn.setAdapter(spinnerAdater);
				// Gives the adapter this spinner so it can highlight the selected row in the
				// dropdown.
				spinnerAdater.setSpinner(spn);
				
				
				view = spn;
				
			}
		} else {
			// With no field description, a multiline upper-case text box is returned early, with
			// no length limit and nothing written to layoutParams.
			edt = (EditText) inflater.inflate(R.layout.macro_panel_edittext_alphanumeric_multiline, null);
			edt.setId(indexID);
			edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, INPUT_FONTSIZE_SPI);
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.AllCaps();
			edt.setFilters(filterArray);
			
			return edt;
		}
		
		// Garante uma largura mínima para o componente; caso contrário converte a largura definida para pixels
		if (layoutParams.width >= 0 && layoutParams.width <= adjustValueByDPI) {
			layoutParams.width = (int) DisplayMetricsUtil.convertDpToPx(context, 14);
		} else {
			layoutParams.width = (int) DisplayMetricsUtil.convertDpToPx(context, layoutParams.width);
		}
		
		return view;
	}
	
	/**
	 * Builds an unchecked checkbox; its params are attached before their fields are set, which
	 * works because the same object is changed in place.
	 */
	private static View configureCheckBox(final Context context, final LayoutInflater inflater,
			MarginLayoutParams layoutParams, int indexID, int adjustValueByDPI) {

		CheckBox chk = (CheckBox) inflater.inflate(R.layout.macro_panel_checkbox, null);
		chk.setId(indexID);
		chk.setChecked(false);
		chk.setLayoutParams(layoutParams);
		
		layoutParams.height = (int) DisplayMetricsUtil.convertDpToPx(context, INPUT_CHECKBOX_MINHEIGHT_DPI);
		// Stored in dp; the caller's final step converts it.
		layoutParams.width = INPUT_CHECKBOX_BASEWIDTH_DPI;
		layoutParams.setMarginStart((int) DisplayMetricsUtil.convertDpToPx(context, INPUT_CHECKBOX_MARGINSTART_DPI));
		
		return chk;
	}
	
	/**
	 * Inflates the given EditText layout for charLength characters: height is INPUT_MINHEIGHT_DPI
	 * in pixels, and width is charLength × baseWidthDPI, still in dp for the caller to convert.
	 */
	private static EditText configureEditText(final Context context, final LayoutInflater inflater, int layoutEditTextId,
			MarginLayoutParams layoutParams, int indexID, int charLength, int baseWidthDPI) {

		EditText edt = (EditText) inflater.inflate(layoutEditTextId, null);
		edt.setId(indexID);
		edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, INPUT_FONTSIZE_SPI);
	
		layoutParams.height = (int) DisplayMetricsUtil.convertDpToPx(context, INPUT_MINHEIGHT_DPI);
		layoutParams.width = charLength * baseWidthDPI;
		edt.setLayoutParams(layoutParams);
				
		// Limits input to charLength characters and converts typed letters to upper case.
		InputFilter[] filterArray = new InputFilter[2];
		filterArray[0] = new InputFilter.LengthFilter(charLength);
		filterArray[1] = new InputFilter.AllCaps();
		edt.setFilters(filterArray);

		return edt;
	}
	
	/* (non-Javadoc)
	 * 
	 * Configura uma instância do componente de texto mono-linha, utilizando-o para fornecer
	 * informações da macro associada ao campo solicitado.
	 */
	public static TextView newMacroTextView(final LayoutInflater inflater, String text, int indexID) {
		// Null text leaves the layout's own text in place.
		TextView tv = (TextView) inflater.inflate(R.layout.macro_panel_textview, null);
		 if (text != null) {
			 tv.setText(text);
		 }
		 tv.setId(indexID);
		 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, LABEL_FONTSIZE_SPI);
		 
		 return tv;
	}

	/**
	 * Retorna a largura em pixels do texto exibido por um componente
	 * 'TextView', arredondada via Math.round, somada aos paddings horizontais.
	 */
	public static int getTextAsDIPixels(final TextView view) {
		final String text = view.getText().toString();
		final float textWidth = view.getPaint().measureText(text);

		return Math.round(textWidth) + view.getPaddingLeft() + view.getPaddingRight();
	}
	
	/**
	 * Retorna a largura em pixels referente ao componente 'view' fornecido,
	 * somando a largura do layout, os paddings horizontais e a margem inicial.
	 */
	public static int getViewWidthAsPixels(final View view) {
		// The view's layout params must be MarginLayoutParams; the stored width is read as is, so
		// it is in pixels only after newMacroInputByEnumType has converted it.
		final MarginLayoutParams mlp = (MarginLayoutParams) view.getLayoutParams();

		return mlp.width + view.getPaddingLeft() + view.getPaddingRight() + mlp.getMarginStart();
		
	}

	/**
	 * Verifica se o texto fornecido por 'text' excede o espaço de linha restante
	 * (largura máxima menos 'occupiedWidth'), retornando um array caso exceda contendo a string convertida em
	 * substrings (que podem quebrar palavras por completo e separar os espaços).
	 * 
	 * Se o texto (fornecido por 'text' não precisar ser convertido em substrings, o array tera tamanho
	 * de 1 unidade apenas. Do contrário, podera serquebrado em substrings, se o texto
	 * fornecido for suficientemente grande para ultrapassar o limite de largura em pixels 
	 * de uma linha de exibição de campo texto (componente TextView ou EditText). 
	 * 
	 */
	public static String[] validateExceedingText(final TextView textView, String text, int occupiedWidth, int maximumWidth) {

		List<String> strArray = new ArrayList<String>();
		// Passed to breakText as measureForwards, so characters are counted from the start of the
		// remaining text.
		boolean breakWord = true;
		// Text narrower than the space left on the current row is returned whole, as a one-element
		// array.
		if (textView.getPaint().measureText(text) >= (maximumWidth - occupiedWidth)) {
			int i = 0;
			int currMaxWidth;
			while (true) {
				// Only the first piece shares its row with the occupied width; later pieces get a
				// full row. Example: maximumWidth 300 and occupiedWidth 100 give 200 px for the
				// first piece and 300 px for each piece after it.
				if (i > 0) {
					currMaxWidth = maximumWidth;
				} else {
					currMaxWidth = maximumWidth - occupiedWidth;
				}
				
				/* Ajuste para referenciar a quebra de palavras/
				 * truncamento das substrings */
				int charCount = textView.getPaint().breakText(text, breakWord, currMaxWidth, null);
				// When two or fewer characters fit, splitting stops and the rest is appended as
				// the last piece, even if it is wider than a row.
				if (charCount > 2) {
					strArray.add(text.substring(0, charCount));
					if (charCount < text.length()) {
						text = text.substring(charCount);
					}
					else {
						text = "";
					}
					i++;
				
					// Stops once the rest fits within the current width; an emptied string
					// measures 0 and also ends the loop.
					if (textView.getPaint().measureText(text) < currMaxWidth) {
						break;
					}
				}
				else {
					break;
				}
			}
			
			// Adds the remainder unless the last cut used up the whole text.
			if (text.length() > 0) {
				strArray.add(text);
			}
		}
		else {
			strArray.add(text);
		}
		
		return strArray.toArray(new String[0]);
	}
	
}
