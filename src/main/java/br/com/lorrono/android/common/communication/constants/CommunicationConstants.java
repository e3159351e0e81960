/*
 * Defines byte codes for four separate groups: the channel type, the sending state of a
 * communication, the priority of a process and the state of a process. Codes repeat across groups,
 * so 0 means GPRS, a new communication and a new process at once, and a value only has meaning
 * together with its group.
 */
package br.com.lorrono.android.common.communication.constants;

import java.io.Serializable;

public abstract class CommunicationConstants implements Serializable {

	//tipos de comunicacao
	public static final byte COMUNICACAO_GPRS = 0;
	public static final byte COMUNICACAO_LAN = 1;

    //situacao de envio da comunicacao
	public static final byte COMUNICACAO_NOVO = 0;
	public static final byte COMUNICACAO_AGUARDANDO_ENVIO = 1;
	public static final byte COMUNICACAO_AGUARDANDO_RECEBIMENTO = 2;
	public static final byte COMUNICACAO_ENVIADO = 3;
	public static final byte COMUNICACAO_RECEBIDO = 4;

	//constantes da prioridade do processo
    public static final byte PRIORIDADE_BAIXISSIMA = 1;
    public static final byte PRIORIDADE_BAIXA = 2;
    public static final byte PRIORIDADE_NORMAL = 3;
    public static final byte PRIORIDADE_ALTA = 4;
    public static final byte PRIORIDADE_ALTISSIMA = 5;
    
    //constantes da situacao do processo
    public static final byte PROCESSO_NOVO = 0;
    public static final byte PROCESSO_EXECUTANDO = 1;
    public static final byte PROCESSO_AGUARDANDO = 2;
    public static final byte PROCESSO_SEM_CONEXAO = 3;
    public static final byte PROCESSO_ERRO = 4;
    public static final byte PROCESSO_CONCLUIDO = 5;
}
