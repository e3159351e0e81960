/*
 * Parses one six-character field declaration from the macro text into its required flag, type and
 * size, and fails in the constructor when it cannot. For example, "_13305" gives required true,
 * type ALFANUMERICO_OBR and size 5.
 */
package br.com.lorrono.android.common.gui.macrospanel;

/**
 * Representa um campo de entrada de dados de uma macro.
 * 
 */
public class MacrosPanelInputField {

	private EnumMacrosPanelInputType type;
	private String fieldDeclaration;
	private Integer index;
	private Integer textPosition;
	private Boolean required;
	private Integer size;
	
	public MacrosPanelInputField(String fieldDeclaration, Integer index, Integer textPosition) {
		this.fieldDeclaration = fieldDeclaration;
		this.index = index;
		this.textPosition = textPosition;
		processField();
	}
	
	private void processField() {
		// Null or any length other than 6 is rejected here; otherwise an unknown type code fails
		// in valueOfByCode and non-digit size characters fail in parseInt.
		if (fieldDeclaration == null || fieldDeclaration.length() != 6) {
			throw new IllegalArgumentException(
				String.format("Declaração do campo %s na macro é inválido. Deveria começar com o caractere _ e conter 5 valores numéricos.",
							fieldDeclaration));
		}
		// Set from the declaration's second character alone, independently of the enum type's own
		// required flag.
		this.required = "1".equals(fieldDeclaration.substring(1, 2));
		this.type = EnumMacrosPanelInputType.valueOfByCode(fieldDeclaration.substring(2, 4));
		this.size = Integer.parseInt(fieldDeclaration.substring(4, 6));
	}

	public String getFieldDeclaration() {
		return fieldDeclaration;
	}

	public Integer getIndex() {
		return index;
	}

	public Boolean isRequired() {
		return required;
	}

	public Integer getTextPosition() {
		return textPosition;
	}

	public EnumMacrosPanelInputType getType() {
		return type;
	}

	public Integer getSize() {
		return size;
	}
}
