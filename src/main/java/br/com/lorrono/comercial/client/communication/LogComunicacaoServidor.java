/*
 * ORMLite mapping of the LOG_COMUNIC_SERVIDOR table: each row tracks one queued exchange with the
 * server, holding its priority, direction, processing state, attempt count, inclusion and
 * processing dates, transport, source and destination addresses and the error stack. The database
 * generates the id, and the request file is named after that id, so the file name is known only
 * once the row has been inserted.
 */
package br.com.lorrono.comercial.client.communication;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One entry of the device's send/receive queue. The request itself is kept in the file
 * "<id>.ser" of the transfer folder.
 */
@DatabaseTable(tableName = "LOG_COMUNIC_SERVIDOR")
public class LogComunicacaoServidor extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the row is inserted; ORMLite fills it from the generated key.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private Long id;

	@DatabaseField(columnName = "NUM_PRIORID")
	private byte prioridade;

	/** 1 = to send, 2 = received. */
	@DatabaseField(columnName = "IND_SITUAC_COMUNIC")
	private byte situacaoComunicacao;

	@DatabaseField(columnName = "IND_SITUAC_PROCES")
	private byte situacaoProcessamento;

	/**
	 * A byte holds -128 to 127, so incrementing past 127 wraps to -128.
	 */
	@DatabaseField(columnName = "NUM_TENTAT_COMUNIC")
	private byte numeroTentativas;

	/**
	 * Both dates are stored as epoch milliseconds; dataInclusao is set only through the
	 * four-argument constructor.
	 */
	@DatabaseField(columnName = "DAT_INCLUS", dataType = DataType.DATE_LONG)
	private Date dataInclusao;

	@DatabaseField(columnName = "DAT_PROCES", dataType = DataType.DATE_LONG)
	private Date dataProcessamento;

	@DatabaseField(columnName = "DSC_REQUEST")
	private String descricaoRequest;

	@DatabaseField(columnName = "IND_MEIO_COMUNIC")
	private byte meioComunicacao;

	@DatabaseField(columnName = "DSC_ENDERECO_ORIGEM")
	private String enderecoOrigem;

	@DatabaseField(columnName = "DSC_ENDERECO_DESTINO")
	private String enderecoDestino;

	/**
	 * LONG_STRING maps the error stack to a large text column, since stack traces can be long.
	 */
	@DatabaseField(columnName = "DSC_PILHA_ERROS", dataType = DataType.LONG_STRING)
	private String pilhaErros;

	/**
	 * No-argument constructor for ORMLite, which builds instances by reflection when reading rows.
	 */
	public LogComunicacaoServidor() {
	}

	/**
	 * Fills the fields known when an entry is queued; the id stays null and the attempt count
	 * stays 0 until set.
	 */
	public LogComunicacaoServidor(byte prioridade, byte situacaoComunicacao, byte situacaoProcessamento, Date dataInclusao) {
		this.prioridade = prioridade;
		this.situacaoComunicacao = situacaoComunicacao;
		this.situacaoProcessamento = situacaoProcessamento;
		this.dataInclusao = dataInclusao;
	}

	public Long getId() {
		return id;
	}

	public byte getPrioridade() {
		return prioridade;
	}

	public void setPrioridade(byte prioridade) {
		this.prioridade = prioridade;
	}

	public byte getSituacaoComunicacao() {
		return situacaoComunicacao;
	}

	public void setSituacaoComunicacao(byte situacaoComunicacao) {
		this.situacaoComunicacao = situacaoComunicacao;
	}

	public byte getSituacaoProcessamento() {
		return situacaoProcessamento;
	}

	public void setSituacaoProcessamento(byte situacaoProcessamento) {
		this.situacaoProcessamento = situacaoProcessamento;
	}

	public byte getNumeroTentativas() {
		return numeroTentativas;
	}

	public void setNumeroTentativas(byte numeroTentativas) {
		this.numeroTentativas = numeroTentativas;
	}

	public Date getDataProcessamento() {
		return dataProcessamento;
	}

	public void setDataProcessamento(Date dataProcessamento) {
		this.dataProcessamento = dataProcessamento;
	}

	public String getDescricaoRequest() {
		return descricaoRequest;
	}

	public void setDescricaoRequest(String descricaoRequest) {
		this.descricaoRequest = descricaoRequest;
	}

	public byte getMeioComunicacao() {
		return meioComunicacao;
	}

	public void setMeioComunicacao(byte meioComunicacao) {
		this.meioComunicacao = meioComunicacao;
	}

	public String getEnderecoOrigem() {
		return enderecoOrigem;
	}

	public void setEnderecoOrigem(String enderecoOrigem) {
		this.enderecoOrigem = enderecoOrigem;
	}

	public String getEnderecoDestino() {
		return enderecoDestino;
	}

	public void setEnderecoDestino(String enderecoDestino) {
		this.enderecoDestino = enderecoDestino;
	}

	public String getPilhaErros() {
		return pilhaErros;
	}

	public void setPilhaErros(String pilhaErros) {
		this.pilhaErros = pilhaErros;
	}
}
