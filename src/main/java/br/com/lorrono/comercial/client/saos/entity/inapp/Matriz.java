/*
 * Maps one row of the MATRIZ table for ORMLite, linking a company to a funcionalidade together
 * with a history flag, a period count and an update time. Unlike the other entities, it extends
 * BaseModel and declares its own String primary key. Its list of MatrizTopico exists only in
 * memory and has no column, so it is filled by whatever code builds the object.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "MATRIZ")
public class Matriz extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * id = true makes this column the primary key that ORMLite's DAO uses for queryForId, update
     * and delete. Because it is a String, the value is assigned by callers, not generated.
     */
    @DatabaseField(canBeNull = false, columnName = "ID", id = true)
    private String id;

    /**
     * Both references below store only the target id and are reloaded as full objects on read;
     * columnDefinition adds NOT NULL and the foreign-key clause to the created column.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_EMPRESA", columnDefinition = "VARCHAR NOT NULL REFERENCES EMPRESA(ID)")
    private Empresa empresa;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_FUNCIONALIDADE", columnDefinition = "VARCHAR NOT NULL REFERENCES FUNCIONALIDADE(ID)")
    private Funcionalidade funcionalidade;

    @DatabaseField(canBeNull = false, columnName = "FLG_HISTORICO")
    private Boolean isHistorico;

    @DatabaseField(canBeNull = false, columnName = "QTD_PERIODOS")
    private Integer qtdPeriodos;

    @DatabaseField(canBeNull = false, columnName = "DAT_ATUALIZACAO", dataType = DataType.DATE_LONG)
    private Date dataAtualizacao;

    private List<MatrizTopico> listaMatrizTopico;

    public Empresa getEmpresa() {
        return this.empresa;
    }

    public void setEmpresa(final Empresa empresa) {
        this.empresa = empresa;
    }

    public Funcionalidade getFuncionalidade() {
        return this.funcionalidade;
    }

    public void setFuncionalidade(final Funcionalidade funcionalidade) {
        this.funcionalidade = funcionalidade;
    }

    public Boolean getIsHistorico() {
        return this.isHistorico;
    }

    public void setIsHistorico(final Boolean isHistorico) {
        this.isHistorico = isHistorico;
    }

    public Integer getQtdPeriodos() {
        return this.qtdPeriodos;
    }

    public void setQtdPeriodos(final Integer qtdPeriodos) {
        this.qtdPeriodos = qtdPeriodos;
    }

    public Date getDataAtualizacao() {
        return this.dataAtualizacao;
    }

    public void setDataAtualizacao(final Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it reach this object.
     */
    public List<MatrizTopico> getListaMatrizTopico() {
        return this.listaMatrizTopico;
    }

    public void setListaMatrizTopico(final List<MatrizTopico> listaMatrizTopico) {
        this.listaMatrizTopico = listaMatrizTopico;
    }

    /**
     * @return the id
     */
    public String getId() {
        return this.id;
    }

    /**
     * @param id the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Empresa and funcionalidade are printed by id with null guards, because calling getId on
        // a missing reference would throw.
        return super.toString() + ", empresa.id=" + (empresa != null ? empresa.getId() : "null")
                + ", funcionalidade.id=" + (funcionalidade != null ? funcionalidade.getId() : "null")
                + ", historico=" + this.isHistorico + '\'' + ", quantidadePeriodos=" + this.qtdPeriodos + '\''
                + ", dataAtualizacao=" + this.dataAtualizacao + '\'' + '}';
    }
}
