/*
 * Adds no fields to SaosRequestImpl, so only its class tells it apart from other requests.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons;

import br.com.lorrono.comercial.client.communication.impl.SaosRequestImpl;

/**
 * 
 * Requisicao para atualizar conexão tcp.
 *
 */
public class KeepAliveRequest extends SaosRequestImpl { 
	
	private static final long serialVersionUID = 1L;
	
}
