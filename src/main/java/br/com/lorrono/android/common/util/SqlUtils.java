/*
 * Converts between Java values and the SQLite/ORMLite form used by queries.
 * getDataTypesFromJavaClass maps result-column classes to ORMLite DataType values, and
 * convertStringToObject parses raw text back into the matching boxed type; both test the same
 * boxed classes and Date in the same order. getValueOfBoolean and parseBoolean encode booleans as
 * "1"/"0". The class also turns model lists into decorator lists and builds strftime fragments
 * that format millisecond timestamps.
 */
package br.com.lorrono.android.common.util;

import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.gui.decorator.IDecoratorView;
import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqlUtils {

    public static final String BOOLEAN_NULL = "";
    public static final String BOOLEAN_TRUE = "1";
    public static final String BOOLEAN_FALSE = "0";

    /**
     * Returns one DataType per input class, in the same order. isAssignableFrom lets subclasses
     * match, so java.sql.Timestamp maps to DATE_LONG, but primitive classes do not: int.class
     * fails every test and reaches the exception. An empty array gives an empty result.
     */
    public static DataType[] getDataTypesFromJavaClass(final Class<?> clsTypes[]) throws AppSQLException {
        DataType[] resultTypes = new DataType[clsTypes.length];
        for (int i = 0; i < clsTypes.length; i++) {
            if (String.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.STRING;
            } else if (Integer.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.INTEGER;
            } else if (Double.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.DOUBLE;
            } else if (Float.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.FLOAT;
            } else if (Byte.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.BYTE;
            } else if (Short.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.SHORT;
            } else if (Long.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.LONG;
            } else if (Boolean.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.BOOLEAN;
            } else if (Date.class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.DATE_LONG;
            } else if (byte[].class.isAssignableFrom(clsTypes[i])) {
                resultTypes[i] = DataType.BYTE_ARRAY;
            } else {
                // Throws on the first unmapped class, so no partial array is returned.
                throw new AppSQLException("O tipo " + clsTypes[i].getName() + " não possue datatype definido para o resultado.");
            }
        }
        return resultTypes;
    }

    /**
     * Parses a text value into the requested boxed type. byte[] has no branch here,
     * although getDataTypesFromJavaClass maps it, so it throws AppSQLException.
     */
    public static <T> T convertStringToObject(Class<T> clazz, String s) throws Exception {
        try {
            // Valor nulo ou String em branco resultam em null
            if (s == null || (s.trim().isEmpty() && (String.class.isAssignableFrom(clazz) || Boolean.class.isAssignableFrom(clazz)))) {
                return null;
            } else if (String.class.isAssignableFrom(clazz)) {
                return (T) s;
            } else if (Integer.class.isAssignableFrom(clazz)) {
                return (T) new Integer(Integer.parseInt(s));
            } else if (Double.class.isAssignableFrom(clazz)) {
                return (T) new Double(Double.parseDouble(s));
            } else if (Float.class.isAssignableFrom(clazz)) {
                return (T) new Float(Float.parseFloat(s));
            } else if (Byte.class.isAssignableFrom(clazz)) {
                return (T) new Byte(Byte.parseByte(s));
            } else if (Short.class.isAssignableFrom(clazz)) {
                return (T) new Short(Short.parseShort(s));
            } else if (Long.class.isAssignableFrom(clazz)) {
                return (T) new Long(Long.parseLong(s));
            } else if (Boolean.class.isAssignableFrom(clazz)) {
                return (T) new Boolean(parseBoolean(s));
            } else if (Date.class.isAssignableFrom(clazz)) {
                // Date text is read as epoch milliseconds, the same form DATE_LONG stores; for
                // example, "0" gives 1970-01-01T00:00Z.
                return (T) new Date(Long.parseLong(s));
            } else {
                throw new AppSQLException("O tipo " + clazz.getName() + " não possue datatype definido para o resultado.");
            }
        } catch (AppSQLException e) {
            // Rethrown as is, so the unknown-type message is not replaced by the conversion
            // message below.
            throw e;
        } catch (Exception e) {
            // Any parse failure lands here; for example, Integer with "12a" throws
            // NumberFormatException and becomes this AppSQLException.
            throw new AppSQLException("Não foi possível converter o valor " + s + " para o tipo " + clazz.getName());
        }
    }

    /**
     * Transforma uma lista com dados de pojo para decorator.
     *
     * @param <P>
     * @param <D>
     * @param listPojo
     * @param decoratorClass
     * @return
     * @throws AppSQLException
     */
    public static <P extends BaseModel, D extends IDecoratorView> List<D> convertListPojoToListDecorator(List<P> listPojo, Class<D> decoratorClass) throws AppSQLException {
        List<D> listDecorator;
        // A null list yields null rather than an empty list, while an empty list yields an empty
        // ArrayList.
        if (listPojo == null) {
            listDecorator = null;
        } else {
            try {
                listDecorator = new ArrayList<D>();
                for (P p : listPojo) {
                    // newInstance needs an accessible no-argument constructor. Any failure in
                    // creation or applyData aborts the whole conversion, and the partly filled
                    // list is dropped.
                    D dec = decoratorClass.newInstance();
                    dec.applyData(p);
                    listDecorator.add(dec);
                }
            } catch (Exception e) {
                throw new AppSQLException("Erro na conversão da lista de pojo para lista de decorator.", e);
            }
        }
        return listDecorator;
    }

    /**
     * Converte bigint (timestamp) em date truncado, conseguindo obter somente dia
     * mes e ano.
     *
     * @param sqlFieldName
     * @return
     */
    public static String toCharTruncDate(String sqlFieldName) {
        // The column holds milliseconds, divided by 1000 to give the seconds 'unixepoch' expects,
        // and datetime works in UTC; for example, 86400000 yields '02-01-1970'. The surrounding
        // spaces let the fragment be concatenated into a query.
        return " strftime('%d-%m-%Y', datetime(" + sqlFieldName + " / 1000, 'unixepoch')) ";
    }

    public static String toCharDateTime(String sqlFieldName) {
        // Same conversion with the time of day added; for example, 3600000 yields '01-01-1970
        // 01:00:00'.
        return " strftime('%d-%m-%Y %H:%M:%S', datetime(" + sqlFieldName + " / 1000, 'unixepoch')) ";
    }

    /**
     * Adaptador para no sqlite retornar 1 == true ou 0 == false
     *
     * @param value
     * @return
     */
    public static String getValueOfBoolean(Boolean value) {
        return (value != null ? (value ? BOOLEAN_TRUE : BOOLEAN_FALSE) : BOOLEAN_NULL);
    }

    /**
     * Tratamento para o valor booleno (1 == true)
     *
     * @param value
     * @return
     */
    private static boolean parseBoolean(String value) {
        // Accepts both Java's "true" in any case and the SQLite "1", so values written by
        // getValueOfBoolean read back as true; "0" or "yes" give false.
        return Boolean.parseBoolean(value) || BOOLEAN_TRUE.equals(value);
    }
}
