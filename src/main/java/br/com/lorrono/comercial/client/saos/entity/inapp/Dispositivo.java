/*
 * ORMLite mapping of the DISPOSITIVO table, adding to the audited base a required device number,
 * an optional push registration number and an optional name.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the DISPOSITIVO table: a device known to the back end by its number.
 */
@DatabaseTable(tableName = "DISPOSITIVO")
public class Dispositivo extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * NOT NULL in the table, so a device row cannot be written without its number.
     */
    @DatabaseField(columnName = "NUM_DISPOSITIVO", canBeNull = false)
    private String numeroDispositivo;

    @DatabaseField(columnName = "NUM_REGISTRO_PUSH", canBeNull = true)
    private String numeroRegistroPush;

    @DatabaseField(columnName = "NOM_DISPOSITIVO", canBeNull = true)
    private String nome;

    public String getNumeroDispositivo() {
        return numeroDispositivo;
    }

    public void setNumeroDispositivo(String numeroDispositivo) {
        this.numeroDispositivo = numeroDispositivo;
    }

    public String getNumeroRegistroPush() {
        return numeroRegistroPush;
    }

    public void setNumeroRegistroPush(String numeroRegistroPush) {
        this.numeroRegistroPush = numeroRegistroPush;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Appends the device fields to the base text and closes the brace it left open;
        // numeroRegistroPush is left out of the output.
        return super.toString() +
                ", numeroDispositivo='" + numeroDispositivo + '\'' +
                ", nome='" + nome + '\'' +
                '}';
    }
}
