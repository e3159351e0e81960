package br.com.lorrono.android.common.satelite.interfaces;

/**
 * Callback for changes in satellite equipment and network connection status.
 */
public interface IConnectionStatusListener {
	/**
	 * Notifica sobre a mudança de status da conexão com o equipameno satelite.
	 * 
	 * @param currentStatus
	 */
	public void sateliteStatusChanged(Long currentStatus);
	
	/**
	 * Notifica sobre a mudança de status da conexão com a rede do tipo especificado.
	 * 
	 * @param oldStatus
	 *            Status anterior da conexão.
	 * @param currentStatus
	 *            Status atual da conexão.
	 */
	public void networkConnectionStatusChanged(Long oldStatus, Long currentStatus);
}
