package br.com.lorrono.android.common.service;

/**
 * Contract for services that run execute() repeatedly, blocking between runs until they are
 * notified or a timeout expires.
 */
public interface IBackgroundService {

	/**
	 * Aguarda notificação
	 */
	void waitService();

	/**
	 * Aguarda notificação ou timeout
	 * 
	 * @param timeOut tempo máximo de espera
	 */
	void waitService(long timeOut);

	/**
	 * Notifica o serviço para executar
	 */
	void notifyService();
	
    /**
     * Notifica o serviço para executar
     */
    void notifyServiceInternal();

	/**
	 * Starta o serviço.
	 */
	void startService();

	/**
	 * Executa o serviço em background.
	 */
	void execute();
	
	
	/**
	 * Verifica se o serviço está aguardando notificação
	 */
	public boolean isWatingService();
	
	/**
	 * Verifica se o serviço está aguardando o timeout
	 */
	public boolean isWatingExpiredService();
}
