package br.com.lorrono.android.common.satelite.interfaces;

/**
 * Callback for messages received or sent through the satellite API, identified by numeric id.
 */
public interface IMessageListener {
	/**
	 * Notifica sobre o recebimento de mensagem pela API de transmissão satelital.
	 * 
	 * @param messageId
	 *            Identificador do recurso recebido.
	 */
	public void messageReceived(long messageId);

	/**
	 * Notifica sobre o envio de mensagem com o identificador informado.
	 * 
	 * @param messageId
	 *            Identificador da mensagem enviada.
	 */
	public void messageSent(long messageId);
}
