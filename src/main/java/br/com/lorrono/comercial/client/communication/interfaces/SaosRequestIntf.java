/*
 * Serializable request contract whose only shared state is the listener that receives its outcome.
 */
package br.com.lorrono.comercial.client.communication.interfaces;

import java.io.Serializable;

public interface SaosRequestIntf extends Serializable {

	public SaosRequestEventListener getListener();

	public void setListener(SaosRequestEventListener listener);

}
