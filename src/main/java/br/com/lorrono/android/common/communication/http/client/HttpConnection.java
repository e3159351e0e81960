/*
 * Holds connection settings, the main address, the Wi-Fi address and a compression flag, and
 * builds one HttpCommunication from them on demand. The connect, reconnect, disconnect and
 * isConnected methods return true with no other effect, and setProxyInfo does nothing. Data is
 * moved by the object that getCommunication returns. Settings must be in place before the first
 * getCommunication call, because later changes do not reach the already cached communication.
 */
package br.com.lorrono.android.common.communication.http.client;

import br.com.lorrono.android.common.communication.interfaces.CommunicationIntf;
import br.com.lorrono.android.common.communication.interfaces.HttpCommunicationIntf;
import br.com.lorrono.android.common.communication.interfaces.HttpConnectionIntf;
import br.com.lorrono.android.common.communication.interfaces.HttpSerializationIntf;
import br.com.lorrono.android.common.exception.CommunicationException;

public class HttpConnection implements HttpConnectionIntf {

	private String targetUrl;
	private String targetUrlWifi;
	/**
	 * Compression is on by default; only the three-argument constructor or setZipContent turns it
	 * off.
	 */
	private boolean zipContent = true;
	/**
	 * Stays null until the first getCommunication call, then is reused by every later call.
	 */
	private HttpCommunication communication;

    /**
     * Construtor do HttpConnection. Ambos os enderecos sao obrigatorios.
     * @param targetUrl endereco de destino
	 * @param targetUrlWifi endereco de destino via wifi
     */
	public HttpConnection(String targetUrl, String targetUrlWifi) {
		super();
		if(targetUrl == null){
			throw new IllegalArgumentException("Parâmetro targetUrl não informado.");
		}
		if(targetUrlWifi == null){
			throw new IllegalArgumentException("Parâmetro targetUrlWifi não informado.");
		}
		this.targetUrl = targetUrl;
		this.targetUrlWifi = targetUrlWifi;
	}

	/**
	 * @param zipContent indica se o conteudo deve ser compactado
	 */
	public HttpConnection(String targetUrl, String targetUrlWifi, boolean zipContent) {
		this(targetUrl, targetUrlWifi);
		this.zipContent = zipContent;
	}

	@Override
	public String getTargetUrl() {
		return targetUrl;
	}

	@Override
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrlWifi() {
		return targetUrlWifi;
	}

	public void setTargetUrlWifi(String targetUrlWifi) {
		this.targetUrlWifi = targetUrlWifi;
	}

	@Override
	public boolean isZipContent() {
		return zipContent;
	}

	@Override
	public void setZipContent(boolean zipContent) {
		this.zipContent = zipContent;
	}

	@Override
	public boolean connect(String targetUrl, Integer desktopPort) throws CommunicationException {
		return true;
	}

	@Override
	public boolean reconnect() throws CommunicationException {
		return true;
	}

	@Override
	public boolean disconnect() throws CommunicationException {
		return true;
	}

	@Override
	public void setProxyInfo(String host, String username, String password) throws CommunicationException {
	}

	@Override
	public CommunicationIntf getCommunication() throws CommunicationException {
		if (this.communication == null) {
			// Takes the field values as they are at this moment; setter calls made afterwards
			// leave this instance unchanged.
			this.communication = new HttpCommunication(this.targetUrl, this.targetUrlWifi, this.zipContent);
		}

		return this.communication;
	}
	
	public CommunicationIntf getCommunication(HttpSerializationIntf marshaller) throws CommunicationException {
		HttpCommunicationIntf comm = (HttpCommunicationIntf) this.getCommunication();
		// The marshaller is set on the single cached communication, so it also applies to every
		// later caller of getCommunication.
		comm.setMarshaller(marshaller);
		return this.communication;
	}

	@Override
	public String getHost() {
		return this.targetUrl;
	}

	@Override
	public boolean isConnected() {
		return true;
	}
}
