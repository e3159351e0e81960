/*
 * Maps one row of PERMISSAO_USUARIO, linking a Usuario to a Funcionalidade and optionally to an
 * Empresa. All three links are foreign keys whose rows are loaded along with the permission. The
 * user and the feature are required, while the company may be NULL.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PERMISSAO_USUARIO")
public class PermissaoUsuario extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * This column is nullable, so a permission can be saved without a company. Only the feature
     * and user columns below are declared NOT NULL, in both canBeNull and their SQL definitions.
     */
    @DatabaseField(columnName = "ID_EMPRESA", canBeNull = true, columnDefinition = "VARCHAR REFERENCES EMPRESA(ID)", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    @DatabaseField(columnName = "ID_FUNCIONALIDADE", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES FUNCIONALIDADE(ID)", foreign = true, foreignAutoRefresh = true)
    private Funcionalidade funcionalidade;

    @DatabaseField(columnName = "ID_USUARIO", canBeNull = false, columnDefinition = "VARCHAR NOT NULL REFERENCES USUARIO(ID)", foreign = true, foreignAutoRefresh = true)
    private Usuario usuario;

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Funcionalidade getFuncionalidade() {
        return funcionalidade;
    }

    public void setFuncionalidade(Funcionalidade funcionalidade) {
        this.funcionalidade = funcionalidade;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    /**
     * Prints each link by its id, and the text null for any link that is missing, so the loaded
     * objects are not rendered.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", usuario.id=" + (usuario != null ? usuario.getId() : "null") +
                ", funcionalidade.id=" + (funcionalidade != null ? funcionalidade.getId() : "null") +
                ", empresa.id=" + (empresa != null ? empresa.getId() : "null") +
                '}';
    }
}
