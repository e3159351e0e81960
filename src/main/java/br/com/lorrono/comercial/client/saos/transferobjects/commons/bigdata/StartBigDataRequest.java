package br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata;

/**
 * Mensagem de inicio  para envio de partes do bigdata
 */
public class StartBigDataRequest extends BigDataRequest {

	private static final long serialVersionUID = 1L;

	public StartBigDataRequest(){}
	
	/**
	 * Adds no fields, so this produces a full copy of the source request under the Start type.
	 */
	public StartBigDataRequest(BigDataRequest bigDataReq){
		super(bigDataReq);
	} 
}
