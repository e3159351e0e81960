/*
 * Stores typed system parameters as strings in PARAMETRO_SISTEMA, keyed by parameter name and an
 * optional company id, where a null company means a global parameter. Each typed getter first
 * checks that the requested type equals the parameter's declared type. It then loads the row
 * through getParametroSistema, which creates and persists an empty row when none exists, and
 * parses the stored string. Each setter formats its value as a string and saves it through
 * updateParametroSistema inside a transaction. setParameter accepts a raw string and dispatches on
 * the parameter's declared type.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.text.TextUtils;

import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.ParametroSistema;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;
import br.com.lorrono.comercial.client.saos.enumeration.IEnumParametro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParametrosSistemaController extends AbstractInAppController {

    /**
     * These patterns are used only when a stored date value is not a plain number; the three
     * public date getters choose which one applies.
     */
    private static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");

    public ParametrosSistemaController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * Returns the first matching active row. When no row matches, a new one is created and
     * persisted, so this method only returns null if row creation itself yields null. A null
     * idEmpresa selects the global row through "IS NULL". An empty but non-null idEmpresa takes
     * the "= ?" branch.
     */
    public ParametroSistema getParametroSistema(IEnumParametro enumParam, String idEmpresa) throws AppException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("PARAMETRO_SISTEMA as PARAM ");
        sql.append("WHERE ");
        sql.append("PARAM.FLG_ATIVO = 1 ");
        sql.append("AND PARAM.NOM_PARAM_SISTEMA = ? ");

        List<String> params = new ArrayList<String>();

        params.add(enumParam.getNome());

        if (idEmpresa == null) {
            sql.append("AND PARAM.ID_EMPRESA IS NULL ");
        } else {
            sql.append("AND PARAM.ID_EMPRESA = ? ");
            params.add(idEmpresa);
        }

        List<ParametroSistema> result = getDBHelper().query(ParametroSistema.class, sql.toString(), params.toArray(new String[0]));

        return result != null && result.size() > 0 ? result.get(0) : createParametroSistema(enumParam, idEmpresa);
    }

    /**
     * The row id is the bare name for a global parameter and "name.company" otherwise, so
     * parameter "X" for company "5" gets id "X.5". No value is assigned here, so reading a new row
     * gives back an unset value. endTransaction runs in finally whether or not commitTransaction
     * was reached.
     */
    private ParametroSistema createParametroSistema(IEnumParametro enumParam, String idEmpresa) throws AppException {
        ParametroSistema parametroSistema;

        try {
            beginTransaction();

            parametroSistema = new ParametroSistema();

            if (TextUtils.isEmpty(idEmpresa)) {
                parametroSistema.setId(enumParam.getNome());
            } else {
                parametroSistema.setId(String.format("%s.%s", enumParam.getNome(), idEmpresa));
            }

            parametroSistema.setNome(enumParam.getNome());
            parametroSistema.setAtivo(true);

            if (idEmpresa != null) {
                Empresa empresa = getDBHelper().findById(Empresa.class, idEmpresa);
                parametroSistema.setEmpresa(empresa);
            }

            prepararObjetoAuditoria(parametroSistema);
            getDBHelper().persist(parametroSistema);

            commitTransaction();

        } finally {
            endTransaction();
        }

        return parametroSistema;
    }

    /**
     * Loading or creating the row happens before this method's own transaction begins. For a new
     * parameter, creating the row and setting its value are therefore two separate transactions.
     */
    private void updateParametroSistema(IEnumParametro enumParam, String idEmpresa, String valor) throws AppException {
        ParametroSistema parametroSistema = getParametroSistema(enumParam, idEmpresa);
        try {
            beginTransaction();
            parametroSistema.setValor(valor);
            prepararObjetoAuditoria(parametroSistema);
            getDBHelper().persist(parametroSistema);
            commitTransaction();
        } finally {
            endTransaction();
        }
    }

    /**
     * The requested type must equal the declared type exactly. For example, calling getInteger on
     * a parameter declared as Long throws IllegalArgumentException. A null parameter, or one with
     * a null or empty name, is rejected before any database access.
     */
    private void validateIEnumParametro(IEnumParametro enumParam, Class<?> forcedType) {
        if (enumParam == null || enumParam.getNome() == null || enumParam.getNome().isEmpty()) {
            throw new IllegalArgumentException("O parâmetro de IEnumParametro é obrigatório.");
        }

        if (forcedType != null && !forcedType.equals(enumParam.getTipo())) {
            throw new IllegalArgumentException(String.format("O tipo do retorno '%s' do parâmetro '%s' não é compatível com o tipo '%s' solicitado.",
                    enumParam.getTipo().getName(), enumParam.getNome(), forcedType.getName()));
        }
    }

    /**
     * Tries the stored text as epoch milliseconds first, so "123456" becomes new Date(123456).
     * Only text that fails Long.parseLong goes to the format pattern, and a failed parse there
     * propagates as ParseException. An empty value returns null.
     */
    private Date getDateTime(SimpleDateFormat dateFormat, IEnumParametro parametro, String idEmpresa) throws AppException, ParseException {
        validateIEnumParametro(parametro, Date.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        Date date = null;
        if (paramSis != null && !TextUtils.isEmpty(paramSis.getValor())) {
            String valor = paramSis.getValor();
            Long epoch = null;
            try {
                epoch = Long.parseLong(valor);
            } catch (Exception e) {
                /** ignora **/
            }
            if (epoch == null) {
                // A freshly created row has no value and returns null above, so never reaches here.
                date = dateFormat.parse(valor);
            } else {
                date = new Date(epoch);
            }
        }
        return date;
    }

    /**
     * Stores the date as its millisecond count in decimal, so reading it back always takes the
     * epoch path whatever format the getter passes.
     */
    private void setDateTime(IEnumParametro parametro, String idEmpresa, Date value) throws AppException {
        validateIEnumParametro(parametro, Date.class);
        updateParametroSistema(parametro, idEmpresa, Long.toString(value.getTime()));
    }


    /**
     * Returns the stored text unparsed. For a parameter that was never set, this is the value of
     * the freshly created row, which has none assigned.
     */
    public String getString(IEnumParametro parametro, String idEmpresa) throws AppException {
        validateIEnumParametro(parametro, String.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        String value = null;
        if (paramSis != null) {
            value = paramSis.getValor();
        }
        return value;
    }

    public void setString(IEnumParametro parametro, String idEmpresa, String value) throws AppException {
        validateIEnumParametro(parametro, String.class);
        updateParametroSistema(parametro, idEmpresa, value);
    }

    /**
     * Only a null result is replaced by defaultValue. Non-numeric text still throws
     * NumberFormatException from the other overload.
     */
    public Integer getInteger(IEnumParametro parametro, String idEmpresa, Integer defaultValue) throws AppException {
        Integer integer = getInteger(parametro, idEmpresa);
        if (integer == null) {
            integer = defaultValue;
        }
        return integer;
    }

    public Integer getInteger(IEnumParametro parametro, String idEmpresa) throws AppException {
        validateIEnumParametro(parametro, Integer.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        Integer value = null;
        // Empty values return null instead of failing, so the defaulting overload can apply; the
        // other numeric getters do the same.
        if (paramSis != null && !TextUtils.isEmpty(paramSis.getValor())) {
            // Integer.parseInt throws NumberFormatException for text such as "12a".
            value = Integer.parseInt(paramSis.getValor());
        }
        return value;
    }

    /**
     * The int is stored in decimal, so 42 is saved as "42".
     */
    public void setInteger(IEnumParametro parametro, String idEmpresa, int value) throws AppException {
        validateIEnumParametro(parametro, Integer.class);
        updateParametroSistema(parametro, idEmpresa, Integer.toString(value));
    }

    public Long getLong(IEnumParametro parametro, String idEmpresa) throws AppException {
        validateIEnumParametro(parametro, Long.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        Long value = null;
        if (paramSis != null && !TextUtils.isEmpty(paramSis.getValor())) {
            value = Long.parseLong(paramSis.getValor());
        }
        return value;
    }

    public void setLong(IEnumParametro parametro, String idEmpresa, long value) throws AppException {
        validateIEnumParametro(parametro, Long.class);
        updateParametroSistema(parametro, idEmpresa, Long.toString(value));
    }

    public Double getDouble(IEnumParametro parametro, String idEmpresa) throws AppException {
        validateIEnumParametro(parametro, Double.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        Double value = null;
        if (paramSis != null && !TextUtils.isEmpty(paramSis.getValor())) {
            value = Double.parseDouble(paramSis.getValor());
        }
        return value;
    }

    public void setDouble(IEnumParametro parametro, String idEmpresa, double value) throws AppException {
        validateIEnumParametro(parametro, Double.class);
        // Double.toString may use exponent form, for example 1e7 becomes "1.0E7", which
        // Double.parseDouble in getDouble reads back.
        updateParametroSistema(parametro, idEmpresa, Double.toString(value));
    }

    public Boolean getBoolean(IEnumParametro parametro, String idEmpresa) throws AppException {
        validateIEnumParametro(parametro, Boolean.class);
        ParametroSistema paramSis = getParametroSistema(parametro, idEmpresa);
        Boolean value = null;
        if (paramSis != null) {
            // There is no empty check here. Boolean.parseBoolean returns true only for "true", in
            // any letter case, and false for null or any other text, so a never-set boolean reads
            // false rather than null.
            value = Boolean.parseBoolean(paramSis.getValor());
        }
        return value;
    }

    public void setBoolean(IEnumParametro parametro, String idEmpresa, boolean value) throws AppException {
        validateIEnumParametro(parametro, Boolean.class);
        updateParametroSistema(parametro, idEmpresa, Boolean.toString(value));
    }

    /**
     * The three public date getters differ only in the fallback pattern they pass to the shared
     * reader.
     */
    public Date getDateTime(IEnumParametro parametro, String idEmpresa) throws ParseException, AppException {
        return getDateTime(FORMAT_DATE_TIME, parametro, idEmpresa);
    }

    public Date getDate(IEnumParametro parametro, String idEmpresa) throws ParseException, AppException {
        return getDateTime(FORMAT_DATE, parametro, idEmpresa);
    }

    public Date getTime(IEnumParametro parametro, String idEmpresa) throws ParseException, AppException {
        return getDateTime(FORMAT_TIME, parametro, idEmpresa);
    }

    /**
     * A parameter with no declared type is stored as the raw string through
     * updateParametroSistema, which does no type validation. Any other type is parsed first.
     */
    public void setParameter(EnumParametroSistema parameter, String value, String idEmpresa) throws AppException {
        Class clazz = parameter.getTipo();
        if (clazz == null) {
            updateParametroSistema(parameter, idEmpresa, value);
        } else {
            saveParsedParameter(parameter, value, clazz, idEmpresa);
        }
    }

    /**
     * Only Integer, String and Boolean are handled, and any other declared type raises
     * AppException. Bad integer text throws an unchecked NumberFormatException instead. For
     * Boolean, any text other than "true" is saved as "false".
     */
    private void saveParsedParameter(EnumParametroSistema parametroSistema, String value, Class clazz, String idEmpresa) throws AppException {
        if (clazz == Integer.class) {
            setInteger(parametroSistema, idEmpresa, Integer.parseInt(value));
        } else if (clazz == String.class) {
            setString(parametroSistema, idEmpresa, value);
        } else if (clazz == Boolean.class) {
            setBoolean(parametroSistema, idEmpresa, Boolean.parseBoolean(value));
        } else {
            throw new AppException("Could not save parameter with type: " + clazz.getName());
        }
    }
}
