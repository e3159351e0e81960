/*
 * Response that hands the device the requests it must still answer, with a parallel list of class
 * names and an id for QoS handling, on top of the base message and QoS fields. Both lists are raw
 * and public, and nothing here keeps them the same length or order.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons;

import java.util.List;

/**
 * Mensagem de resposta para request KeepAlive 
 *
 */
public class KeepAliveResponse extends SaosResponse{
	
	private static final long serialVersionUID = 1L;
	/** lista de requests que o dispositivo tem de responder **/
	public List requestsClassName;
	public List requests;
	private String idRequisicaoForQos;
	
	
	/**
	 * Sets the QoS count to 2, the same value the SaosResponse constructor has already set.
	 */
	public KeepAliveResponse() {
		setQtdQos(2);
	}
	/**
	 * Does not call setQtdQos, yet qtdQos is still 2 because the implicit super() constructor sets
	 * it.
	 */
	public KeepAliveResponse(List requests) {
		this.requests = requests;
	}
	
	public List getRequests() {
		return requests;
	}
	public void setRequests(List requests) {
		this.requests = requests;
	}
	public String getIdRequisicaoForQos() {
		return idRequisicaoForQos;
	}
	public void setIdRequisicaoForQos(String idRequisicaoForQos) {
		this.idRequisicaoForQos = idRequisicaoForQos;
	}
	public List getRequestsClassName() {
		return requestsClassName;
	}
	public void setRequestsClassName(List requestsClassName) {
		this.requestsClassName = requestsClassName;
	}
	
}
