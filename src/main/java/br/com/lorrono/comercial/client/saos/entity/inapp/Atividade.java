/*
 * Maps one row of the ATIVIDADE table for ORMLite, which builds the object through its implicit
 * no-argument constructor and fills each annotated field from the column named in it. Dates are
 * kept as millisecond longs. The team, activity type and company are stored as id columns and
 * reloaded as whole objects whenever an Atividade is read. The getters and setters only copy
 * values, with no checks, so the NOT NULL columns are enforced by the database when a row is
 * written, not here; toString gives a one-line text for logs.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "ATIVIDADE")
public class Atividade extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * DATE_LONG stores the Date as its getTime() milliseconds in a numeric column, so a null Date
     * becomes a null column.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG, columnName = "DAT_INICIO_PREVISTO")
    private Date dataInicioPrevisto;

    @DatabaseField(canBeNull = true, columnName = "NUM_DURACAO_PREVISTA")
    private Integer duracaoPrevista;

    @DatabaseField(canBeNull = true, columnName = "ID_LEGADO")
    private String idLegado;

    /**
     * Latitude and longitude are boxed and nullable, so an activity can have no position; reading
     * them into a double unboxes the value and throws NullPointerException when it is null.
     */
    @DatabaseField(columnName = "NUM_LATITUDE", canBeNull = true)
    private Double latitude;

    @DatabaseField(columnName = "NUM_LONGITUDE", canBeNull = true)
    private Double longitude;

    @DatabaseField(canBeNull = true, columnName = "NUM_PRIORIDADE")
    private Integer prioridade;

    @DatabaseField(canBeNull = true, columnName = "DSC_ENDERECO_ATIVIDADE")
    private String enderecoAtividade;

    /**
     * codigo and nome may be null in Java but are NOT NULL in the table, so saving an Atividade
     * without them fails in the database.
     */
    @DatabaseField(canBeNull = false, columnName = "COD_ATIVIDADE")
    private String codigo;

    @DatabaseField(canBeNull = false, columnName = "NOM_ATIVIDADE")
    private String nome;

    /**
     * foreign stores only the Equipe's id in ID_EQUIPE, and foreignAutoRefresh makes ORMLite run
     * an extra query for each loaded Atividade to fill the whole Equipe. columnDefinition replaces
     * the generated column type, so the created table gets NOT NULL and a foreign key on
     * EQUIPE(ID). The two reference fields below work the same way.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_EQUIPE", columnDefinition = "VARCHAR NOT NULL REFERENCES EQUIPE(ID)")
    private Equipe equipe;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_TIPO_ATIVIDADE", columnDefinition = "VARCHAR NOT NULL REFERENCES TIPO_ATIVIDADE(ID)")
    private TipoAtividade tipoAtividade;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_EMPRESA", columnDefinition = "VARCHAR NOT NULL REFERENCES EMPRESA(ID)")
    private Empresa empresa;

    /**
     * A nullable Boolean has three states: true, false and null when the flag was never set.
     * getAtividadeAtual may therefore return null.
     */
    @DatabaseField(canBeNull = true, columnName = "FLG_ATIVIDADE_ATUAL")
    private Boolean atividadeAtual;

    /**
     * @return the dataInicioPrevisto
     */
    public Date getDataInicioPrevisto() {
        return this.dataInicioPrevisto;
    }

    /**
     * @param dataInicioPrevisto the data to set
     */
    public void setDataInicioPrevisto(final Date dataInicioPrevisto) {
        this.dataInicioPrevisto = dataInicioPrevisto;
    }

    /**
     * @return the duracaoPrevista
     */
    public Integer getDuracaoPrevista() {
        return this.duracaoPrevista;
    }

    /**
     * @param duracaoPrevista the duracao prevista to set
     */
    public void setDuracaoPrevista(final Integer duracaoPrevista) {
        this.duracaoPrevista = duracaoPrevista;
    }

    public String getIdLegado() {
        return this.idLegado;
    }

    public void setIdLegado(final String idLegado) {
        this.idLegado = idLegado;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    public Integer getPrioridade() {
        return this.prioridade;
    }

    public void setPrioridade(final Integer prioridade) {
        this.prioridade = prioridade;
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return this.codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(final String codigo) {
        this.codigo = codigo;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return this.nome;
    }

    /**
     * @param nome the nome to set
     */
    public void setNome(final String nome) {
        this.nome = nome;
    }

    /**
     * @return the equipe
     */
    public Equipe getEquipe() {
        return this.equipe;
    }

    /**
     * @param equipe the equipe to set
     */
    public void setEquipe(final Equipe equipe) {
        this.equipe = equipe;
    }

    /**
     * @return the tipoAtividade
     */
    public TipoAtividade getTipoAtividade() {
        return this.tipoAtividade;
    }

    /**
     * @param tipoAtividade the tipoAtividade to set
     */
    public void setTipoAtividade(final TipoAtividade tipoAtividade) {
        this.tipoAtividade = tipoAtividade;
    }

    /**
     * @return the empresa
     */
    public Empresa getEmpresa() {
        return this.empresa;
    }

    /**
     * @param empresa the empresa to set
     */
    public void setEmpresa(final Empresa empresa) {
        this.empresa = empresa;
    }

    /**
     * @return the atividadeAtual
     */
    public Boolean getAtividadeAtual() {
        return this.atividadeAtual;
    }

    /**
     * @param atividadeAtual the atividadeAtual to set
     */
    public void setAtividadeAtual(Boolean atividadeAtual) {
        this.atividadeAtual = atividadeAtual;
    }

    /**
     * @return the enderecoAtividade
     */
    public String getEnderecoAtividade() {
        return enderecoAtividade;
    }

    /**
     * @param enderecoAtividade the enderecoAtividade to set
     */
    public void setEnderecoAtividade(String enderecoAtividade) {
        this.enderecoAtividade = enderecoAtividade;
    }

    @Override
    public String toString() {
        // Equipe and empresa are printed by id only, with a null guard, because calling getId on a
        // missing reference would throw. tipoAtividade is appended whole, so its own toString
        // decides that part, and plain concatenation prints "null" when it is absent. For example,
        // a row with codigo "A1" contributes ", codigo='A1'" after the parent's text.
        return super.toString() + ", dataInicioPrevisto=" + this.dataInicioPrevisto + ", duracaoPrevista="
                + this.duracaoPrevista + ", idLegado='" + this.idLegado + '\'' + ", latitude=" + this.latitude
                + ", longitude=" + this.longitude + ", prioridade=" + this.prioridade + ", codigo='" + this.codigo
                + '\'' + ", nome='" + this.nome + '\''
                + ", equipe.id=" + (equipe != null ? equipe.getId() : "null")
                + ", empresa.id=" + (empresa != null ? empresa.getId() : "null")
                + ", atividadeAtual=" + this.atividadeAtual
                + ", tipoAtividade=" + this.tipoAtividade + '}';
    }
}
