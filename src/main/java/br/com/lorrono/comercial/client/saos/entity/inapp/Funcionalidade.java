/*
 * Maps one row of the FUNCIONALIDADE table for ORMLite: a named program entry tied to a required
 * module, with display order, icon name and image, a parent id and single-sign-on settings. The
 * module is stored as its id and refreshed into a full Modulo on each read. The parent is kept as
 * a plain id string and is never loaded automatically. Accessors copy values without checks, and
 * toString summarises the row for logs.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FUNCIONALIDADE")
public class Funcionalidade extends Auditoria {

    private static final long serialVersionUID = 1L;

    @DatabaseField(canBeNull = false, columnName = "NOM_FUNCIONALIDADE")
    private String nome;

    /**
     * possuiEmpresa maps to a NOT NULL column, so it must be set before a Funcionalidade is saved,
     * even though the Java field starts as null.
     */
    @DatabaseField(canBeNull = false, columnName = "FLG_POSSUI_EMPRESA")
    private Boolean possuiEmpresa;

    @DatabaseField(canBeNull = true, columnName = "NOM_PROGRAMA")
    private String nomePrograma;

    /**
     * ordem is a nullable Integer, so any comparison that unboxes it, such as sorting by display
     * order, throws NullPointerException on rows where it is null.
     */
    @DatabaseField(canBeNull = true, columnName = "NUM_ORDEM")
    private Integer ordem;

    @DatabaseField(canBeNull = true, columnName = "DSC_CAMINHO_PROGRAMA")
    private String caminhoPrograma;

    /**
     * Only the module id is written to ID_MODULO. ORMLite queries MODULO to fill the rest when a
     * Funcionalidade is read, and columnDefinition gives the created column NOT NULL and a foreign
     * key on MODULO(ID).
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "ID_MODULO", columnDefinition = "VARCHAR NOT NULL REFERENCES MODULO(ID)")
    private Modulo modulo;

    @DatabaseField(canBeNull = true, columnName = "NOM_ICONE")
    private String nomeIcone;

    @DatabaseField(canBeNull = true, columnName = "FLG_AGRUPADOR_MENU")
    private Boolean flagAgrupadorMenu;

    /**
     * idPai holds the parent row's id as text with no foreign mapping, so no parent object is
     * loaded with this one; callers look it up themselves.
     */
    @DatabaseField(canBeNull = true, columnName = "ID_FUNCIONALIDADE_PAI")
    private String idPai;

    /**
     * ORMLite needs the explicit BYTE_ARRAY type to store a byte[] field as raw bytes, and
     * columnDefinition makes the created column a BLOB.
     */
    @DatabaseField(canBeNull = true, columnName = "IMG_ICONE", dataType = DataType.BYTE_ARRAY, columnDefinition = "BLOB")
    private byte[] icone;

    @DatabaseField(canBeNull = true, columnName = "NOM_CONTA_SSO")
    private String contaSSO;

    /**
     * The SSO password is kept as a plain String column with no transformation in this class, and
     * toString leaves it out.
     */
    @DatabaseField(canBeNull = true, columnName = "VAL_SENHA_SSO")
    private String senhaSSO;

    @DatabaseField(canBeNull = true, columnName = "VAL_CONFIGURACAO_SSO")
    private String configuracaoSSO;

    @DatabaseField(canBeNull = true, columnName = "ID_TOKEN_SSO")
    private String idToken;

    public String getNome() {
        return this.nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public Boolean getPossuiEmpresa() {
        return this.possuiEmpresa;
    }

    public void setPossuiEmpresa(final Boolean status) {
        this.possuiEmpresa = status;
    }

    public String getNomePrograma() {
        return this.nomePrograma;
    }

    public void setNomePrograma(final String nomePrograma) {
        this.nomePrograma = nomePrograma;
    }

    public Integer getOrdem() {
        return this.ordem;
    }

    public void setOrdem(final Integer ordem) {
        this.ordem = ordem;
    }

    public Modulo getModulo() {
        return modulo;
    }

    public void setModulo(final Modulo modulo) {
        this.modulo = modulo;
    }

    /**
     * @return the caminhoPrograma
     */
    public String getCaminhoPrograma() {
        return this.caminhoPrograma;
    }

    /**
     * @param caminhoPrograma the caminhoPrograma to set
     */
    public void setCaminhoPrograma(final String caminhoPrograma) {
        this.caminhoPrograma = caminhoPrograma;
    }

    /**
     * @return the flagAgrupadorMenu
     */
    public Boolean getFlagAgrupadorMenu() {
        return this.flagAgrupadorMenu;
    }

    /**
     * @param flagAgrupadorMenu the flagAgrupadorMenu to set
     */
    public void setFlagAgrupadorMenu(final Boolean flagAgrupadorMenu) {
        this.flagAgrupadorMenu = flagAgrupadorMenu;
    }

    /**
     * @return the idPai
     */
    public String getIdPai() {
        return this.idPai;
    }

    /**
     * @param idPai the idPai to set
     */
    public void setIdPai(final String idPai) {
        this.idPai = idPai;
    }

    /**
     * @return the nomeIcone
     */
    public String getNomeIcone() {
        return this.nomeIcone;
    }

    /**
     * @param nomeIcone the nomeIcone to set
     */
    public void setNomeIcone(final String nomeIcone) {
        this.nomeIcone = nomeIcone;
    }

    /**
     * @return the icone
     */
    public byte[] getIcone() {
        // Returns the stored array itself, not a copy, so writing into it changes this entity's
        // icon; setIcone likewise keeps the caller's array rather than copying it.
        return this.icone;
    }

    /**
     * @param icone the icone to set
     */
    public void setIcone(final byte[] icone) {
        this.icone = icone;
    }

    /**
     * @return the contaSSO
     */
    public String getContaSSO() {
        return this.contaSSO;
    }

    /**
     * @param contaSSO
     */
    public void setContaSSO(final String contaSSO) {
        this.contaSSO = contaSSO;
    }

    /**
     * @return the senhaSSO
     */
    public String getSenhaSSO() {
        return this.senhaSSO;
    }

    /**
     * @param senhaSSO
     */
    public void setSenhaSSO(final String senhaSSO) {
        this.senhaSSO = senhaSSO;
    }

    /**
     * @return the configuracaoSSO
     */
    public String getConfiguracaoSSO() {
        return this.configuracaoSSO;
    }

    /**
     * @param configuracaoSSO
     */
    public void setConfiguracaoSSO(final String configuracaoSSO) {
        this.configuracaoSSO = configuracaoSSO;
    }

    /**
     * @return the idToken
     */
    public String getIdToken() {
        return this.idToken;
    }

    /**
     * @param idToken
     */
    public void setIdToken(final String idToken) {
        this.idToken = idToken;
    }

    @Override
    public String toString() {
        // The icon appears only as its byte length, or "null", and the module only by id, with a
        // null guard. senhaSSO is not included, so the password value stays out of any log line
        // built from this text.
        return super.toString() + ", nome='" + this.nome + '\'' + ", possuiEmpresa=" + this.possuiEmpresa
                + ", nomePrograma='" + this.nomePrograma + '\'' + ", ordem=" + this.ordem
                + ", modulo.id=" + (modulo != null ? modulo.getId() : "null")
                + ", caminho=" + caminhoPrograma
                + ", flagAgrupadorMenu=" + flagAgrupadorMenu
                + ", idPai=" + idPai
                + ", nomeIcone=" + nomeIcone
                + ", icone.lenght=" + (icone != null ? icone.length : "null")
                + ", contaSSO=" + contaSSO
                + ", configuracaoSSO=" + configuracaoSSO
                + ", idTokenSSO=" + idToken + '}';
    }
}
