package br.com.lorrono.android.common.gui.macrospanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.datetime.DatePicker;
import br.com.lorrono.android.common.gui.datetime.TimePicker;
import br.com.lorrono.android.common.util.DisplayMetricsUtil;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.comercial.client.saos.entity.emergencial.MacroDominio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Controller que gerencia a exibição dos componentes no Scrollable Macro Panel.
 * 
 */
public class MacrosPanelCreationController {
	
	private final static String TEXT_RESPONSE_SEPARATOR = "_";
	/**
	 * An underscore followed by five digits declares an input field. This must stay in step with
	 * FIELD_CHAR_COUNT, which is 6.
	 */
	private final static String REGEX_FIELD = "_[0-9]{5}";
	private static Pattern patternField;
	/**
	 * Matches a literal backslash or a dollar sign. Both mark a line break in the macro text.
	 */
	private final static String REGEX_NEW_LINE = "\\\\|[$]";
	private static Pattern patternCRLF;
	private static final int FIELD_CHAR_COUNT = 6;
	
	static {
		try {
			patternCRLF = Pattern.compile(REGEX_NEW_LINE);
			patternField = Pattern.compile(REGEX_FIELD);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Gera visualmente a macro a partir de um conjunto de regras.
	 * Parametrizar a largura máxima em pixels é obrigatório para evitar rederização indevida dos campos.
	 * 
	 * @param macrosPanel
	 * 					instância do painel de macros com as informações necessárias (macro definida) para renderizar os campos
	 * 					e os textos 
	 * @param layout
	 * 					objeto RelativeLayout como sendo o container (fornecido pelo layout) dos componentes renderizados.
	 * @param maximumScrollWidth
	 * 					a largura máxima dos componentes visuais de campos e textos para redimensionar caso dispare a largura máxima 
	 * 					(ou seja não cabe mais na largura do FrameLayout que o container do MacrosPanel).
	 * @param pxWidthTollerance
	 * 					tolerância (em dp) aplicada à largura máxima quando calcula se o objeto dispara a renderização para 
	 * 					a próxima linha.
	 * 					Esse parâmetro é opcional, passe null para indicar que não quer tolerância.
	 * @throws IllegalArgumentException se o painel, o layout ou a largura máxima não forem válidos.
	 */
	public void generateMacroView(MacrosPanel macrosPanel, RelativeLayout layout, Integer maximumScrollWidth,
			Integer pxWidthTollerance) {
		// maximumScrollWidth is unboxed here, so a null value throws NullPointerException rather
		// than the IllegalArgumentException.
		if (macrosPanel == null || layout == null || !(layout instanceof RelativeLayout) 
				|| maximumScrollWidth.intValue() <= 0) {
			throw new IllegalArgumentException(
				"Instância de Macro, RelativeLayout e largura máxima do painel de scroll são obrigatórias."
			);
		}
		Integer tolerancePx;
		if (pxWidthTollerance != null) {
			tolerancePx = (int) DisplayMetricsUtil.convertDpToPx(
					macrosPanel.getContext(), pxWidthTollerance.intValue());
		} else {
			tolerancePx = 0;
		}
		
		// The tolerance widens the wrap limit for text only. Field wrapping below compares against
		// the untolerated maximumScrollWidth.
		int maximumScrollWidthCalcInc = maximumScrollWidth.intValue() + tolerancePx.intValue();
		
		layout.removeAllViews();
		
		String texto = macrosPanel.getMacro().getTextoMacro();
		
		// A blank macro text still gets one full-size input, so the response has a single value.
		// setMacroResponseText relies on this by putting the whole text into that one value when
		// the macro code is 0.
		if (texto == null || texto.trim().length() <= 0) {
			FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(llp);
		
			View view = MacrosPanelLayoutUtil.newMacroInputByEnumType(macrosPanel.getContext(), 
				macrosPanel.getInflater(), layout, new RelativeLayout.LayoutParams(0, 0), 
				null,  // sem domínio
				null, // sem MIF
				1); // idView
			
			addViewToLayout(layout, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
					new RLRuleCfg(RelativeLayout.ALIGN_PARENT_LEFT));
			
			macrosPanel.getListFieldViews().add(view);
			return;
		}
		
		texto  = texto.trim();
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(llp);
		
		/*
		 * Lê texto a texto / quebra de linha a quebra de linha (\ e $ são tratados da mesma forma).
		 */
		Matcher matchCRLF = patternCRLF.matcher(texto.concat("\\"));
		int nlStart = 0;
		int nlEnd;
		int count = 0;
		
		
		while (matchCRLF.find()) {
			nlEnd = matchCRLF.start();
			String lineText = texto.substring(nlStart, nlEnd);
			int nextCount = count+1;
			
			// The first line is indented with leading spaces, which become part of its first text
			// piece.
			if (count == 0) {
				lineText = "            ".concat(lineText);
			}
			
			/*
			 * Lê por linhas de texto e componentes de entrada de dados (_ seguido de 5 dígitos).
			 */
			Matcher matchField = patternField.matcher(lineText);
			if (matchField.find()) {
				int flStart, flEnd, currWidth;
				flStart = 0;
				int innerWidth = 0;
				boolean hasField = true;
				boolean hasText = false;
				do {
					if (hasField) flEnd = matchField.start();
					else flEnd = lineText.length();
					// hasText lets the text that trails the last field be emitted, even though its
					// field lookup ended the match.
					if (flStart < flEnd || hasText) {
						String partText = lineText.substring(flStart, flEnd);
						
						/*
						 * Usado para calcular a largura dos textos a serem inseridos no layout.
						 * Ponto de partida 0.
						 */
						TextView tview = MacrosPanelLayoutUtil.newMacroTextView(macrosPanel.getInflater(), "",
							layout.getChildCount() + 1);
						
						for (String text2 : MacrosPanelLayoutUtil.validateExceedingText(tview, partText, 
								innerWidth, maximumScrollWidthCalcInc)) {
							tview = MacrosPanelLayoutUtil.newMacroTextView(macrosPanel.getInflater(), text2,
									layout.getChildCount() + 1);
							
							currWidth = MacrosPanelLayoutUtil.getTextAsDIPixels(tview);
							innerWidth += currWidth;
							
							// A piece starts a new row when it begins the line, or when adding it
							// reaches the limit.
							addViewToLayoutStream(layout, tview, flStart == 0 || innerWidth >= maximumScrollWidthCalcInc, null,
									macrosPanel);
							
							if (innerWidth >= maximumScrollWidthCalcInc) {
								// The piece that overflowed opens the next row, so the row width
								// restarts at that piece's width.
								innerWidth = currWidth; // Zerar como começar uma nova linha.
							}
						}
					}
					
					if (!hasField) break; // Não tem mais campos de entrada na linha atual do texto da macro.
					
					/*
					 * Processar campos.
					 */
					flStart = flEnd + FIELD_CHAR_COUNT;
					
					String partText = lineText.substring(flEnd, flStart);
					
					MacrosPanelInputField mif = new MacrosPanelInputField(partText, macrosPanel.getListFields().size(), flEnd);
					
					RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(0, 0);
					
					View view = MacrosPanelLayoutUtil.newMacroInputByEnumType(macrosPanel.getContext(), 
							macrosPanel.getInflater(), layout, rlparams, 
							createSpinnerAdapter(macrosPanel.getDominiosCampos().get(macrosPanel.getListFieldViews().size() + 1), 
									macrosPanel.getContext(), macrosPanel.getInflater(), mif), 
							mif, layout.getChildCount() + 1);
					
					currWidth = MacrosPanelLayoutUtil.getViewWidthAsPixels(view);
					innerWidth += currWidth;
					
					// Validar se estourar a largura, tenta redimensionar o campo. Se redimensionar menos que 75% mantem na próxima linha.
					if (innerWidth >= maximumScrollWidth.intValue()) {
						// Shrinks the field to fit the remaining width. For example, with a width
						// of 100, a tolerance of 0, a field width of 40 and innerWidth reaching
						// 110, calcWidth is 30. Since 30/40 is 0.75, the field stays on this row
						// at 30.
						int calcWidth = currWidth - (innerWidth - maximumScrollWidth.intValue()) - tolerancePx.intValue();
						if (((float)calcWidth / currWidth) >= 0.75) {
							innerWidth = innerWidth - currWidth + calcWidth; // Mantem na mesma linha.
							rlparams.width = calcWidth;
						}
					}
					
					addViewToLayoutStream(layout, view, flEnd == 0 || innerWidth >= maximumScrollWidth.intValue(), null, 
							macrosPanel);
					
					if (innerWidth >= maximumScrollWidth.intValue()) {
						innerWidth = currWidth;
					}
					
					macrosPanel.getListFields().add(mif);
					macrosPanel.getListFieldViews().add(view);
					
					// hasText is computed after the next find, so text between two fields is
					// handled by the next iteration using the new flEnd.
					hasField = matchField.find();
					hasText = flStart < lineText.length();
					
				} while (hasField || hasText);
								
			} else { // Linha sem campos de entrada: apenas texto.
				
				TextView tview = MacrosPanelLayoutUtil.newMacroTextView(macrosPanel.getInflater(), lineText,
					layout.getChildCount() + 1);
				
				/*
				 * Inserir em stream.
				 */
				addViewToLayoutStream(layout, tview, true, maximumScrollWidth, macrosPanel);
			}
			nlStart = nlEnd+1;
			count = nextCount;
		}
	}
	
	/**
	 * Retorna a string que corresponde ao texto das respostas concatendo em ordem os valores de todos os 
	 * componentes de entrada de dados.
	 * @param macrosPanel
	 * 					instância do painel de macros.
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException se algum campo não foi validado durante a montagem da string de respostas.
	 */
	public String getMacroResponseText(MacrosPanel macrosPanel) throws IllegalArgumentException, IllegalStateException {
		return getMacroResponseText(macrosPanel, true);
	}
	
	/**
	 * Retorna a string que corresponde ao texto das respostas concatenando em ordem os valores de todos os 
	 * componentes de entrada de dados.
	 * @param macrosPanel
	 * 					instância do painel de macros.
	 * @param validateFields
	 * 					se true, a validação será efetuada enquanto o texto de resposta é montado.
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException se algum campo não foi validado durante a montagem da string de respostas.
	 */
	public String getMacroResponseText(MacrosPanel macrosPanel, boolean validateFields) throws IllegalArgumentException, IllegalStateException {
		StringBuilder text = new StringBuilder();
		String valueStr;
		MacroDominio valueMd;
		
		for (int i = 0; i < macrosPanel.getListFieldViews().size(); i++) {
			valueStr = null;
			valueMd = null;
			Class<EditText> editTextClass = EditText.class;
			View view = macrosPanel.getListFieldViews().get(i);
			// Matching is by exact class, so subclasses of these widgets fall through to the error
			// branch.
			if (editTextClass.equals(view.getClass())) {
				valueStr = ((EditText)view).getText().toString();
			}else if (CheckBox.class.equals(view.getClass())) {
				CheckBox chk = ((CheckBox)view);
				if (chk.isChecked()) valueStr = "X";
			}else if (Spinner.class.equals(view.getClass())) {
				Spinner spn = ((Spinner)view);
				int pos = spn.getSelectedItemPosition();
				// Position 0 is treated as "no selection", which matches the empty first entry of
				// the Sim/Não list.
				if (pos > 0) {
					valueMd = (MacroDominio) spn.getSelectedItem();
				}
			}else if (br.com.lorrono.android.common.gui.datetime.DatePicker.class.equals(view.getClass())) {
				Date date = ((DatePicker)view).getValue();
				if (date != null) {
					valueStr = LocaleManager.formatDateShort(date, macrosPanel.getContext());
				} else valueStr = "";
			}else if (br.com.lorrono.android.common.gui.datetime.TimePicker.class.equals(view.getClass())) {
				Date time = ((TimePicker)view).getValue();
				if (time != null) {
					valueStr = LocaleManager.formatTimeShort(time, macrosPanel.getContext());
				} else valueStr = "";
			}else {
				view.requestFocus();
				throw new IllegalArgumentException(
					String.format("O tipo '%s' do campo %d para entrada de dados da macro não foi reconhecido.", 
						view.getClass().getName(), (1+i)));
			}
			
			/*
			 * Validar campos.
			 */
			if (macrosPanel.getListFields().size() > i) {
				// Focus moves to a missing required field even when validateFields is false. In
				// that case only the exception is skipped.
				if (macrosPanel.getListFields().get(i).isRequired() &&
						(valueStr == null || valueStr.trim().length() == 0) && valueMd == null) {
					view.requestFocus();
					if (validateFields) {
						String nomeCampo = String.valueOf(i+1);
						if (i < macrosPanel.getNomeCampos().size()) {
							nomeCampo = macrosPanel.getNomeCampos().get(i);
						}
						
						throw new IllegalStateException(
							macrosPanel.getContext().getString(R.string.COMMON_E0013, nomeCampo));
					}
				}
			}
			
			// Gerar string de resposta.
			text.append(TEXT_RESPONSE_SEPARATOR);
			if (valueStr != null && valueStr.trim().length() > 0) {
				text.append(valueStr.trim());
			} else if (valueMd != null) {
				text.append(valueMd.getValor());
			}
		}
		
		return text.toString();
	}
	
	/**
	 * Insere o texto das respostas na estrutura de componentes de entrada de dados do SMP.
	 * @param macrosPanel
	 * 					instância do painel de macros.
	 * @param text
	 * 					texto de respostas a serem distribuídas nos componentes de entrada de dados.
	 * @throws Exception
	 */
	public void setMacroResponseText(MacrosPanel macrosPanel, String text) throws Exception {
		if (macrosPanel.getMacro() == null) {
			throw new IllegalArgumentException(
				"É obrigatório definir a Macro e renderizar o painel de Macros antes de definir valores nos campos de entrada.");
		}
		String value;
		List<String> values = new ArrayList<String>();
		if (macrosPanel.getMacro().getCodigo().intValue() != 0) {
			// The -1 limit keeps trailing empty values, so positions stay aligned with the field
			// views.
			values.addAll(Arrays.asList(text.split(TEXT_RESPONSE_SEPARATOR, -1)));
			// This drops the empty string that comes before the leading separator.
			values.remove(0); // Tem um _ na frente.
		} else {
			values.add(text);
		}
		int count = -1;
		
		for (View view : macrosPanel.getListFieldViews()) {
			count++;
			value = null;
			if (values.size() > count) {
				value = values.get(count);
			}
			// Empty values leave the widget unchanged rather than clearing it.
			if (value == null || value.trim().length() == 0) continue;
			if (EditText.class.equals(view.getClass())) {
				((EditText)view).setText(value);
			}else if (CheckBox.class.equals(view.getClass())) {
				((CheckBox)view).setChecked("X".equals(value));
			}else if (Spinner.class.equals(view.getClass())) {
				Spinner spn = ((Spinner)view);
				MacrosPanelSpinnerAdapter adapter = (MacrosPanelSpinnerAdapter) spn.getAdapter();
				int selected = -1;
				MacroDominio valueMd;
				for (int i=0; i<adapter.getCount(); i++) {
					valueMd = adapter.getItem(i);
					if (valueMd.getValor() != null && valueMd.getValor().equals(value) ) {
						selected = i;
						break;
					}
				}
				
				if (selected != -1) {
					spn.setSelection(selected, false);
				} else {
					// A value absent from the domain is appended as a new option, so it can still
					// be shown and selected.
					adapter.add(new MacroDominio(value, value));
					adapter.notifyDataSetChanged();
					spn.setSelection(adapter.getCount()-1, false);
				}
			}else if (DatePicker.class.equals(view.getClass())) {
				((DatePicker)view).setValue(LocaleManager.parseDateShort(value, macrosPanel.getContext()));
			}else if (TimePicker.class.equals(view.getClass())) {
				((TimePicker)view).setValue(LocaleManager.parseTimeShort(value, macrosPanel.getContext()));
			}else {
				view.requestFocus();
				throw new IllegalArgumentException(
						String.format("O tipo '%s' do campo %d para entrada de dados da macro não foi reconhecido para aceitar o valor '%s'.",
								view.getClass().getName(), (count+1), value));
			}
		}
	}
	
	private RLRuleCfg[] getRelativeLayoutRules(View view, boolean newLine) {
		RLRuleCfg[] mainRule = null;
		// Views use ids from getChildCount() + 1, so the anchor is the view added just before this
		// one. The first view, with id 1, gets no rules.
		if (view.getId() > 1) {
			int anchor = view.getId() - 1;
			if (!newLine) {
				mainRule = new RLRuleCfg[] {
					new RLRuleCfg(RelativeLayout.RIGHT_OF, anchor), 
					new RLRuleCfg(RelativeLayout.ALIGN_TOP, anchor)
				};
			} else {
				mainRule = new RLRuleCfg[] {
					new RLRuleCfg(RelativeLayout.BELOW, anchor),
					new RLRuleCfg(RelativeLayout.ALIGN_PARENT_START, anchor)
				};
			}
		}
		return mainRule;
	}
	
	/**
	 * Insere o componente no layout em fluxo: à direita do componente anterior ou, em nova linha,
	 * abaixo dele.
	 */
	private void addViewToLayoutStream(ViewGroup layout, View view, boolean newLine, Integer maxWidth, MacrosPanel macrosPanel) {		
		int width;
		int height;
		int marginStart = 0;
		int marginBottom;
		if (TextView.class.equals(view.getClass())) {
    		marginBottom = 6;
    		width = maxWidth == null ? RelativeLayout.LayoutParams.WRAP_CONTENT : maxWidth;
    		height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	} else {
    		marginBottom = 5;
    		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
    		if (rlp != null) {
    			width = rlp.width;
    			height = rlp.height;
    			marginStart = rlp.getMarginStart();
    		} else {
    			// Used when the view carries no RelativeLayout params: the default is 100dp by
    			// 30dp.
    			width = (int) DisplayMetricsUtil.convertDpToPx(macrosPanel.getContext(), 100);
    			height = (int) DisplayMetricsUtil.convertDpToPx(macrosPanel.getContext(), 30);
    		}
    	}
		
		RelativeLayout.LayoutParams rlp = addViewToLayout(layout, view, width, height, 
				getRelativeLayoutRules(view, newLine));
		
		if (marginStart != 0) rlp.setMarginStart(marginStart);
    	rlp.bottomMargin = (int) DisplayMetricsUtil.convertDpToPx(macrosPanel.getContext(), marginBottom);

		view.invalidate();
		view.requestLayout();
	}
	
	/**
	 * Customização da inserção no RelativeLayout.
	 */
	private RelativeLayout.LayoutParams addViewToLayout(ViewGroup layout, View component, Integer width, Integer height,
			RLRuleCfg... rules) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (rules != null && rules.length > 0) {
        	for (RLRuleCfg rlRule : rules) {
        		if (rlRule != null) {
        			// An anchor of null or 0 means the rule is verb-only, such as
        			// ALIGN_PARENT_LEFT.
        			if (rlRule.anchorID != null && rlRule.anchorID > 0) {
        				params.addRule(rlRule.rule, rlRule.anchorID);
        			} else {
        				params.addRule(rlRule.rule);
        			}
        		}
        	}
        }
        layout.addView(component, params);
        return params;
	}
	
	private MacrosPanelSpinnerAdapter createSpinnerAdapter(List<MacroDominio> listDominio, Context context, 
			LayoutInflater inflater, MacrosPanelInputField mif) {
		return listDominio != null ? 
				new MacrosPanelSpinnerAdapter(context, inflater, listDominio) : 
				mif != null && 
				(EnumMacrosPanelInputType.SIM_NAO_OBR == mif.getType() || 
				 EnumMacrosPanelInputType.SIM_NAO_OPC == mif.getType()) ?
				new MacrosPanelSpinnerAdapter(context, inflater, getArrMacroDominioSN()) : 
				null; 
	}
	
	private List<MacroDominio> getArrMacroDominioSN() {
		List<MacroDominio> arrMacroDominioSN = new ArrayList<MacroDominio>();
		arrMacroDominioSN.add(new MacroDominio(null, null, null, null, null));
		arrMacroDominioSN.add(new MacroDominio(null, null, null, "Sim", "S"));
		arrMacroDominioSN.add(new MacroDominio(null, null, null, "Não", "N"));
		return arrMacroDominioSN;
	}
	
	/**
	 * Desabilita todos os componentes de entradas, se houver.
	 * @param macrosPanel
	 * 					instância do painel de macros.
	 */
	public void disableAllFields(MacrosPanel macrosPanel) {
		for (View view : macrosPanel.getListFieldViews()) {
			view.setEnabled(false);
		}
	}
	
	private class RLRuleCfg {
		public int rule;
		public Integer anchorID;
		public RLRuleCfg(int rule) {
			this.rule = rule;
		}
		public RLRuleCfg(int rule, Integer anchorID) {
			this.rule = rule;
			this.anchorID = anchorID;
		}
	}
}
