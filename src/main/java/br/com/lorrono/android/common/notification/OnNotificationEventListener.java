package br.com.lorrono.android.common.notification;

import android.content.Context;

/**
 * Receives events from NotificationEventManager.fireEventListener, always with the application
 * context and after the manager has updated its event map and monitor. On a communication success,
 * onCommunicationSuccess runs before onCommunicationEstablished. An exception thrown here reaches
 * the caller of the event method and skips later listeners; for communication events the
 * established flag is still updated in the finally block.
 */
public interface OnNotificationEventListener {

	/**
	 * Chamado quando a comunicacao com o servidor falhou
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 * @param exception
	 *            Excecao gerada
	 */
	public void onCommunicationFailed(Context context, String origem,
			Exception exception);

	/**
	 * Chamado quando a comunicacao com o servidor foi realizada com sucesso
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onCommunicationSuccess(Context context, String origem);

	/**
	 * Chamado quando o dispositivo conectou na rede
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onConnected(Context context, String origem);

	/**
	 * Chamado quando o dispositivo se desconectou da rede
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onDisconnected(Context context, String origem);

	/**
	 * Chamado quando a importacao de dados de referencia falhou
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 * @param exception
	 *            Excecao gerada
	 */
	public void onImportFailed(Context context, String origem, Exception exception);

	/**
	 * Chamado quando a importacao de dados de referencia tiver sucesso
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onImportSuccess(Context context, String origem);

	/**
	 * Chamado quando houve mudanca da data do dispositivo
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onDateChanged(Context context, String origem);

	/**
	 * Chamado quando foi estabelecido comunicacao com o servidor
	 * 
	 * @param context
	 *            Contexto
	 * @param origem
	 *            Objeto ou nome da classe origem de onde o evento foi chamado
	 *            (Servico, Activity, etc)
	 */
	public void onCommunicationEstablished(Context context, String origem);
}
