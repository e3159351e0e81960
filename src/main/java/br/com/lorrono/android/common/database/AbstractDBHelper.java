package br.com.lorrono.android.common.database;

import android.content.Context;
import android.database.Cursor;

import br.com.lorrono.android.common.database.orm.AbstractOrmDBHelper;

import java.io.File;

public abstract class AbstractDBHelper extends AbstractOrmDBHelper {

	public AbstractDBHelper(Context context, String databaseName, File configFile, String assetNameDefaultSql) {
		super(context, databaseName, configFile, assetNameDefaultSql);
		
	}
	
	/**
     * Retorna o índice de uma coluna em um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser localizada
     * @return Índice da coluna
     */
    public int getCursorIndex(Cursor cr, String columnName) {
       // Cursor.getColumnIndex returns -1 for an unknown column; turning that into an exception
       // makes a misspelled column name fail here, not later as an out-of-range read.
       int index = cr.getColumnIndex(columnName);
       if (index == -1) {
           throw new IllegalArgumentException(String.format("Não foi localizado o índice da coluna %s no cursor.", columnName));
       }
       return index;
    }

    /**
     * Obter o valor de um campo String específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo String
     */
    public String getCursorValueString(Cursor cr, String columnName) {
    	int i = getCursorIndex(cr, columnName);
        // SQL NULL is checked first so it comes back as Java null instead of the cursor's default
        // for the type (0 or an empty value).
        if (!cr.isNull(i)) {
            return cr.getString(i);
        } else {
            return null;
        }
    }
        
    /**
     * Obter o valor de um campo Integer específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo Integer
     */
    public Integer getCursorValueInteger(Cursor cr, String columnName) {
    	int i = getCursorIndex(cr, columnName);
    	if (!cr.isNull(i)) {
            // Autoboxed; a NULL column yields null rather than 0.
            return cr.getInt(i);
        } else {
            return null;
        }
    }
        
    /**
     * Obter o valor de um campo Long específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo Long
     */
    public Long getCursorValueLong(Cursor cr, String columnName) {
    	int i = getCursorIndex(cr, columnName);
        if (!cr.isNull(i)) {
            return cr.getLong(i);
        } else {
            return null;
        }
    }
        
    /**
     * Obter o valor de um campo Boolean específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo Boolean
     */
    public Boolean getCursorValueBoolean(Cursor cr, String columnName) {
        Integer value = getCursorValueInteger(cr, columnName);
        // Any non-zero integer counts as true, so 1, 2 and -1 all map to true; NULL stays null
        // instead of false.
        return value!=null?value!=0:null; 
    }
        
        
    /**
     * Obter o valor de um campo Blob específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo Blob
     */
    public byte[] getCursorValueBlob(Cursor cr, String columnName) {
    	int i = getCursorIndex(cr, columnName);
    	if (!cr.isNull(i)) {
            return cr.getBlob(i);
        } else {
            return null;
        }
    }
        
    /**
     * Obter o valor de um campo Float específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo Float
     */
    public Float getCursorValueFloat(Cursor cr, String columnName) {
    	int i = getCursorIndex(cr, columnName);
    	if (!cr.isNull(i)) {
            return cr.getFloat(i);
        } else {
            return null;
        }
    }
    
    /**
     * Obter o valor de um campo Short específico de um cursor
     * @param cr - Cursor
     * @param columnName - Nome da coluna a ser obtida
     * @return Valor do campo, lido como Float
     */
    public Float getCursorValueShort(Cursor cr, String columnName) {
    	// Despite the name, the value is read with getFloat and returned as Float, so callers get
    	// Float, not Short.
    	int i = getCursorIndex(cr, columnName);
    	if (!cr.isNull(i)) {
            return cr.getFloat(i);
        } else {
            return null;
        }
    }


}
