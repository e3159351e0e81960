/*
 * Maps one row of MATRIZ_TOPICO, a topic that belongs to a Matriz and groups MatrizItem rows. The
 * Matriz is linked by its id in ID_MATRIZ and is loaded along with the topic. The list of items is
 * held in memory only: no column or foreign collection maps it, so whoever uses the topic fills
 * it. Items point back to their topic through their own ID_MATRIZ_TOPICO column.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "MATRIZ_TOPICO")
public class MatrizTopico extends BaseModel {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ID", id = true, canBeNull = false)
    private String id;

    @DatabaseField(columnName = "LEGENDA", canBeNull = false)
    private String legenda;

    @DatabaseField(columnName = "ORDEM_APRESENTACAO", canBeNull = false)
    private Integer ordemApresentacao;

    /**
     * Stored as a long of epoch milliseconds rather than as date text, so SQL comparisons on it
     * are numeric. The column is NOT NULL, so it must be set before saving.
     */
    @DatabaseField(columnName = "DAT_ATUALIZACAO", canBeNull = false, dataType = DataType.DATE_LONG)
    private Date dataAtualizacao;

    @DatabaseField(columnName = "ID_MATRIZ", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES MATRIZ(ID)", foreign = true, foreignAutoRefresh = true)
    private Matriz matriz;

    /**
     * This field is not annotated, so queries leave it null. Callers must set it before they read
     * it.
     */
    private List<MatrizItem> listaMatrizItem;

    public Matriz getMatriz() {

        return matriz;
    }

    public void setMatriz(Matriz matriz) {

        this.matriz = matriz;
    }

    public String getLegenda() {
        return legenda;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    public Integer getOrdemApresentacao() {
        return ordemApresentacao;
    }

    public void setOrdemApresentacao(Integer ordemApresentacao) {
        this.ordemApresentacao = ordemApresentacao;
    }

    public Date getDataAtualizacao() {
        return dataAtualizacao;
    }

    public void setDataAtualizacao(Date dataAtualizacao) {
        this.dataAtualizacao = dataAtualizacao;
    }

    public List<MatrizItem> getListaMatrizItem() {

        return listaMatrizItem;
    }

    public void setListaMatrizItem(List<MatrizItem> listaMatrizItem) {

        this.listaMatrizItem = listaMatrizItem;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    /**
     * Shows only the Matriz id, so the auto-loaded parent is not rendered. The in-memory item list
     * is left out of the output.
     */
    @Override
    public String toString() {
        return "" + super.toString() + ", matriz.id=" + (matriz != null ? matriz.getId() : "null") +
                ", legenda=" + legenda + '\'' +
                ", ordemApresentacao=" + ordemApresentacao + '\'' +
                ", dataAtualizacao=" + dataAtualizacao + '\'' +
                '}';
    }
}
