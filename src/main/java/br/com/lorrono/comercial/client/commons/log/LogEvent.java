/*
 * Serializable record of one device error or event: when it happened, the ids of device, company,
 * module, system and user, a description of the device, a description of the event, extra
 * information, the exception message and stack trace, and an optional screenshot plus the name of
 * an attached file and whether that file is compressed. Fields are set one by one through setters;
 * nothing is validated or defaulted beyond Java's null and false.
 */
package br.com.lorrono.comercial.client.commons.log;

import java.io.Serializable;
import java.util.Date;

/**
 * An error or event of the device, with its context and, optionally, a screenshot.
 */
public class LogEvent implements Serializable {

	/**
	 * Fixed serial version, so serialized events stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Date dataEvento;
	/**
	 * Screenshot image as raw bytes, null when none is attached; the accessors hand over the same
	 * array.
	 */
	private byte[] screenshot;
	private String nomeArquivoAnexo;
	/**
	 * Whether the attachment named by nomeArquivoAnexo is compressed.
	 */
	private boolean arquivoCompactado;
	private String descricao;
	private String descricaoDispositivo;
	private String idDispositivo;
	private String idEmpresa;
	private String idModulo;
	private String idSistema;
	private String idUsuario;
	private String informacaoAdicional;
	/**
	 * The exception is kept only as these two strings, not as a Throwable object.
	 */
	private String mensagemExcecao;
	private String pilhaExcecao;

	public Date getDataEvento() {
		return dataEvento;
	}

	public void setDataEvento(Date dataEvento) {
		this.dataEvento = dataEvento;
	}

	public byte[] getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(byte[] screenshot) {
		this.screenshot = screenshot;
	}

	public void setNomeArquivoAnexo(String nomeArquivoAnexo) {
		this.nomeArquivoAnexo = nomeArquivoAnexo;
	}

	public void setArquivoCompactado(boolean arquivoCompactado) {
		this.arquivoCompactado = arquivoCompactado;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setDescricaoDispositivo(String descricaoDispositivo) {
		this.descricaoDispositivo = descricaoDispositivo;
	}

	public String getIdDispositivo() {
		return idDispositivo;
	}

	public void setIdDispositivo(String idDispositivo) {
		this.idDispositivo = idDispositivo;
	}

	public String getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public void setIdModulo(String idModulo) {
		this.idModulo = idModulo;
	}

	public void setIdSistema(String idSistema) {
		this.idSistema = idSistema;
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getInformacaoAdicional() {
		return informacaoAdicional;
	}

	public void setInformacaoAdicional(String informacaoAdicional) {
		this.informacaoAdicional = informacaoAdicional;
	}

	public String getMensagemExcecao() {
		return mensagemExcecao;
	}

	public void setMensagemExcecao(String mensagemExcecao) {
		this.mensagemExcecao = mensagemExcecao;
	}

	public String getPilhaExcecao() {
		return pilhaExcecao;
	}

	public void setPilhaExcecao(String pilhaExcecao) {
		this.pilhaExcecao = pilhaExcecao;
	}
}
