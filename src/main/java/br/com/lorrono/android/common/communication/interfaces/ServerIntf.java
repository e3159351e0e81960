/*
 * Server-side contract offering initialize, startServer, stopServer and the host in use. It also
 * sends requests with the same arguments as CommunicationIntf.enviar, but declares only
 * CommunicationException.
 */
package br.com.lorrono.android.common.communication.interfaces;

import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public interface ServerIntf {
	
	SaosResponseIntf enviar(SaosRequestIntf request, String deviceId, String nomeServerBackend, String idComunicacao, boolean connectedWifi) throws CommunicationException;
	
	void initialize() throws CommunicationException;
	
	void startServer() throws CommunicationException;
	
	void stopServer() throws CommunicationException;
	
	String getHost();
	
}
