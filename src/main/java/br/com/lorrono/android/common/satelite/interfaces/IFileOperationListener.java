package br.com.lorrono.android.common.satelite.interfaces;

/**
 * Callback fired when file transfers in the satellite module start or finish.
 */
public interface IFileOperationListener {
	/**
	 * Notifica a mudança de status de operações com arquivos no módulo de transmissão
	 * satelital.
	 * 
	 * @param isStarting
	 *            Informa se a o status de transferência de arquivos foi informado de
	 *            inicio ou fim.
	 */
	public void fileOperationStatusChanged(boolean isStarting);
}
