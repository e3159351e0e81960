/*
 * Declares one command contract: given an Android context and a request, return a response,
 * letting any exception propagate.
 */
package br.com.lorrono.android.common.communication.interfaces;

import android.content.Context;

import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public interface CommandIntf {
	SaosResponseIntf execute(Context context, SaosRequestIntf request) throws Exception;
}
