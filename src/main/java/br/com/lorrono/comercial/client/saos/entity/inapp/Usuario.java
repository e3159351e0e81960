/*
 * Maps one row of USUARIO, holding a name, an e-mail, an optional password and a flag for
 * automatic login. The id and common columns come from Auditoria.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "USUARIO")
public class Usuario extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "NOM_USUARIO", canBeNull = false)
    private String nome;

    /**
     * This is the only nullable column in this class, so a user can be saved without a senha.
     */
    @DatabaseField(columnName = "DSC_SENHA", canBeNull = true)
    private String senha;

    @DatabaseField(columnName = "DSC_EMAIL", canBeNull = false)
    private String email;

    /**
     * A NOT NULL Boolean wrapper: it must be set before saving. Unboxing getEntrarAutomaticamente
     * on an object where it was never set throws NullPointerException.
     */
    @DatabaseField(columnName = "FLG_ENTRAR_AUTOMATICAMENTE", canBeNull = false)
    private Boolean entrarAutomaticamente;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getEntrarAutomaticamente() {
        return entrarAutomaticamente;
    }

    public void setEntrarAutomaticamente(Boolean entrarAutomaticamente) {
        this.entrarAutomaticamente = entrarAutomaticamente;
    }

    /**
     * When senha is null the output reads senha='null', so a reader can tell whether a password is
     * stored without seeing its value.
     */
    @Override
    public String toString() {
        // The senha field is masked in this string; the other fields are written as is.
        return super.toString() +
                ", nome='" + nome + '\'' +
                ", senha='" + (senha == null ? null : "***") + '\'' +
                ", email='" + email + '\'' +
                ", entrarAutomaticamente=" + entrarAutomaticamente +
                '}';
    }
}
