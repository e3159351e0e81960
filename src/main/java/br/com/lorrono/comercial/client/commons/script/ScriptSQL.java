/*
 * ORMLite mapping of the SCRIPT_SQL table: one row per script file and the time it ran.
 */
package br.com.lorrono.comercial.client.commons.script;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A SQL script already run on the device database (written by ScriptDBHelper).
 */
@DatabaseTable(tableName = "SCRIPT_SQL")
public class ScriptSQL extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The file name is the primary key, so each script is recorded once.
	 */
	@DatabaseField(id = true, columnName = "NOM_ARQUIVO")
	private String nomeArquivo;

	/**
	 * DATE_LONG stores the date as epoch milliseconds in a numeric column.
	 */
	@DatabaseField(columnName = "DAT_EXECUCAO", dataType = DataType.DATE_LONG)
	private Date dataExecucao;
}
