package br.com.lorrono.comercial.client.saos.enumeration;

/**
 * Parametros do sistema
 * 
 * 
 */
public enum EnumParametroSistema implements IEnumParametro {

	// TELA: PAINEL DE CONTROLE
	//============================================================================
	/**
	 * Dias Uteis de Validade para Noficaçoa
	 */
	NOTIFICACAO_NUMERO_DIAS_VALIDADE("notificacao.numeroDiasValidade", Integer.class),
	
	// TELA: NUCLEO DO SISTEMA
	//============================================================================
	/**
	 * Indica se o alerta de movimento deve ser emitido em caso de movimento no smartphone
	 */
	ALERTAR_MOVIMENTO("nucleo.alertaMovimento", Boolean.class),
	
	// TELA: EQUIPES
	//============================================================================
	/**
	 * Indica se exibe as ajudas contextuais da tela 
	 */
	EXIBE_AJUDA("equipe.exibeAjuda", Boolean.class),
	
	/**
	 * Horas na qual a Equipe pode ficar como acompanhado por outro, superado não simboliza fora de serviço
	 */
	HORAS_DURACAO_ACOMPANHAMENTO("equipe.horasDuracaoAcompanhamento", Integer.class),
	
	/**
	 * Dias para considerar Equipes com aviso de Inspeções Atrasadas
	 */
	DIAS_SEM_INSPECAO_ATENCAO("equipe.diasSemInspecaoAtencao", Integer.class),
	
	/**
	 * Dias para considerar Equipes com aviso de Inspeções Urgênte
	 */
	DIAS_SEM_INSPECAO_URGENTE("equipe.diasSemInspecaoUrgente", Integer.class),	
	
	/**
	 * Máximo por custos consultados em km(Esse custo dever ser igual aos custos do server)
	 */
	MAXIMO_KM("equipe.maximoKM", Integer.class),	
	
	/**
	 * Horas na qual a Equipe pode ficar como reservado, superado não simboliza fora de serviço
	 */
	HORAS_DURACAO_RESERVA("equipe.horasDuracaoReserva", Integer.class),	
	
	/**
	 * Minutos que deve aparecer coordenada como antiga
	 */
	MINUTOS_SEM_ATUALIZACAO("equipe.minutosSemAtualizacao", Integer.class),	
		
	// TELA: FILTROS EQUIPES
	//============================================================================	
	/**
	 * KM de abrangência de exibição das paradas e equipes
	 */
	KM_ABRANGENCIA("filtroEquipe.kmAbrangencia", Integer.class),
		
	/**
	 * Horas em que equipes e paradas estão atualizadas
	 **/
	HORAS_ATUALIZACAO("filtroEquipe.horasAtualizacao", Integer.class),
	
	/**
	 * Número de dias que paradas e equipes estão sem inspeção
	 */
	DIAS_SEM_INSPECAO("filtroEquipe.diasSemInspecao", Integer.class),
	
	/**
	 * Exibir apenas equipes com a reserva disponível
	 */
	RESERVA_DISPONIVEL("filtroEquipe.reservaDisponivel", Boolean.class),

	/**
	 * Exibir apenas equipes com rastreadores associados
	 */
	SOMENTE_EM_ATIVIDADE("filtroEquipe.somenteEmAtividade", Boolean.class),
	
	/**
	 * Exibir apenas os tipos de equipe passados
	 */
	TIPOS_EQUIPE("filtroEquipe.tiposEquipe", String.class),

	/**
	 * Exibir apenas as paradas com atividade permite inspeção
	 */
	SOMENTE_ATIVIDADE_PERMITE_INSPECAO("filtroEquipe.somenteAtividadePermiteInspecao", Boolean.class),
	
	/**
	 * Exibir apenas os tipos de atividade
	 */
	TIPOS_ATIVIDADE("filtroEquipe.tiposAtividade", String.class);
	
	//============================================================================
	
	private String nome;
	/**
	 * The declared type tells readers of the parameter how to convert the stored value, for
	 * example Integer for day and hour counts and Boolean for display flags.
	 */
	private Class<?> tipo;
	
	/**
	 * The name is the key the parameter is stored under, for example "equipe.maximoKM". Changing
	 * it breaks lookup of values already saved under the old key.
	 */
	private EnumParametroSistema(String nome, Class<?> tipo) {
		this.nome = nome;
		this.tipo = tipo;
	}
	
	public String getNome() {
		return this.nome;
	}
	
	/**
	 * Only Integer, Boolean and String appear among the declared types. A new type needs matching
	 * conversion wherever the value is read.
	 */
	public Class<?> getTipo() {
		return this.tipo;
	}

}
