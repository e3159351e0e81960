/*
 * Request base that holds one optional listener and hands success or failure outcomes to it,
 * passing itself as the request; subclasses report through the two protected methods.
 */
package br.com.lorrono.comercial.client.communication.impl;

import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestEventListener;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public class SaosRequestImpl implements SaosRequestIntf {

	private static final long serialVersionUID = 1L;

	private SaosRequestEventListener listener;

	protected void sendSuccess(SaosResponseIntf response) {
		// With no listener set, the outcome is dropped without any error.
		if (listener != null) {
			listener.sendSuccess(this, response);
		}
	}

	protected void sendFail(Throwable throwable) {
		if (listener != null) {
			listener.sendFail(this, throwable);
		}
	}

	@Override
	public SaosRequestEventListener getListener() {
		return listener;
	}

	@Override
	public void setListener(SaosRequestEventListener listener) {
		this.listener = listener;
	}

}
