/*
 * Contract for sending a request to a backend and for a keep-alive call. Both take the device id
 * and whether the device should count as on Wi-Fi, and either may throw any exception.
 */
package br.com.lorrono.android.common.communication.interfaces;

import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public interface CommunicationIntf {
	
	SaosResponseIntf enviar(SaosRequestIntf request, String deviceId, String nomeServerBackend, String idComunicacao, boolean connectedWifi) throws Exception;
	
	SaosResponseIntf keepAlive(String deviceId, boolean isConnectedWifi) throws Exception;
}
