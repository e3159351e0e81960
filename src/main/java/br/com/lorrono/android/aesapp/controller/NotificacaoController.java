/*
 * Reads notification data for one device and user from the local database and saves changes to
 * single notifications. Each query is built from SQL lines joined with newlines and run through
 * the database helper. Results come back as maps, with each column typed by a class array listed
 * in select-list order. The grouped summary, the functionality details and the per-functionality
 * list form a drill-down: an id from the summary can be passed back to the other two methods.
 * getWhereClause and its callers share a params list, so the order of values in that list must
 * match the order of the "?" placeholders in the SQL.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.util.TextUtil;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificacaoController extends AbstractInAppController {

    public NotificacaoController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        // Supplies the application-wide AppDBHelper instance obtained for this controller's
        // context.
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * Groups notifications by module and functionality. Because count of a column skips nulls,
     * naoLidas counts the rows with no DAT_LEITURA: 5 notifications with 3 read give total 5 and
     * naoLidas 2. A notification with no functionality falls into a group whose module and
     * functionality ids are null and whose name is 'Outras'. A notification with a functionality
     * is kept only when both that functionality and its module are active.
     */
    public List<Map<String, Object>> getNotificacoesDispositivo(String numDispositivo, String idUsuario) throws AppException {
        String sql =
                TextUtil.join("\n",
                    "select m.id                          as idModulo",
                    "          ,upper(m.NOM_MODULO)       as nomeModulo",
                    "          ,f.ID                          as idFuncionalidade",
                    "          ,ifnull(f.NOM_FUNCIONALIDADE, 'Outras')      as nomeFuncionalidade",
                    "          ,m.NUM_ORDEM                       as ordemModulo",
                    "          ,f.NUM_ORDEM                       as ordemFuncionalidade",
                    "          ,max(n.DAT_ENVIO)              as ultima",
                    "          ,count(1)                      as total",
                    "          ,count(1) - count(n.DAT_LEITURA) as naoLidas",
                    "      from notificacao_Dispositivo n",
                    "inner join dispositivo    d on (d.id = n.ID_DISPOSITIVO)",
                    " left join funcionalidade f on (f.id = n.ID_FUNCIONALIDADE)",
                    " left join modulo         m on (m.id = f.ID_MODULO) ",
                    " left join empresa        e on (e.id = n.ID_EMPRESA)",
                    "     where d.NUM_DISPOSITIVO = ?",
                    "       and n.ID_USUARIO = ?",
                    "       and n.FLG_ATIVO = '1'       ",
                    "       and (n.ID_FUNCIONALIDADE is null or (f.FLG_ATIVO = '1' and m.FLG_ATIVO = '1'))       ",
                    "       and (n.ID_EMPRESA is null or e.FLG_ATIVO = '1')",
                    "  group by m.ID",
                    "          ,m.NOM_MODULO",
                    "          ,f.ID",
                    "          ,ifnull(f.NOM_FUNCIONALIDADE, 'Outras')",
                    "          ,m.NUM_ORDEM",
                    "          ,f.NUM_ORDEM  ",
                    "  order by max(n.DAT_ENVIO) desc",
                    "          ,m.NUM_ORDEM",
                    "          ,f.NUM_ORDEM",
                ";");

        // The nine classes match the nine selected columns in order, so any change to the select
        // list must change this array too. The two arguments fill the device and user
        // placeholders, in that order.
        List<Map<String, Object>> result = getDBHelper().queryMap(
                new Class[]{String.class, String.class, String.class, String.class, Integer.class, Integer.class, Date.class, Integer.class, Integer.class},
                sql,
                numDispositivo, idUsuario);
        return result;
    }

    /**
     * Builds the filter through getWhereClause. An empty or null id produces "f.id is null" and
     * leaves params empty, so the query runs with no arguments.
     */
    public Map<String, Object> getDadosFuncionalidade(String idFuncionalidade) throws AppException {
        List<String> params = new ArrayList<>();
        String sql = TextUtil.join("\n",
            "select ",
            "    f.NOM_FUNCIONALIDADE nomeFuncionalidade,",
            "    upper(m.NOM_MODULO) nomeModulo",
            "from ",
            "    FUNCIONALIDADE f",
            "left join",
            "    MODULO m on m.ID = f.ID_MODULO    ",
            "where ", getWhereClause("    f.id ", idFuncionalidade, params)
        );

        Map<String, Object> result = getDBHelper().querySingleMap(new Class[]{String.class, String.class}, sql, params.toArray(new String[params.size()]));
        return result;
    }

    /**
     * The device and user values are added first because their placeholders come before the
     * optional functionality placeholder, which getWhereClause appends third. An empty
     * idFuncionalidade instead matches notifications with no functionality, which is the 'Outras'
     * group from getNotificacoesDispositivo.
     */
    public List<Map<String, Object>> getNotificacoesFuncionalidade(String idFuncionalidade, String numDispositivo, String idUsuario) throws AppException {
        List<String> params = new ArrayList<>();
        params.add(numDispositivo);
        params.add(idUsuario);

        String sql = TextUtil.join("\n",
            "select ",
            "    n.id id,",
            "    n.DSC_TITULO titulo,",
            "    n.DSC_MENSAGEM mensagem,",
            "    n.DAT_ENVIO dataEnvio,",
            "    n.DAT_LEITURA dataLeitura,",
            "    e.NOM_EMPRESA empresa",
            "    ",
            "from ",
            "    NOTIFICACAO_DISPOSITIVO n",
            "inner join ",
            "    DISPOSITIVO d on d.ID = n.ID_DISPOSITIVO",
            "left join",
            "    EMPRESA e on e.ID = n.ID_EMPRESA",
            "where ",
            "    n.FLG_ATIVO = '1'",
            "    and d.NUM_DISPOSITIVO = ?",
            "    and n.ID_USUARIO = ?",
            "    and (n.ID_EMPRESA is null or e.FLG_ATIVO = '1')", getWhereClause("and n.ID_FUNCIONALIDADE", idFuncionalidade, params),
            "order by n.DAT_ENVIO desc;"
        );

        List<Map<String, Object>> result = getDBHelper().queryMap(
            new Class[] {String.class, String.class, String.class, Date.class, Date.class, String.class},
            sql,
            params.toArray(new String[params.size()]));

        return result;
    }

    /**
     * Returns a condition fragment and may add a value to params as a side effect. For example,
     * ("and n.ID_FUNCIONALIDADE", "7", params) returns "and n.ID_FUNCIONALIDADE = ?" and adds "7"
     * to params. With "" or null it returns "... is null" and params is unchanged.
     */
    private String getWhereClause(String attr, String value, List<String> params) {
        String clause;
        if (TextUtils.isEmpty(value)) {
            clause = attr + " is null";

        } else {
            clause = attr + " = ?";
            params.add(value);
        }

        return clause;
    }

    public NotificacaoDispositivo getNotificacaoDispositivo(String idNotificacao) throws AppException {
        return getDBHelper().findById(NotificacaoDispositivo.class, idNotificacao);
    }

    public void updateNotificacao(NotificacaoDispositivo notificacaoDispositivo) throws AppException {
        // Runs the inherited audit preparation on the entity before persisting it.
        prepararObjetoAuditoria(notificacaoDispositivo);
        getDBHelper().persist(notificacaoDispositivo);
    }

    /**
     * Takes the device id and the current user from their utilities, not from parameters. It
     * counts only rows with no DAT_LEITURA, and unlike the other queries it also requires the
     * device row to be active.
     */
    public Integer getQtdNotificacoesNaoLidas() throws AppException {
        String sql =
                TextUtil.join("\n",
                    "select count(1)",
                    "from NOTIFICACAO_DISPOSITIVO n",
                    "inner join DISPOSITIVO d on d.id = n.ID_DISPOSITIVO and d.FLG_ATIVO = 1",
                    "left join FUNCIONALIDADE f on f.id = n.ID_FUNCIONALIDADE",
                    "left join MODULO m on m.id = f.ID_MODULO",
                    "left join EMPRESA e on e.id = n.ID_EMPRESA",
                    "where ",
                    "n.FLG_ATIVO = 1",
                    "and d.NUM_DISPOSITIVO = ?",
                    "and n.ID_USUARIO = ?",
                    "and n.DAT_LEITURA is null",
                    "and (n.ID_FUNCIONALIDADE is null or (f.FLG_ATIVO = '1' and m.FLG_ATIVO = '1'))",
                    "and (n.ID_EMPRESA is null or e.FLG_ATIVO = '1')");

        Object[] ret = getDBHelper().querySingleResult(
                new Class[] {Integer.class},
                sql,
                DeviceInformationUtil.getInstance().getDeviceId(getContext()), AutenticacaoUsuarioController.getCurrentIdUsuario(getContext())
        );

        // A count with no group by always returns exactly one row, so the first column of that row
        // holds the total.
        return (Integer) ret[0];
    }

}
