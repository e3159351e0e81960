/*
 * ORMLite mapping of the SEQUENCE table: one row per sequence name, keyed by that name, holding
 * the last value given out.
 */
package br.com.lorrono.comercial.client.saos.entity.commons;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The last value handed out by a named sequence.
 */
@DatabaseTable(tableName = "SEQUENCE")
public class Sequence extends BaseModel {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true, columnName = "NOM_SEQUENCE")
	private String name;

	/**
	 * A boxed Long, so the column can hold null as well as a number.
	 */
	@DatabaseField(columnName = "VAL_SEQUENCE")
	private Long value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
