/*
 * Adds an HTTP target URL and a compressed-content flag to the connection contract, and redeclares
 * getCommunication with the same signature.
 */
package br.com.lorrono.android.common.communication.interfaces;

import br.com.lorrono.android.common.exception.CommunicationException;

public interface HttpConnectionIntf extends ConnectionIntf {

	String getTargetUrl();
	
	void setTargetUrl(String targetUrl);
	
	boolean isZipContent();

	void setZipContent(boolean zipContent);
	
	CommunicationIntf getCommunication() throws CommunicationException;
	
}
