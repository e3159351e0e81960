package br.com.lorrono.android.common.gui.lov;

import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;

import java.util.List;

/**
 * Interface que define as colunas, a consulta e o filtro dos objetos de uma
 * lista de valores.
 */
public interface ILovView<Decorator extends IDecoratorViewSectionArrayAdapter> {

	public void onCreate();
	public LovViewColumn[] getColumns();
	public List<Decorator> queryObjects() throws AppSQLException;
	/**
	 * Returns true when the object should stay in the list for the typed text.
	 */
	public boolean filterObject(ILovView iLookup, Decorator object,String text);
	public boolean isMultiLine();
	public boolean isMultiSelection();
	/**
	 * Reads the named attribute from the item, used to fill each column cell.
	 */
	public Object getValueFromFromColumn(Decorator item, String attributeName);
}
