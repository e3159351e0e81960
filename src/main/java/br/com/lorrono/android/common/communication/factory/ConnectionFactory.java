/*
 * Builds HTTP connections from a main address, a Wi-Fi address and a port. Both methods have the
 * same body: each creates an HttpConnection, calls connect with the main address and the boxed
 * port, and returns the connection. They are static synchronized, so concurrent calls run one at a
 * time on the class.
 */
package br.com.lorrono.android.common.communication.factory;

import br.com.lorrono.android.common.communication.http.client.HttpConnection;
import br.com.lorrono.android.common.communication.interfaces.ConnectionIntf;
import br.com.lorrono.android.common.exception.CommunicationException;

public abstract class ConnectionFactory {
	
	/**
	 * A null address makes the HttpConnection constructor throw IllegalArgumentException, not
	 * CommunicationException.
	 */
	public synchronized static final ConnectionIntf createConnectionServerToClient(String targetUrl, String targetUrlWifi, int desktopPort) throws CommunicationException {
		ConnectionIntf conn = new HttpConnection(targetUrl, targetUrlWifi);
		conn.connect(targetUrl, new Integer(desktopPort));
		return conn;
	}

	public synchronized static final ConnectionIntf createConnectionClientToServer(String targetUrl, String targetUrlWifi, int desktopPort) throws CommunicationException {
		ConnectionIntf conn = new HttpConnection(targetUrl, targetUrlWifi);
		// The boolean returned by connect is ignored here.
		conn.connect(targetUrl, new Integer(desktopPort));
		return conn;
	}

}
