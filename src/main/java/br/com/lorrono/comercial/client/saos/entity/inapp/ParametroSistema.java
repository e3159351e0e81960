/*
 * ORMLite mapping of the PARAMETRO_SISTEMA table: a required parameter name, an optional string
 * value and an optional company reference.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the PARAMETRO_SISTEMA table. A row without company is the global value; the id is the
 * name, or "name.idEmpresa" for a company's value.
 */
@DatabaseTable(tableName = "PARAMETRO_SISTEMA")
public class ParametroSistema extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "NOM_PARAM_SISTEMA", canBeNull = false)
    private String nome;

    @DatabaseField(columnName = "VAL_PARAM_SISTEMA", canBeNull = true)
    private String valor;

    /**
     * foreign stores only the company ID in ID_EMPRESA, and foreignAutoRefresh loads the full
     * Empresa row when a parameter is read. The column definition adds the reference to
     * EMPRESA(ID) and allows null for global values.
     */
    @DatabaseField(columnName = "ID_EMPRESA", canBeNull = true, columnDefinition = "VARCHAR REFERENCES EMPRESA(ID)", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    @Override
    public String toString() {
        // Prints only the company id, or null, rather than the whole Empresa, and closes the brace
        // opened by Auditoria.
        return super.toString() +
                ", nome='" + nome + '\'' +
                ", valor='" + valor + '\'' +
                ", empresa.id=" + (empresa != null ? empresa.getId() : "null") +
                '}';
    }
}
