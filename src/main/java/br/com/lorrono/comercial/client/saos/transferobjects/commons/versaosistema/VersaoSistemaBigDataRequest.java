package br.com.lorrono.comercial.client.saos.transferobjects.commons.versaosistema;

import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataRequest;

/**
 * Transfer objects de requisicao de BigData sobre as versoes de sistemas.
 */
public class VersaoSistemaBigDataRequest extends BigDataRequest {

	/**
	 * Fixed serialization id; all data comes from BigDataRequest.
	 */
	private static final long serialVersionUID = 1L;
}
