/*
 * Reads a company's teams, team types, activity types and activities from the local database, and
 * saves teams. Most methods run one query through the DB helper. fetchEquipes instead builds a
 * large SQLite statement from strings and Runnables. Each Runnable appends bind values to a shared
 * list right after the text holding its placeholders, so the list order matches the '?' order when
 * queryMap runs. Filter values come from the EquipeDataHandler's system parameters: day and hour
 * counts and switches are written into the SQL text, while ids, coordinates and the range in km
 * are bound.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.util.TextUtil;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Auditoria;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoAtividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.TipoEquipe;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EquipeController extends AbstractInAppController {

    public EquipeController(final Context context) {
        super(context);
    }

    @Override
    protected AppDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    public List<TipoEquipe> fetchTipoEquipe(String idEmpresa) throws AppException {
        return fetchAll(TipoEquipe.class, "TIPO_EQUIPE", idEmpresa);
    }

    public List<TipoAtividade> fetchTipoAtividade(String idEmpresa) throws AppException {
        return fetchAll(TipoAtividade.class, "TIPO_ATIVIDADE", idEmpresa);
    }

    /**
     * entityName becomes part of the SQL text, and both callers pass fixed table names; idEmpresa
     * is the one bind value. Only rows with flg_ativo = 1 come back.
     */
    private <T extends Auditoria> List<T> fetchAll(Class<T> clazz, String entityName, String idEmpresa) throws AppException {
        String sql = TextUtil.join("\n",
                "select *",
                "from"  , entityName,
                "where flg_ativo = 1 " +
                "  and ID_EMPRESA = ?");

        return getDBHelper().query(clazz, sql, idEmpresa);
    }

    public TipoEquipe getTipoEquipeByID(String id) throws AppException {
        return getDBHelper().findById(TipoEquipe.class, id);
    }

    public TipoAtividade getTipoAtividadeByID(String id) throws AppException {
        return getDBHelper().findById(TipoAtividade.class, id);
    }

    public Equipe getEquipe(String id) throws AppException {
        return getDBHelper().findById(Equipe.class, id);
    }

    public void salvarEquipe(Equipe equipe) throws AppException {
        getDBHelper().persist(equipe);
    }

    public Atividade getAtividadeById(String atividadeId) throws Exception {
        return getDBHelper().findById(Atividade.class, atividadeId);
    }

    /**
     * Two selects are joined by union. The first keeps the company's active teams and narrows them
     * either by team number or by the full filter set. The second always adds the company's
     * reserved or followed teams with an AZUL image. union drops duplicate rows, and order by
     * distancia sorts the whole result nearest first. Bind order: 4 coordinates and the company
     * id; then the number, or N activity types, M team types, 4 coordinates and 2 km values; then
     * 4 coordinates and the company id again.
     */
    public List<Map<String, String>> fetchEquipes(final EquipeDataHandler handler) throws AppException {
        // Runnables passed to join fill the bind parameters in the order of the placeholders
        final List<String> parametros = new ArrayList<String>();
        // imagem: reserved or followed teams get AZUL, and teams with both a reserve device and a
        // reserve user set get CINZA. The rest are graded by last inspection against now minus
        // DIAS_SEM_INSPECAO_ATENCAO and DIAS_SEM_INSPECAO_URGENTE days. With 7 and 15, an
        // inspection 3 days ago gives VERDE, 10 days gives AMARELO, and 20 days or none gives
        // VERMELHO. A nonzero flg_deslocamento adds _D. Inspection times are in milliseconds,
        // hence the /1000 before unixepoch. distancia is the squared difference in degrees;
        // leaving out the square root does not change the sort order.
        String query = TextUtil.join("\n",
                "select distinct e.id id",
                "               ,e.cod_equipe codigo",
                "               ,e.nom_equipe nome",
                "               ,e.num_equipe numero",
                "               ,te.nom_tipo_equipe tipoEquipe",
                "               ,ta.id idTipoAtividade",
                "               ,a.dsc_endereco_atividade enderecoAtividade",
                "               ,ta.flg_permite_inspecao permiteInspecao",
                "               ,a.cod_atividade codigoAtividade",
                "               ,a.nom_atividade nomeAtividade",
                "               ,a.dat_inicio_previsto inicioPrevisto",
                "               ,a.num_duracao_prevista duracaoPrevista",
                "               ,e.dat_ultima_atualizacao ultimaAtualizacao",
                "               ,e.dat_ultima_inspecao ultimaInspecao",
                "               ,e.num_latitude latitude",
                "               ,e.num_longitude longitude",
                "               ,a.num_latitude latitudeAtividade",
                "               ,a.num_longitude longitudeAtividade",
                "               ,e.flg_reservada reservada",
                "               ,e.flg_em_acompanhamento emAcompanhamento",
                "               ,e.id_dispositivo_reserva dispositivoReserva",
                "               ,e.id_usuario_reserva usuarioReserva",
                "               ,e.dat_reserva dataReserva",
                "               ,e.dat_acompanhamento dataAcompanhamento",
                "               ,e.flg_deslocamento emDeslocamento",
                "               ,case when (e.flg_reservada = 1 or e.flg_em_acompanhamento = 1) then",
                "                     -- reservada",
                "                     case when (e.flg_deslocamento = 0) then 'AZUL' else 'AZUL_D' end",
                "                else",
                "                     case when (e.id_dispositivo_reserva is not null and e.id_usuario_reserva is not null) then",
                "                          -- Reservada por outro dispositivo e usuÃ¡rio",
                "                          case when (e.flg_deslocamento = 0) then 'CINZA' else 'CINZA_D' end",
                "                     else",
                "                          case when (datetime(e.dat_ultima_inspecao/1000, 'unixepoch', 'localtime') > datetime(current_timestamp, 'localtime', " +
                                                         getArgumentDay(handler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_ATENCAO), true) + ")) then",
                "                               -- Normal (equipe.diasSemInspecaoAtencao)",
                "                               case when (e.flg_deslocamento = 0) then 'VERDE' else 'VERDE_D' end",
                "                          else",
                "                               case when (datetime(e.dat_ultima_inspecao/1000, 'unixepoch', 'localtime')",
                "                                  between datetime(current_timestamp, 'localtime', " + getArgumentDay(handler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE), true) + ")" +
                                                         " and datetime(current_timestamp, 'localtime', " + getArgumentDay(handler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_ATENCAO), true) + ")) then",
                "                                    -- AtenÃ§Ã£o (equipe.diasSemInspecaoUrgente e equipe.diasSemInspecaoAtencao)",
                "                                    case when (e.flg_deslocamento = 0) then 'AMARELO' else 'AMARELO_D' end",
                "                               else",
                "                                   case when ((datetime(e.dat_ultima_inspecao/1000, 'unixepoch', 'localtime') < datetime(current_timestamp, 'localtime', " + getArgumentDay(handler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE), true) + ")) or e.dat_ultima_inspecao is null) then",
                "                                        -- Urgente (equipe.diasSemInspecaoUrgente)",
                "                                        case when (e.flg_deslocamento = 0) then 'VERMELHO' else 'VERMELHO_D' end",
                "                                   else",
                "                                        'ERRO!'",
                "                                   end",
                "                               end",
                "                          end",
                "                     end",
                "                end as imagem",
                "               ,((? - e.num_latitude ) * (? - e.num_latitude)) + ((? - e.num_longitude) * (? - e.num_longitude)) as distancia",
                                  getRunnableEquipeLatitude(handler, parametros),
                                  getRunnableEquipeLatitude(handler, parametros),
                                  getRunnableEquipeLongitude(handler, parametros),
                                  getRunnableEquipeLongitude(handler, parametros),
                "               ,(select count(1)",
                "               from ATIVIDADE a",
                "               where a.FLG_ATIVO = '1'",
                "               and a.NUM_LATITUDE is not null",
                "               and a.NUM_LONGITUDE is not null",
                "               and a.ID_EQUIPE = e.id) qtdAtividadesComLocalizacao",
                "           from equipe         e",
                "     inner join tipo_equipe    te on (te.id = e.id_tipo_equipe)",
                "      left join atividade      a  on (a.id_equipe = e.id and a.flg_atividade_atual)",
                "      left join tipo_atividade ta on (ta.id = a.id_tipo_atividade)",
                "          where ",
                "            e.flg_ativo = 1 ",
                "            and e.id_empresa = ? ",
                                  getRunnableEquipeEmpresa(handler, parametros)
        );

        // A team number replaces every other filter in the first select, including dates and
        // distance; only the company and active conditions remain.
        if (handler.getNumeroEquipe() != null) {
            query = TextUtil.join("\n",
                        query,
                        " and e.num_equipe = ? ",
                          getRunnableEquipeNumero(handler, parametros)
            );
        } else {
            // Each switch yields either a condition or an SQL line comment. Those comments end
            // only at the newline that join adds, so the newline separator matters. A non-empty
            // TIPOS_ATIVIDADE list, or the inspection switch, also drops teams with no current
            // activity, since their a and ta columns are null. Dates: the last inspection must be
            // at least DIAS_SEM_INSPECAO days ago or absent, and the last update within
            // HORAS_ATUALIZACAO hours. The range counts 111 km per degree: KM_ABRANGENCIA 150
            // allows a squared distance up to (150/111)^2 ≈ 1.83.
            query = TextUtil.join("\n",
                        query,
                        getWhereInClause("and a.id_tipo_atividade", handler.lerParametro(EnumParametroSistema.TIPOS_ATIVIDADE)),
                                getRunnableInClause(handler.lerParametro(EnumParametroSistema.TIPOS_ATIVIDADE), parametros),
                                getWhereClausePermiteInspecao(handler),
                                getWhereClauseReserva(handler),
                                getWhereInClause("and e.id_tipo_equipe", handler.lerParametro(EnumParametroSistema.TIPOS_EQUIPE)),
                                getRunnableInClause(handler.lerParametro(EnumParametroSistema.TIPOS_EQUIPE), parametros),
                                getWhereClauseDeslocamento(handler),
                    "            and (datetime(e.dat_ultima_inspecao/1000, 'unixepoch', 'localtime') <= datetime(current_timestamp, 'localtime', " + getArgumentDay(handler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO), true) + ")",
                    "              or dat_ultima_inspecao is null) ----------------------------------------------------------------------------------------------- filtroEquipe.diasSemInspecao (0 Dias)",

                    "            and datetime(e.dat_ultima_atualizacao/1000, 'unixepoch', 'localtime') >= datetime(current_timestamp, 'localtime', " + getArgumentHour(handler.lerParametro(EnumParametroSistema.HORAS_ATUALIZACAO), true) + ") -- filtroEquipe.horasAtualizacao (120 horas)",

                    "            and ((? - e.num_latitude ) * (? - e.num_latitude)) +", getRunnableEquipeLatitude(handler, parametros),
                        getRunnableEquipeLatitude(handler, parametros),
                    "                ((? - e.num_longitude) * (? - e.num_longitude)) <= (? / 111.0) * (? / 111.0) ------------------------------ filtroEquipe.kmAbrangencia (150km)",
                        getRunnableEquipeLongitude(handler, parametros),
                        getRunnableEquipeLongitude(handler, parametros),
                        getRunnableEquipeKmAbrangencia(handler, parametros),
                        getRunnableEquipeKmAbrangencia(handler, parametros)
            );
        }

        // The second select binds its own 4 coordinates and company id. It must list the same
        // columns in the same order as the first for the union to line up.
        query = TextUtil.join("\n",
                query,
                "union",
                " select distinct e.id id",
                "               ,e.cod_equipe codigo",
                "               ,e.nom_equipe nome",
                "               ,e.num_equipe numero",
                "               ,te.nom_tipo_equipe tipoEquipe",
                "               ,ta.id idTipoAtividade",
                "               ,a.dsc_endereco_atividade enderecoAtividade",
                "               ,ta.flg_permite_inspecao permiteInspecao",
                "               ,a.cod_atividade codigoAtividade",
                "               ,a.nom_atividade nomeAtividade",
                "               ,a.dat_inicio_previsto inicioPrevisto",
                "               ,a.num_duracao_prevista duracaoPrevista",
                "               ,e.dat_ultima_atualizacao ultimaAtualizacao",
                "               ,e.dat_ultima_inspecao ultimaInspecao",
                "               ,e.num_latitude latitude",
                "               ,e.num_longitude longitude",
                "               ,a.num_latitude latitudeAtividade",
                "               ,a.num_longitude longitudeAtividade",
                "               ,e.flg_reservada reservada",
                "               ,e.flg_em_acompanhamento emAcompanhamento",
                "               ,e.id_dispositivo_reserva dispositivoReserva",
                "               ,e.id_usuario_reserva usuarioReserva",
                "               ,e.dat_reserva dataReserva",
                "               ,e.dat_acompanhamento dataAcompanhamento",
                "               ,e.flg_deslocamento emDeslocamento",
                "               ,case when (e.flg_deslocamento = 0) then 'AZUL' else 'AZUL_D' end as imagem               ",
                "               ,((? - e.num_latitude ) * (? - e.num_latitude)) + ((? - e.num_longitude) * (? - e.num_longitude)) as distancia",
                                  getRunnableEquipeLatitude(handler, parametros),
                                  getRunnableEquipeLatitude(handler, parametros),
                                  getRunnableEquipeLongitude(handler, parametros),
                                  getRunnableEquipeLongitude(handler, parametros),
                "               ,(select count(1)",
                "               from ATIVIDADE a",
                "               where a.FLG_ATIVO = '1'",
                "               and a.NUM_LATITUDE is not null",
                "               and a.NUM_LONGITUDE is not null",
                "               and a.ID_EQUIPE = e.id) qtdAtividadesComLocalizacao",
                "           from equipe         e",
                "     inner join tipo_equipe    te on (te.id = e.id_tipo_equipe)",
                "      left join atividade      a  on (a.id_equipe = e.id and a.flg_atividade_atual)",
                "      left join tipo_atividade ta on (ta.id = a.id_tipo_atividade)",
                "          where (e.flg_reservada = 1 or e.flg_em_acompanhamento = 1) ",
                "            and e.flg_ativo = 1 -- Equipe Ativa",
                "            and e.id_empresa = ? -- Empresa",
                                  getRunnableEquipeEmpresa(handler, parametros),
                "       order by distancia "
        );

        // Every value, coordinates and numbers included, is bound as a string, in the order the
        // Runnables added them.
        return getDBHelper().queryMap(query, parametros.toArray(new String[parametros.size()]));
    }

    /**
     * Reads the company id when the Runnable runs, not when it is created.
     */
    private Runnable getRunnableEquipeEmpresa(final EquipeDataHandler handler, final List<String> parametros) {
        return new Runnable() {
            @Override
            public void run() {
                parametros.add(handler.getIdEmpresa());
            }
        };
    }

    /**
     * String.valueOf renders the team number as text; fetchEquipes only builds this Runnable after
     * checking that the number is not null.
     */
    private Runnable getRunnableEquipeNumero(final EquipeDataHandler handler, final List<String> parametros) {
        return new Runnable() {
            @Override
            public void run() {
                parametros.add(String.valueOf(handler.getNumeroEquipe()));
            }
        };
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. A null or any other value
     * leaves the filter off and puts a comment line in its place. The two methods below follow the
     * same rule.
     */
    private String getWhereClauseDeslocamento(final EquipeDataHandler handler) throws AppException {
        String ret;
        if (Boolean.parseBoolean(handler.lerParametro(EnumParametroSistema.SOMENTE_EM_ATIVIDADE))) {
            ret = "and e.flg_deslocamento = 0";
        } else {
            ret = "-- filtroEquipe.somenteEmAtividade";
        }
        return ret;
    }

    /**
     * When on, keeps only teams that are not reserved and have no reserve device and no reserve
     * user recorded.
     */
    private String getWhereClauseReserva(final EquipeDataHandler handler) throws AppException {
        String ret;
        if (Boolean.parseBoolean(handler.lerParametro(EnumParametroSistema.RESERVA_DISPONIVEL))) {
            ret = "             and (e.flg_reservada = 0 and e.id_dispositivo_reserva is null and e.id_usuario_reserva is null) ";
        } else {
            ret = "-- filtroEquipe.reservaDisponivel";
        }
        return ret;
    }

    private String getWhereClausePermiteInspecao(final EquipeDataHandler handler) throws AppException {
        String ret;
        if (Boolean.parseBoolean(handler.lerParametro(EnumParametroSistema.SOMENTE_ATIVIDADE_PERMITE_INSPECAO))) {
            ret = "             and ta.flg_permite_inspecao = 1";
        } else {
            ret = "-- filtroEquipe.somenteAtividadePermiteInspecao";
        }
        return ret;
    }

    /**
     * The km value is read here, when the Runnable is made, while the coordinate Runnables read
     * the handler when they run. fetchEquipes makes two of these, one per km placeholder.
     */
    private Runnable getRunnableEquipeKmAbrangencia(final EquipeDataHandler handler, final List<String> parametros) throws AppException {
        final String value = handler.lerParametro(EnumParametroSistema.KM_ABRANGENCIA);
        return new Runnable() {
            @Override
            public void run() {
                parametros.add(value);
            }
        };
    }

    /**
     * Calls toString on the handler's latitude at each run. fetchEquipes makes a separate Runnable
     * for every latitude placeholder, two per squared term.
     */
    private Runnable getRunnableEquipeLatitude(final EquipeDataHandler handler, final List<String> parametros) {
        return new Runnable() {
            @Override
            public void run() {
                parametros.add(handler.getLatitude().toString());
            }
        };
    }

    private Runnable getRunnableEquipeLongitude(final EquipeDataHandler handler, final List<String> parametros) {
        return new Runnable() {
            @Override
            public void run() {
                parametros.add(handler.getLongitude().toString());
            }
        };
    }

    private String getArgumentHour(String value, boolean minus) {
        return getArgumentDate(value, "Hours", minus);
    }

    private String getArgumentDay(String value, boolean minus) {
        return getArgumentDate(value, "Days", minus);
    }

    /**
     * Builds a quoted SQLite date modifier that is written into the SQL, not bound: "7" with Days
     * and minus true gives '-7 Days'. Integer.parseInt throws NumberFormatException on null, empty
     * or non-integer text, and the exception propagates out of fetchEquipes. Every caller passes
     * minus true.
     */
    private String getArgumentDate(String daysAsString, String unit, boolean minus) {
        Integer days = Integer.parseInt(daysAsString);

        String format;
        if (minus) {
            format = "'-%d %s'";
        } else {
            format = "'%d %s'";
        }

        return String.format(format, days, unit);
    }

    /**
     * Turns a comma-separated list into one placeholder per item: "3,5,8" with "and
     * e.id_tipo_equipe" gives "and e.id_tipo_equipe in (?,?,?)". A null or empty list gives the
     * comment line "-- attr --", adding no condition and no placeholder. The split must match
     * getRunnableInClause, which binds the same pieces.
     */
    private String getWhereInClause(String attr, String value) {
        String ret;
        if (TextUtils.isEmpty(value)) {
            ret = String.format("-- %s --", attr);
        } else {
            String[] values = value.split(",");

            Object[] placeHolders = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                placeHolders[i] = "?";
            }

            ret = String.format("%s in (%s)", attr, TextUtil.join(",", placeHolders));
        }

        return ret;
    }

    /**
     * Splits when run, by the same rule, and adds nothing for a null or empty list, matching the
     * comment line that replaces the IN clause.
     */
    private Runnable getRunnableInClause(final String values, final List<String> parametros) {
        return new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(values)) {
                    String[] array = values.split(",");
                    Collections.addAll(parametros, array);
                }
            }
        };
    }

    /**
     * Returns the team's active activities not flagged current, earliest planned start first, with
     * ties broken by NUM_PRIORIDADE.
     */
    public List<Atividade> getProximasAtividadesEquipe(String idEquipe) throws AppException {
        final String sql = TextUtil.join("\n",
                "select a.*",
                "from ATIVIDADE a",
                "where",
                "    a.FLG_ATIVO = '1'",
                "    and a.FLG_ATIVIDADE_ATUAL = '0'",
                "    and a.ID_EQUIPE = ?",
                "order by a.DAT_INICIO_PREVISTO, a.NUM_PRIORIDADE");

        return getDBHelper().query(Atividade.class, sql, idEquipe);
    }

    /**
     * Selects by FLG_ATIVIDADE_ATUAL = '1', the flag fetchEquipes joins on to attach a team's
     * activity.
     */
    public Atividade getAtividadeAtualEquipe(String idEquipe) throws AppException {
        final String sql = TextUtil.join("\n",
                "select a.*",
                "from ATIVIDADE a",
                "where",
                "    a.FLG_ATIVO = '1'",
                "    and a.FLG_ATIVIDADE_ATUAL = '1'",
                "    and a.ID_EQUIPE = ?");

        return getDBHelper().querySingleResultObject(Atividade.class, sql, idEquipe);
    }

    /**
     * Ignores the current flag and returns every active activity with both coordinates: the same
     * rows fetchEquipes counts as qtdAtividadesComLocalizacao.
     */
    public List<Atividade> getAtividadesLocalizaveisEquipe(String idEquipe) throws AppException {
        final String sql = TextUtil.join("\n",
                "select a.*",
                "from ATIVIDADE a",
                "where",
                "    a.FLG_ATIVO = '1'",
                "    and a.NUM_LATITUDE is not null",
                "    and a.NUM_LONGITUDE is not null",
                "    and a.ID_EQUIPE = ?",
                "order by a.DAT_INICIO_PREVISTO, a.NUM_PRIORIDADE");

        return getDBHelper().query(Atividade.class, sql, idEquipe);
    }
}
