package br.com.lorrono.android.common.camera;

import java.io.Serializable;

/** Uma foto de um registro, como o AbstractFotoController da aplicação a descreve. */
public class FotoDecorator implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] dataFoto;
	private String tipoFoto;
	private String descricao;
	private String path;
	private String observacao;
	private boolean enableExclusion = true;

	/** Conteúdo da foto; quando nulo, a foto está no arquivo de {@link #getPath()}. */
	public byte[] getDataFoto() {
		return dataFoto;
	}

	public void setDataFoto(byte[] dataFoto) {
		this.dataFoto = dataFoto;
	}

	public String getTipoFoto() {
		return tipoFoto;
	}

	public void setTipoFoto(String tipoFoto) {
		this.tipoFoto = tipoFoto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public boolean isEnableExclusion() {
		return enableExclusion;
	}

	public void setEnableExclusion(boolean enableExclusion) {
		this.enableExclusion = enableExclusion;
	}
}
