/*
 * Response whose constructor lowers the QoS count from the inherited 2 to 1.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons;

public class SaosResponseCommandAlreadyExists extends SaosResponse{

	private static final long serialVersionUID = 1L;

	public SaosResponseCommandAlreadyExists() {
		setQtdQos(1);
	}
	
}
