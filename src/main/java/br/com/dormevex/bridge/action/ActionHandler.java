/*
 * Base for request handlers bound to one action id, which must not be a response packet id; it
 * also holds an optional PacketSender.
 */
package br.com.dormevex.bridge.action;

import br.com.dormevex.bridge.PacketSender;
import br.com.dormevex.bridge.RequestHandler;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextOther;

public abstract class ActionHandler implements RequestHandler {
	private PacketSender sender;
	private int actionId;
	
	public ActionHandler(int actionId) {
		// Rejects response ids at construction, so handlers exist only for request packets.
		if ( AmcuipPckClass.getIsResponsePacket(actionId) )
			throw new AmcuipTextOther("The packet must be a Request packet!");
		this.actionId = actionId;
	}
	
	public final int getActionId() {
		return this.actionId;
	}
	
	public final void setSender(PacketSender sender) {
		this.sender = sender;
	}
	
	public final PacketSender getSender() {
		return this.sender;
	}
}
