package br.com.lorrono.comercial.client.saos.entity.commons;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named system setting of the device; the LAN flags hold "S" or "N".
 */
@DatabaseTable(tableName = "CONFIGURACAO_SISTEMA")
public class ConfiguracaoSistema extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The setting name is the primary key, so there is one value per name.
	 */
	@DatabaseField(id = true, columnName = "NOM_CONFIG")
	private String nome;

	/**
	 * Always kept as text; the flags use "S" or "N".
	 */
	@DatabaseField(columnName = "VAL_CONFIG")
	private String valor;

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
