/*
 * Response that sets its QoS count to 1 instead of 2.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons;

public class SaosResponseExpired extends SaosResponse{

	private static final long serialVersionUID = 1L;

	public SaosResponseExpired() {
		setQtdQos(1);
	}

}
