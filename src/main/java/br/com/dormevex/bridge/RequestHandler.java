package br.com.dormevex.bridge;

import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;

/**
 * 
 * Handler of data received from MCUI.
 *
 */
public interface RequestHandler {
	/**
	 * Invoked by the session for each packet received; SessionManager dispatches by PacketType.
	 */
	void handle(McuiBridgeSession session, AmcuipPckClass request);
}
