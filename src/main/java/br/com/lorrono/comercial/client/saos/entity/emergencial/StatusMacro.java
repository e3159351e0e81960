/*
 * ORMLite-mapped row of the STATUS_MACRO table, which MACRO references by code. Equality and
 * hashing depend only on the code.
 */
package br.com.lorrono.comercial.client.saos.entity.emergencial;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "STATUS_MACRO")
public class StatusMacro extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * id = true rather than generatedId, so the caller must supply the code before the row is
	 * created.
	 */
	@DatabaseField(columnName = "COD_STATUS_MACRO", canBeNull = false, id = true)
	private Integer codigo;

	@DatabaseField(columnName = "DSC_STATUS_MACRO", canBeNull = false, columnDefinition = "VARCHAR(100) NOT NULL", width = 100)
	private String descricao;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public boolean equals(Object obj) {

		// instanceof accepts subclasses; a null codigo makes the result false for any argument,
		// including this object itself.
		if (obj instanceof StatusMacro) {
			StatusMacro sm = (StatusMacro) obj;
			return codigo != null && codigo.equals(sm.codigo);

		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same code equals compares, with zero when it is null.
		return codigo != null ? codigo.hashCode() : 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// No fields are reassigned, since the code and description are immutable Integer and
		// String values.
		return super.clone();
	}
}
