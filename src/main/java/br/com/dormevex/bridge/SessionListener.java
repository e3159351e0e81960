package br.com.dormevex.bridge;

/**
 * 
 * Listener of session connection events.
 *
 */
public interface SessionListener {

	/*!
	* \brief Event called when the McuiBridgeSession has disconnected.
	* \param session McuiBridgeSession that has disconnected.
	*/
	void onSessionDisconnected(McuiBridgeSession session);


	/*!
	* \brief Event called after McuiBridgeSession has connected.
	* \param session McuiBridgeSession that has connected.
	*/
	void onSessionConnected(McuiBridgeSession session);

}
