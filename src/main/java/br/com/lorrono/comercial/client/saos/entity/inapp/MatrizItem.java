/*
 * Maps one row of the MATRIZ_ITEM table through ORMLite annotations, each item belonging to a
 * MatrizTopico whose ID is stored in ID_MATRIZ_TOPICO. The annotated fields are persisted as
 * columns. The two byte arrays hold image and data content in memory only and are not mapped to
 * any column, so the table keeps only the IND_IMAGEM and IND_DADOS flags about them. Reading a row
 * also loads its topic, because the link is declared with foreignAutoRefresh.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MATRIZ_ITEM")
public class MatrizItem extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * The primary key is a String that the caller assigns before saving. The column is NOT NULL
     * and no generation is declared, so nothing fills it automatically.
     */
    @DatabaseField(columnName = "ID", id = true, canBeNull = false)
    private String id;

    @DatabaseField(columnName = "LEGENDA", canBeNull = true)
    private String legenda;

    @DatabaseField(columnName = "ORDEM_APRESENTACAO", canBeNull = false)
    private Integer ordemApresentacao;

    @DatabaseField(columnName = "POSSUI_ZOOM", canBeNull = false)
    private Boolean possuiZoom;

    /**
     * This field is not annotated, so ORMLite neither writes nor reads it. After a query it stays
     * null until the caller sets it, and the same holds for objDados.
     */
    private byte[] objImagem;

    private byte[] objDados;

    @DatabaseField(columnName = "IND_IMAGEM", canBeNull = true)
    private Boolean indImagem;

    @DatabaseField(columnName = "IND_DADOS", canBeNull = true)
    private Boolean indDados;

    /**
     * Only the topic's id is stored in this column. The explicit columnDefinition replaces the
     * generated SQL, so the table is created with the REFERENCES constraint to MATRIZ_TOPICO.
     */
    @DatabaseField(columnName = "ID_MATRIZ_TOPICO", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES MATRIZ_TOPICO(ID)", foreign = true, foreignAutoRefresh = true)
    private MatrizTopico matrizTopico;

    public MatrizTopico getMatrizTopico() {
        return matrizTopico;
    }

    public void setMatrizTopico(MatrizTopico matrizTopico) {
        this.matrizTopico = matrizTopico;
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

    public Boolean getPossuiZoom() {
        return possuiZoom;
    }

    /**
     * Prints the topic's id rather than the topic itself, so the auto-loaded MatrizTopico and its
     * Matriz are not rendered. When no topic is set, it writes the text null.
     */
    @Override
    public String toString() {
        return "" + super.toString() +
                ", matrizTopico.id=" + (matrizTopico != null ? matrizTopico.getId() : "null") +
                ", legenda=" + legenda + '\'' +
                ", ordemApresentacao=" + ordemApresentacao + '\'' +
                ", possuiZoom=" + possuiZoom + '\'' +
                '}';
    }

    public void setPossuiZoom(Boolean possuiZoom) {
        this.possuiZoom = possuiZoom;
    }

    public byte[] getObjImagem() {
        return this.objImagem;
    }

    public void setObjImagem(byte[] foto) {
        this.objImagem = foto;
    }

    public byte[] getObjDados() {
        return this.objDados;
    }

    public void setObjDados(byte[] srcThumb) {
        this.objDados = srcThumb;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public Boolean getIndImagem() {
        return indImagem;
    }

    public void setIndImagem(Boolean indImagem) {
        this.indImagem = indImagem;
    }

    public Boolean getIndDados() {
        return indDados;
    }

    public void setIndDados(Boolean indDados) {
        this.indDados = indDados;
    }
}
