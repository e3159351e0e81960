/*
 * Holds an ORMLite GenericRawResults and forwards each call to it unchanged: column count, column
 * names, all rows, the first row, and close. Callers close it when done to release the underlying
 * results.
 */
package br.com.lorrono.android.common.database.orm;

import com.j256.ormlite.dao.GenericRawResults;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class GenericRawResultsWrapper<T> {
	
	GenericRawResults<T> rawResults;
	
	public GenericRawResultsWrapper(GenericRawResults<T> rawResults) {
		this.rawResults = rawResults;
	}

	public int getNumberColumns() {
		return rawResults.getNumberColumns();
	}

	public String[] getColumnNames() {
		return rawResults.getColumnNames();
	}

	public List<T> getResults() throws SQLException {
		return rawResults.getResults();
	}

	public T getFirstResult() throws SQLException {
		return rawResults.getFirstResult();
	}

	public void close() throws IOException {
		rawResults.close();
	}

}
