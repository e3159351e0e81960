/*
 * Maps each raw query row to a new HashMap from column name to its string value, for use as the
 * row mapper of raw queries.
 */
package br.com.lorrono.android.common.database.orm;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilizar esta classe como "Mapper" para consultas "raw"
 */
public class HashMapRowWrapper<T extends Map<String, String>> implements RawRowMapperWrapper<Map<String, String>> {

	@Override
	public Map<String, String> mapRow(String[] columnNames, String[] columnValues) throws SQLException {
		Map<String, String> mapRow = new HashMap<String, String>();
        // Names and values are paired by position; a repeated column name keeps the value of its
        // last occurrence.
        for (int i=0; i<columnNames.length; i++) {
        	mapRow.put(columnNames[i], columnValues[i]);
        }
        return mapRow;
	}

}
