/*
 * Maps one row of NOTIFICACAO_DISPOSITIVO: a message with a title, addressed to a device id and a
 * user id, plus when it was sent and when it was read. Device and user are plain string ids with
 * no foreign key. The optional Empresa and Funcionalidade are foreign rows loaded together with
 * the notification. Both dates are nullable, so a notification not yet sent or read keeps them
 * null until they are set. Common columns come from Auditoria.
 */
package br.com.lorrono.comercial.client.saos.entity.inapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "NOTIFICACAO_DISPOSITIVO")
public class NotificacaoDispositivo extends Auditoria {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a plain string with no REFERENCES constraint, so the database does not check it
     * against any table; idUsuario below works the same way.
     */
    @DatabaseField(columnName = "ID_DISPOSITIVO", canBeNull = false)
    private String idDispositivo;

    @DatabaseField(columnName = "ID_USUARIO", canBeNull = false)
    private String idUsuario;

    @DatabaseField(columnName = "DSC_MENSAGEM", canBeNull = false)
    private String mensagem;

    @DatabaseField(columnName = "DSC_TITULO", canBeNull = false)
    private String titulo;

    /**
     * Stored as epoch milliseconds. Null means no send time was recorded, and the read time below
     * follows the same rule.
     */
    @DatabaseField(columnName = "DAT_ENVIO", canBeNull = true, dataType = DataType.DATE_LONG)
    private Date dataEnvio;

    @DatabaseField(columnName = "DAT_LEITURA", canBeNull = true, dataType = DataType.DATE_LONG)
    private Date dataLeitura;

    /**
     * A nullable foreign key: a notification may have no company, in which case the column holds
     * NULL and getEmpresa returns null after loading. Funcionalidade below is optional in the same
     * way.
     */
    @DatabaseField(columnName = "ID_EMPRESA", canBeNull = true, columnDefinition = "VARCHAR REFERENCES EMPRESA(ID)", foreign = true, foreignAutoRefresh = true)
    private Empresa empresa;

    @DatabaseField(columnName = "ID_FUNCIONALIDADE", canBeNull = true, columnDefinition = "VARCHAR REFERENCES FUNCIONALIDADE(ID)", foreign = true, foreignAutoRefresh = true)
    private Funcionalidade funcionalidade;

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Date getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(Date dataEnvio) {
        this.dataEnvio = dataEnvio;
    }

    public Date getDataLeitura() {
        return dataLeitura;
    }

    public void setDataLeitura(Date dataLeitura) {
        this.dataLeitura = dataLeitura;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Funcionalidade getFuncionalidade() {
        return funcionalidade;
    }

    public void setFuncionalidade(Funcionalidade funcionalidade) {
        this.funcionalidade = funcionalidade;
    }

    /**
     * Renders the two linked rows by id only, and prints null for either one that is absent, so
     * the loaded objects themselves are not printed.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", idDispositivo='" + idDispositivo + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", mensagem='" + mensagem + '\'' +
                ", titulo='" + titulo + '\'' +
                ", dataEnvio=" + dataEnvio +
                ", dataLeitura=" + dataLeitura +
                ", empresa.id=" + (empresa != null ? empresa.getId() : "null") +
                ", funcionalidade.id=" + (funcionalidade != null ? funcionalidade.getId() : "null") +
                '}';
    }
}
