package br.com.lorrono.android.aesapp.activity;

import br.com.lorrono.android.aesapp.R;

/**
 * Catalogue of app features, each pairing a string id with a drawable, a size value and a status
 * flag; getEnumById maps an id string back to its constant by scanning all values.
 */
public enum EnumFuncionalidade {
	//@formatter:off
	DEFAULT              ("default",                 R.drawable.ic_template_selector,      92, false),
	LOCALIZAR_EQUIPES    ("movel.equipe",            R.drawable.ic_localiza_equipe_selector, 92, false),
	MAPAS_TEMATICOS      ("movel.mapas.tematico",    R.drawable.ic_mapas_tematicos,        92, false),
	MONITORAMENTO_TI     ("movel.monitoramento.ti",  R.drawable.ic_monitoramento,          92, false),
	TESTE_TI             ("movel.testes.ti",         R.drawable.ic_testes,                 92, false),
	/**
	 * The only constant with enableStatus true; every entry uses 92 for descSize.
	 */
	NOTIFICACOES	     ("movel.notificacao",       R.drawable.ic_notificacao_selector,   92, true),
	INSPECAO             ("movel.inspecao",          R.drawable.ic_inspecao_selector,      92, false),
	SOBRE                ("movel.sobre",             R.drawable.ic_sobre_selector,         92, false),
	;
	//@formatter:on

	private String id;
	private int resImage;
	private int descSize;
	private boolean enableStatus;

	EnumFuncionalidade(String id, int resImage, int descSize,
			boolean enableStatus) {
		this.id = id;
		this.resImage = resImage;
		this.descSize = descSize;
		this.enableStatus = enableStatus;
	}

	public String getId() {
		return this.id;
	}

	public int getResImage() {
		return this.resImage;
	}

	public int getDescSize() {
		return this.descSize;
	}

	public boolean isEnableStatus() {
		return this.enableStatus;
	}

	public static EnumFuncionalidade getEnumById(String id) {
		// A linear scan with equals, so the lookup is exact and case-sensitive: "movel.sobre"
		// returns SOBRE, while "Movel.Sobre", an unknown id or a null id falls through to null.
		for (EnumFuncionalidade enumFuncionalidade : values()) {
			if (enumFuncionalidade.getId().equals(id)) {
				return enumFuncionalidade;
			}
		}

		return null;
	}
}
