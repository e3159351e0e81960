/*
 * Exposes one static server factory method that yields no ServerIntf instance, so callers must
 * check for null before starting anything.
 */
package br.com.lorrono.android.common.communication.factory;

import br.com.lorrono.android.common.communication.interfaces.ServerIntf;
import br.com.lorrono.android.common.exception.CommunicationException;

public abstract class ServerFactory {

	/** Nenhum servidor e criado; sempre retorna null. */
	public static final ServerIntf createServer()
        throws CommunicationException {
    	return null;
    }
    
}
