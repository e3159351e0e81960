/*
 * Extends the communication contract with HTTP settings: target URL, compressed-content flag,
 * connect and read timeouts, the serializer for message bodies and a QoS flag. It also adds
 * overloads of enviar and keepAlive that take an extra receiverProcess flag.
 */
package br.com.lorrono.android.common.communication.interfaces;

import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public interface HttpCommunicationIntf extends CommunicationIntf {

	SaosResponseIntf enviar(SaosRequestIntf request, String deviceId, String nomeServerBackend, String idComunicacao, boolean connectedWifi, boolean receiverProcess) throws Exception;
	
	/**
	 * CommunicationManager.keepAlive calls this overload with receiverProcess true whenever the
	 * communication implements this interface.
	 */
	SaosResponseIntf keepAlive(String deviceId, boolean isConnectedWifi, boolean receiverProcess) throws Exception;
	
	String getTargetUrl();
	
	void setTargetUrl(String targetUrl);

	boolean isZipContent();

	void setZipContent(boolean zipContent);
	
	void setReadTimeout(Integer readTimeout);
	
	Integer getConnectTimeout();
	
	Integer getReadTimeout();
	
	void setConnectTimeout(Integer connectTimeout);
	
	HttpSerializationIntf getMarshaller();

	void setMarshaller(HttpSerializationIntf marshaller);

	boolean isEnabledQos();

	void setEnabledQos(boolean enabledQos);
}
