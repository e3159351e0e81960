package br.com.lorrono.android.common.satelite.interfaces;

/**
 * Callback for status changes while checking the reply to a baptism-base authentication request.
 */
public interface IBatismStatusListener {
	/**
	 * Notifica sobre a mudança de status do processo de verificação do retorno de uma
	 * requisição de autenticação com a base de batismo do módulo satélite.
	 * 
	 * @param oldStatus
	 * @param currentStatus
	 */
	public void batismStatusChanged(Long oldStatus, Long currentStatus);
}
