/*
 * Maps one row of the EQUIPE table for ORMLite, describing a team, its position and distance, its
 * travel, monitoring and reservation state, and several timestamps. The company and team type are
 * foreign references saved as id columns and refreshed into full objects on each read. Each
 * accessor just reads or writes its field, so no rule linking one field to another is kept here.
 * NOT NULL columns are enforced by the database on write, and toString renders the fields in one
 * line for logging.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "EQUIPE")
public class Equipe extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * DATE_LONG keeps the Date as epoch milliseconds in a numeric column. dataReserva,
     * ultimaAtualizacao and ultimaInspecao use the same mapping.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG, columnName = "DAT_ACOMPANHAMENTO")
    private Date dataAcompanhamento;

    /**
     * No canBeNull is given, so ORMLite's default lets these columns be null; kmDistancia,
     * latitude and longitude can all come back null from a read.
     */
    @DatabaseField(columnName = "NUM_KM_DISTANCIA")
    private Integer kmDistancia;

    @DatabaseField(columnName = "NUM_LATITUDE")
    private Double latitude;

    @DatabaseField(columnName = "NUM_LONGITUDE")
    private Double longitude;

    /**
     * The reservation details (device, reservation and user ids, plus dataReserva) are nullable,
     * while reservada below is NOT NULL. No setter here ties them together, so keeping the flag
     * and the details consistent is left to the code that calls these setters.
     */
    @DatabaseField(columnName = "ID_DISPOSITIVO_RESERVA")
    private String idDispositivoReserva;

    @DatabaseField(columnName = "ID_RESERVA")
    private String idReserva;

    @DatabaseField(columnName = "ID_USUARIO_RESERVA")
    private String idUsuarioReserva;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG, columnName = "DAT_RESERVA")
    private Date dataReserva;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG, columnName = "DAT_ULTIMA_ATUALIZACAO")
    private Date ultimaAtualizacao;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG, columnName = "DAT_ULTIMA_INSPECAO")
    private Date ultimaInspecao;

    @DatabaseField(canBeNull = false, columnName = "COD_EQUIPE")
    private String codigo;

    /**
     * The three FLG flags are boxed Boolean but map to NOT NULL columns. A new Equipe has them
     * null until they are set, and inserting it that way fails in the database.
     */
    @DatabaseField(canBeNull = false, columnName = "FLG_DESLOCAMENTO")
    private Boolean deslocamento;

    @DatabaseField(canBeNull = false, columnName = "FLG_EM_ACOMPANHAMENTO")
    private Boolean emAcompanhamento;

    @DatabaseField(canBeNull = false, columnName = "NOM_EQUIPE")
    private String nome;

    @DatabaseField(canBeNull = false, columnName = "FLG_RESERVADA")
    private Boolean reservada;

    /**
     * Both references store only the target id. foreignAutoRefresh issues one more query per
     * loaded team for each of them, and columnDefinition gives the created column its NOT NULL and
     * REFERENCES clause.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_EMPRESA", columnDefinition = "VARCHAR NOT NULL REFERENCES EMPRESA(ID)")
    private Empresa empresa;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_TIPO_EQUIPE", columnDefinition = "VARCHAR NOT NULL REFERENCES TIPO_EQUIPE(ID)")
    private TipoEquipe tipoEquipe;

    /**
     * Unlike the legacy id in Atividade, this idLegado is NOT NULL, so every team row needs one
     * before it is saved.
     */
    @DatabaseField(canBeNull = false, columnName = "ID_LEGADO")
    private String idLegado;

    /**
     * No canBeNull is given, so the column accepts null and getNumeroEquipe may return null.
     */
    @DatabaseField(columnName = "NUM_EQUIPE")
    private Integer numeroEquipe;

    /**
     * @return the idDispositivoReserva
     */
    public String getIdDispositivoReserva() {
        return this.idDispositivoReserva;
    }

    /**
     * @param idDispositivoReserva the idDispositivoReserva to set
     */
    public void setIdDispositivoReserva(final String idDispositivoReserva) {
        this.idDispositivoReserva = idDispositivoReserva;
    }

    /**
     * @return the idReserva
     */
    public String getIdReserva() {
        return this.idReserva;
    }

    /**
     * @param idReserva the idReserva to set
     */
    public void setIdReserva(final String idReserva) {
        this.idReserva = idReserva;
    }

    /**
     * @return the idUsuarioReserva
     */
    public String getIdUsuarioReserva() {
        return this.idUsuarioReserva;
    }

    /**
     * @param idUsuarioReserva the idUsuarioReserva to set
     */
    public void setIdUsuarioReserva(final String idUsuarioReserva) {
        this.idUsuarioReserva = idUsuarioReserva;
    }

    /**
     * @return the kmDistancia
     */
    public Integer getKmDistancia() {
        return this.kmDistancia;
    }

    /**
     * @param kmDistancia the kmDistancia to set
     */
    public void setKmDistancia(final Integer kmDistancia) {
        this.kmDistancia = kmDistancia;
    }

    /**
     * @return the latitude
     */
    public Double getLatitude() {
        return this.latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return the longitude
     */
    public Double getLongitude() {
        return this.longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the ultimaAtualizacao
     */
    public Date getUltimaAtualizacao() {
        return this.ultimaAtualizacao;
    }

    /**
     * @param ultimaAtualizacao the ultimaAtualizacao to set
     */
    public void setUltimaAtualizacao(final Date ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    /**
     * @return the ultimaInspecao
     */
    public Date getUltimaInspecao() {
        return this.ultimaInspecao;
    }

    /**
     * @param ultimaInspecao the ultimaInspecao to set
     */
    public void setUltimaInspecao(final Date ultimaInspecao) {
        this.ultimaInspecao = ultimaInspecao;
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
     * @return the deslocamento
     */
    public Boolean getDeslocamento() {
        return this.deslocamento;
    }

    /**
     * @param deslocamento the deslocamento to set
     */
    public void setDeslocamento(final Boolean deslocamento) {
        this.deslocamento = deslocamento;
    }

    /**
     * @return the emAcompanhamento
     */
    public Boolean getEmAcompanhamento() {
        return this.emAcompanhamento;
    }

    /**
     * @param emAcompanhamento the emAcompanhamento to set
     */
    public void setEmAcompanhamento(final Boolean emAcompanhamento) {
        this.emAcompanhamento = emAcompanhamento;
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
     * @return the reservada
     */
    public Boolean getReservada() {
        // Returns the boxed flag as stored. A test such as if (getReservada()) unboxes it and
        // throws NullPointerException on a team built in code whose flag was never set.
        return this.reservada;
    }

    /**
     * @param reservada the reservada to set
     */
    public void setReservada(final Boolean reservada) {
        this.reservada = reservada;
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
     * After a read, foreignAutoRefresh has already filled the whole TipoEquipe; on an instance
     * built in code, this returns whatever was last set.
     */
    public TipoEquipe getTipoEquipe() {
        return this.tipoEquipe;
    }

    public void setTipoEquipe(final TipoEquipe tipoEquipe) {
        this.tipoEquipe = tipoEquipe;
    }

    /**
     * @return the numeroEquipe
     */
    public Integer getNumeroEquipe() {
        return this.numeroEquipe;
    }

    /**
     * @param numeroEquipe the numeroEquipe to set
     */
    public void setNumeroEquipe(final Integer numeroEquipe) {
        this.numeroEquipe = numeroEquipe;
    }

    /**
     * @return the idLegado
     */
    public String getIdLegado() {
        return this.idLegado;
    }

    /**
     * @param idLegado the idLegado to set
     */
    public void setIdLegado(final String idLegado) {
        this.idLegado = idLegado;
    }

    /**
     * @return the dataReserva
     */
    public Date getDataReserva() {
        return this.dataReserva;
    }

    /**
     * @param dataReserva the dataReserva to set
     */
    public void setDataReserva(final Date dataReserva) {
        this.dataReserva = dataReserva;
    }

    /**
     * @return the dataAcompanhamento
     */
    public Date getDataAcompanhamento() {
        return this.dataAcompanhamento;
    }

    /**
     * @param dataAcompanhamento the dataAcompanhamento to set
     */
    public void setDataAcompanhamento(final Date dataAcompanhamento) {
        this.dataAcompanhamento = dataAcompanhamento;
    }

    @Override
    public String toString() {
        // Dates are printed through Date.toString in the JVM's default time zone, not as the
        // stored milliseconds. Empresa is printed by id with a null guard, since getId on a
        // missing company would throw, while tipoEquipe is appended whole through its own
        // toString.
        return super.toString() + ", idDisponibilidadeReserva='" + this.idDispositivoReserva + '\'' + ", idReserva='"
                + this.idReserva + '\'' + ", idUsuarioReserva='" + this.idUsuarioReserva + '\'' + ", kmDistancia="
                + this.kmDistancia + ", latitude=" + this.latitude + ", longitude=" + this.longitude
                + ", ultimaAtualizacao=" + this.ultimaAtualizacao + ", ultimaInspecao=" + this.ultimaInspecao
                + ", codigo='" + this.codigo + '\'' + ", deslocamento=" + this.deslocamento + ", emAcompanhamento="
                + this.emAcompanhamento + ", nome='" + this.nome + '\'' + ", reservada=" + this.reservada
                + ", tipoEquipe=" + this.tipoEquipe + ", idLegado=" + this.idLegado + ", dataReserva="
                + this.dataReserva + ", empresa.id=" + (empresa != null ? empresa.getId() : "null") + '}';
    }
}
