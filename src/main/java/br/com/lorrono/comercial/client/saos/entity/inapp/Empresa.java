/*
 * ORMLite mapping of the EMPRESA table: the audited base plus an optional name; ParametroSistema
 * and TipoEquipe reference its ID.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the EMPRESA table.
 */
@DatabaseTable(tableName = "EMPRESA")
public class Empresa extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "NOM_EMPRESA", canBeNull = true)
    private String nome;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Adds the name and closes the brace left open by Auditoria.toString.
        return super.toString() +
                ", nome='" + nome + '\'' +
                '}';
    }
}
