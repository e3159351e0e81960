/*
 * Connection lifecycle contract. It covers connecting to a host and port, reconnecting,
 * disconnecting, reporting state, host and proxy details, and handing out the CommunicationIntf
 * that exchanges requests over the connection.
 */
package br.com.lorrono.android.common.communication.interfaces;

import br.com.lorrono.android.common.exception.CommunicationException;

public interface ConnectionIntf {
	
	boolean connect(String host, Integer port) throws CommunicationException;
	
	boolean reconnect() throws CommunicationException;
	
	boolean disconnect() throws CommunicationException;
	
	String getHost();
	
	CommunicationIntf getCommunication() throws CommunicationException;
	
	void setProxyInfo(String proxyHost, String proxyPort, String proxyAuth) throws CommunicationException;

	boolean isConnected();
}
