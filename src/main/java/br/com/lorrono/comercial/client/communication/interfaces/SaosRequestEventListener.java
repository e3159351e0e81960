/*
 * Callbacks a request reports to: a start hook, then success with a response or failure with its
 * cause.
 */
package br.com.lorrono.comercial.client.communication.interfaces;

import java.io.Serializable;

public interface SaosRequestEventListener extends Serializable {
	
	public void initTx(SaosRequestIntf request);

	public void sendSuccess(SaosRequestIntf saosRequest, SaosResponseIntf saosClientResultSetIntf);

	public void sendFail(SaosRequestIntf saosRequest, Throwable throwable);

}
