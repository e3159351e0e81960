package br.com.lorrono.android.common.database.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entidade sem tabela: dá o Dao usado nas consultas e comandos SQL diretos. Não é registrada.
 */
@DatabaseTable(tableName = "GENERIC_ORM_ENTITY")
public class GenericOrmEntity {

	@DatabaseField(id = true, columnName = "ID")
	private String id;
}
