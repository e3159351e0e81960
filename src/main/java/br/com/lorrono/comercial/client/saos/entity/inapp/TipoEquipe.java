/*
 * ORMLite mapping of the TIPO_EQUIPE table: a required code and name, an optional legacy id and a
 * required reference to its company.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the TIPO_EQUIPE table. Each type belongs to one Empresa.
 */
@DatabaseTable(tableName = "TIPO_EQUIPE")
public class TipoEquipe extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "COD_TIPO_EQUIPE", canBeNull = false)
    private String codigo;

    /**
     * Unlike ParametroSistema, the company is mandatory here: NOT NULL both in canBeNull and in
     * the column definition. foreignAutoRefresh fills the Empresa from its table whenever a type
     * is read.
     */
    @DatabaseField(columnName = "ID_EMPRESA", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES EMPRESA(ID)", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    @DatabaseField(columnName = "ID_LEGADO", canBeNull = true)
    private String idLegado;

    @DatabaseField(columnName = "NOM_TIPO_EQUIPE", canBeNull = false)
    private String nome;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public String getIdLegado() {
        return idLegado;
    }

    public void setIdLegado(String idLegado) {
        this.idLegado = idLegado;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Shows the company only by id instead of printing the whole Empresa; idLegado is not
        // included.
        return super.toString() +
                ", codigo='" + codigo + '\'' +
                ", nome='" + nome + '\'' +
                ", empresa.id=" + (empresa != null ? empresa.getId() : "null") +
                '}';
    }
}
