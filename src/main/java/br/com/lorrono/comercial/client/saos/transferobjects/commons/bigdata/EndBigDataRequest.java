/*
 * Adds a total time and a request count to the transfer description. The copy constructor takes
 * every base field from the given request and leaves both totals null until they are set.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata;

/**
 * Mensagem de conclusao de envio de  partes do bigdata
 */
public class EndBigDataRequest extends BigDataRequest {

	private static final long serialVersionUID = 1L;
	
	private Long totalTime;
	private Integer totalRequest;
	

	public EndBigDataRequest(){}
	
	public EndBigDataRequest(BigDataRequest bigDataReq){
		super(bigDataReq);
	} 
	
	public Long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}
	
	public Integer getTotalRequest() {
		return totalRequest;
	}
	public void setTotalRequest(Integer totalRequest) {
		this.totalRequest = totalRequest;
	}
}
