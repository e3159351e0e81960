/*
 * Abstract ORMLite base for the in-app entities: each subclass's table gets a string primary key
 * ID, a non-null active flag, creation and change dates stored as epoch milliseconds, and the ids
 * of the creating and changing users. Its toString emits only the opening of a brace-delimited
 * text, which each subclass extends and closes.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Base of the audited in-app entities: identity, active flag, and who created and last changed
 * the row and when.
 */
public abstract class Auditoria extends BaseModel {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ID", id = true)
    private String id;

    /**
     * canBeNull = false puts NOT NULL on the column when ORMLite creates the table, so ativo must
     * be set before the row is written.
     */
    @DatabaseField(columnName = "FLG_ATIVO", canBeNull = false)
    private Boolean ativo;

    @DatabaseField(columnName = "DAT_CRIACAO", canBeNull = true, dataType = DataType.DATE_LONG)
    private Date dataCriacao;

    @DatabaseField(columnName = "DAT_ALTERACAO", canBeNull = true, dataType = DataType.DATE_LONG)
    private Date dataAlteracao;

    @DatabaseField(columnName = "ID_USUARIO_CRIACAO", canBeNull = true)
    private String usuarioCriacao;

    @DatabaseField(columnName = "ID_USUARIO_ALTERACAO", canBeNull = true)
    private String usuarioAlteracao;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public void setUsuarioCriacao(String usuarioCriacao) {
        this.usuarioCriacao = usuarioCriacao;
    }

    public String getUsuarioAlteracao() {
        return usuarioAlteracao;
    }

    public void setUsuarioAlteracao(String usuarioAlteracao) {
        this.usuarioAlteracao = usuarioAlteracao;
    }

    /**
     * Opens the text that subclasses complete with their own fields and the closing brace.
     */
    @Override
    public String toString() {
        // No closing brace here: an Empresa with id 7 prints Empresa{id='7', ativo=true, nome='X'}
        // only after its own override appends the rest.
        return getClass().getSimpleName() + "{id='" + id + '\'' +
                ", ativo=" + ativo;
    }
}
