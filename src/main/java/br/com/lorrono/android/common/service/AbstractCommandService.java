package br.com.lorrono.android.common.service;

import br.com.lorrono.android.common.communication.manager.ConnectionManager;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Classe base para implementação de serviço de mensageria assíncrona 
 *
 */
public abstract class AbstractCommandService extends AbstractAlarmService {

	/**
	 * Created lazily on first use and bound to this service.
	 */
	private CommunicationController controller;	
	
	public CommunicationController getController() {
		if (controller == null) {
			controller = new CommunicationController(this);
		}
		return controller;
	}

	/**
	 * Excluir registro de mensagem assíncrona
	 * 
	 * @param log
	 *            Registro a ser excluido
	 */
	protected void deleteLogComunicacaoServidor(LogComunicacaoServidor log) throws AppException {
		// Errors are logged and not thrown even though AppException is declared. endTransaction
		// runs even when begin or commit fails.
		try {
			getController().beginTransaction();
			getController().deleteLogComunicacaoServidor(log);
			getController().commitTransaction();
		} catch (Exception e) {
			getLog().error("Erro ao excluir log de mensagem assíncrona", e);
		} finally {
			getController().endTransaction();
		}
	}

	/**
	 * Marcar registro de mensagem assíncrona como erro
	 * 
	 * @param log
	 *            Registro com erro
	 * @param situacaoComunicacao
	 *            Situação da comunicação com valor byte
	 * @param situacaoProcesso
	 *            Situação do processamento do processo com valor byte
	 * @param ex
	 *            Exceção
	 */
	protected void updateLogComunicacaoServidor(LogComunicacaoServidor log, byte situacaoComunicacao,
			byte situacaoProcesso, Exception ex) throws AppException {
		try {
			getController().beginTransaction();
			// Priority and origin and destination addresses are kept from the record; only the
			// situations and the exception change.
			getController().updateLogComunicacaoServidor(log, log.getPrioridade(), (byte) situacaoComunicacao,
					situacaoProcesso, log.getEnderecoOrigem(), log.getEnderecoDestino(), ex);
			getController().commitTransaction();
		} catch (Exception e) {
			getLog().error("Erro ao atualizar log de mensagem assíncrona", e);
		} finally {
			getController().endTransaction();
		}
	}

	/**
	 * Processa o registro de mensagem assíncrona.
	 * 
	 * @param serializable Registro de log a ser processado
	 * @return Objeto da requisição carregado do registro
	 */
	abstract protected Serializable executeProcess(
			LogComunicacaoServidor serializable) throws AppException;

	/**
	 * Determina se a operação deve ser executada considerando o tipo do meio de
	 * conexão.
	 * 
	 * @return true se a operação pode ser executada
	 */
	protected boolean mayExport(LogComunicacaoServidor logComm) {
		// Records with meioComunicacao 1 are held back while there is no Wi-Fi connection. The
		// needExportDataByLan flag is set only once, and false is returned.
		if (logComm.getMeioComunicacao() == 1 &&
				!ConnectionManager.isConnectedWifi(this)) {
			if (!getController().needExportDataByLan()) {
				getController().setNeedExportDataByLan(Boolean.TRUE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Realiza limpeza dos logs de acordo com um período
	 *
	 * @param situacaoComunicacao
	 *            Tipo de comunicação com valor byte
	 * @param requestLifeTime
	 *            Quantidade de horas que já atingiu o limite de tempo de vida
	 */
	protected void cleanOldLogs(byte situacaoComunicacao, int requestLifeTime) throws AppException {
		try {
			getController().beginTransaction();
			Calendar cal = Calendar.getInstance();
			cal.setTime(SystemDate.getDate());
			// For example, requestLifeTime 2 sets the cutoff two hours before SystemDate; records
			// older than the cutoff with the given situation are deleted.
			cal.add(Calendar.HOUR, (requestLifeTime * -1));
			getController().deleteLogComunicacaoServidorByAge(cal.getTime(), situacaoComunicacao);
			getController().commitTransaction();
		} catch (Exception e) {
			getLog().error("Erro ao deletar registros antigos de mensagens assícronas do tipo " + situacaoComunicacao, e);
		} finally {
			getController().endTransaction();
		}
	}
	
}
