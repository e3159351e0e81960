/*
 * Plain holder for one entry of a macro's value domain: an entry code, the macro code, a field
 * index, and a description and value pair. toString shows the pair only when the entry code, value
 * and description are all present, and otherwise falls back to the description or an empty string.
 */
package br.com.lorrono.comercial.client.saos.entity.emergencial;

public class MacroDominio {
	
	private Integer codigo;
	private Integer codigoMacro;
	private Integer indiceCampo;
	private String descricao;
	private String valor;
	
	public MacroDominio() {
		super();
	}
	
	public MacroDominio(Integer codigo, Integer codigoMacro, Integer indiceCampo, String descricao, String valor) {
		super();
		this.codigo = codigo;
		this.codigoMacro = codigoMacro;
		this.indiceCampo = indiceCampo;
		this.descricao = descricao;
		this.valor = valor;
	}

	/**
	 * Leaves the three numeric fields null, so toString on such an entry prints just the
	 * description.
	 */
	public MacroDominio(String descricao, String valor) {
		this(null, null, null, descricao, valor);
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Integer getCodigoMacro() {
		return codigoMacro;
	}

	public void setCodigoMacro(Integer codigoMacro) {
		this.codigoMacro = codigoMacro;
	}

	public Integer getIndiceCampo() {
		return indiceCampo;
	}

	public void setIndiceCampo(Integer indiceCampo) {
		this.indiceCampo = indiceCampo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {

		// For code 1, value "S", description "Yes" this yields "S-Yes"; with a null code it yields
		// "Yes"; with a null description it yields "", never null.
		if (codigo == null || valor == null || descricao == null) {
			if (descricao != null) {
				return descricao;

			} else {
				return "";
			}

		} else {
			return String.format("%s-%s", valor, descricao);
		}
	}
}
