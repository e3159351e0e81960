/*
 * Maps one row of MODULO: a named entry with an optional display order and the moment of its last
 * synchronisation. The id and common columns come from Auditoria, and this class's toString
 * extends Auditoria's output.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "MODULO")
public class Modulo extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "NOM_MODULO", canBeNull = false)
    private String nome;

    /**
     * The column is nullable, so getOrdem can return null, and any code that sorts by it must
     * handle that case.
     */
    @DatabaseField(columnName = "NUM_ORDEM", canBeNull = true)
    private Integer ordem;

    /**
     * Kept as epoch milliseconds in a nullable column, so a module that has never been
     * synchronised reads back with a null date.
     */
    @DatabaseField(columnName = "DAT_ULTIMO_SINCRONISMO", canBeNull = true, dataType = DataType.DATE_LONG)
    private Date ultimoSincronismo;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public Date getUltimoSincronismo() {
        return ultimoSincronismo;
    }

    public void setUltimoSincronismo(Date ultimoSincronismo) {
        this.ultimoSincronismo = ultimoSincronismo;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", nome='" + nome + '\'' +
                ", ordem=" + ordem +
                ", ultimoSincronismo=" + ultimoSincronismo +
                '}';
    }
}
