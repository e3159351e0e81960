/*
 * Maps each two-character field-type code to an input kind with a display name, a required flag
 * and, for TELEFONE only, a mask. valueOfByCode looks codes up in a static map filled once from
 * values(), and MacrosPanelInputField calls it with characters cut from a field declaration.
 */
package br.com.lorrono.android.common.gui.macrospanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum que mapeia os tipos de campos (código) de entrada de macros.
 * 
 */
public enum EnumMacrosPanelInputType {
	/**
	 * Kinds come in pairs: the _OBR constant has required true and the _OPC constant has required
	 * false, with the same display name but different codes.
	 */
	ALFABETICO_OBR("23", true, "Alfabético"),
	ALFABETICO_OPC("01", false, "Alfabético"),
	ALFANUMERICO_OBR("33", true, "Alfanumérico"),
	ALFANUMERICO_OPC("05", false, "Alfanumérico"),
	DATA_OBR("36", true, "Data"),
	DATA_OPC("08", false, "Data"),
	INTEIRO_SEMSINAL_OBR("30", true, "Numérico"),
	INTEIRO_SEMSINAL_OPC("02", false, "Numérico"),
	LIVRE_OBR("28", true, "Livre"),
	LIVRE_OPC("00", false, "Livre"),
	SIM_NAO_OBR("44", true, "Sim/Não"),
	SIM_NAO_OPC("16", false, "Sim/Não"),
	TEMPO_OBR("39", true, "Hora"),
	TEMPO_OPC("11", false, "Hora"),
	/**
	 * Built by the four-argument constructor, so it is the only constant whose getMask is not
	 * null.
	 */
	TELEFONE("13", false, "Telefone", "999-999-9999");
	
	private String 	code;
	private boolean required;
	private String	mask;
	private String	nome;
	
	private static final Map<String, EnumMacrosPanelInputType> map 
		= new HashMap<String, EnumMacrosPanelInputType>(15);
	
	static {
        for (EnumMacrosPanelInputType mt : EnumMacrosPanelInputType.values()) {
            map.put(mt.getCode(), mt);
        }
    }
	
	private EnumMacrosPanelInputType(String code, boolean required, String nome) {
		this.code = code;
		this.required = required;
		this.nome = nome;
	}
	
	private EnumMacrosPanelInputType(String code, boolean required, String nome, String mask) {
		this(code, required, nome);
		this.mask = mask;
	}

	public String getCode() {
		return code;
	}

	public boolean isRequired() {
		return required;
	}

	public String getMask() {
		return mask;
	}

	public String getNome() {
		return nome;
	}

	/**
	 * An unknown or null code finds nothing in the map and raises IllegalArgumentException rather
	 * than returning null.
	 */
	public static EnumMacrosPanelInputType valueOfByCode(String code) {
		EnumMacrosPanelInputType type =  map.get(code);
		if (type == null) {
			throw new IllegalArgumentException(
				String.format("Nenhum tipo de campo de entrada de macro foi encontrado pelo código %s", code));
		}
		return type;
	}
}
