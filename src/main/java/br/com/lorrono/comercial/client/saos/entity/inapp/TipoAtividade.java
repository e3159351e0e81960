/*
 * Maps one row of TIPO_ATIVIDADE: an activity type with a code, a name and a flag telling whether
 * inspection is allowed. Each type is tied to a required Empresa, which is loaded together with
 * it. An optional idLegado string is kept alongside. The id and common columns come from
 * Auditoria.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TIPO_ATIVIDADE")
public class TipoAtividade extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * The code is required. Nothing here enforces uniqueness, so two rows may share the same code.
     */
    @DatabaseField(columnName = "COD_TIPO_ATIVIDADE", canBeNull = false)
    private String codigo;

    @DatabaseField(columnName = "ID_EMPRESA", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES EMPRESA(ID)", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    /**
     * An optional free-text column; this class does nothing with it beyond storing it and printing
     * it in toString.
     */
    @DatabaseField(columnName = "ID_LEGADO", canBeNull = true)
    private String idLegado;

    @DatabaseField(columnName = "NOM_TIPO_ATIVIDADE", canBeNull = false)
    private String nome;

    /**
     * A Boolean wrapper on a NOT NULL column, so it must be set before saving. getPermiteInspecao
     * can still return null on a new object that has not been saved.
     */
    @DatabaseField(columnName = "FLG_PERMITE_INSPECAO", canBeNull = false)
    private Boolean permiteInspecao;

    public String getIdLegado() {
        return idLegado;
    }

    public void setIdLegado(String idLegado) {
        this.idLegado = idLegado;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Boolean getPermiteInspecao() {
        return permiteInspecao;
    }

    public void setPermiteInspecao(Boolean permiteInspecao) {
        this.permiteInspecao = permiteInspecao;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", idLegado='" + idLegado + '\'' +
                ", codigo='" + codigo + '\'' +
                ", nome='" + nome + '\'' +
                ", permiteInspecao=" + permiteInspecao +
                ", empresa.id=" + (empresa != null ? empresa.getId() : "null") +
                '}';
    }
}
