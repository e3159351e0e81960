package br.com.dormevex.bridge;

/**
 * 
 * Callback notified after the session has connected.
 *
 */
public interface ConnectedCallback {
	/**
	 * Called from SessionManager's listener on every connection, including automatic reconnects.
	 */
	void onConnected();
}
