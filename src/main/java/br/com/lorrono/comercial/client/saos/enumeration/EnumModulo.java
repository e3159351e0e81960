package br.com.lorrono.comercial.client.saos.enumeration;

public enum EnumModulo {

	/**
	 * The name is the id of the module row (MODULO.ID) delivered by the back end.
	 */
	GERAL("GERAL"),
	/**
	 * Same rule as GERAL: the name matches a MODULO.ID.
	 */
	OPERACAO("OPERACAO");

	private String nome;

	private EnumModulo(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}
}
