/*
 * Describes one part of a large-data transfer: item id, total length, offset of this part, its
 * bytes, transfer rate, direction mode, append flag, path and last-modification value. It can be
 * copied two ways, through the copy constructor that the Start and End subclasses call, or through
 * cloneBigDataRequest. Each copies all twelve fields declared here. The mode and append wrappers
 * may be null, and the is* helpers turn that null into a default.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata;

import br.com.lorrono.comercial.client.communication.impl.SaosRequestImpl;

public class BigDataRequest extends SaosRequestImpl {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Only these two mode values are recognised; any other integer, such as 2, makes both
	 * isReadMode and isWriteMode return false.
	 */
	public static final int WRITE_MODE = 1;
	public static final int READ_MODE = 0;
	
	private String id;
	private Long totalLength;
    private Long offSet;	
	private String nroDispositivo;
	private String idRequisicao;
	private Integer mode;
	private Long rateTransfer;
	private byte[] content;
	private Boolean append;
	private String classNameReqBusiness;
	private Long lastModification;
	private String path;	
	
	public BigDataRequest(){}
	
	/**
	 * Copies field by field through getters and setters; content is assigned by reference, so both
	 * requests share one byte array and a change to it shows in both. A null argument throws
	 * NullPointerException.
	 */
	public BigDataRequest(BigDataRequest bigDataReq){
		
		this.setId(bigDataReq.getId());
		this.setTotalLength(bigDataReq.getTotalLength());
		this.setOffSet(bigDataReq.getOffSet());
		this.setRateTransfer(bigDataReq.getRateTransfer());
		this.setNroDispositivo(bigDataReq.getNroDispositivo());
		this.setIdRequisicao(bigDataReq.getIdRequisicao());
		this.setMode(bigDataReq.getMode());
		this.setContent(bigDataReq.getContent());
		this.setAppend(bigDataReq.getAppend());
		this.setClassNameReqBusiness(bigDataReq.getClassNameReqBusiness());
		this.setLastModification(bigDataReq.getLastModification());
		this.setPath(bigDataReq.getPath());
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Long getTotalLength() {
		return totalLength;
	}
	public void setTotalLength(Long totalLength) {
		this.totalLength = totalLength;
	}
	public Long getOffSet() {
		return offSet;
	}
	public void setOffSet(Long offSet) {
		this.offSet = offSet;
	}
	public Long getRateTransfer() {
		return rateTransfer;
	}
	public void setRateTransfer(Long rateTransfer) {
		this.rateTransfer = rateTransfer;
	}
	public String getNroDispositivo() {
		return nroDispositivo;
	}
	public void setNroDispositivo(String nroDispositivo) {
		this.nroDispositivo = nroDispositivo;
	}
	public String getIdRequisicao() {
		return idRequisicao;
	}
	public void setIdRequisicao(String idRequisicao) {
		this.idRequisicao = idRequisicao;
	}
	public Integer getMode() {
		return mode;
	}
	public void setMode(Integer mode) {
		this.mode = mode;
	}
	
	public boolean isReadMode() {
		// A null mode counts as read, so a request whose mode was never set is treated as a read.
		return mode == null || mode.intValue() == READ_MODE;
	}
	public boolean isWriteMode() {
		return mode != null && mode.intValue() == WRITE_MODE;
	}
	
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
	public Boolean getAppend() {
		return append;
	}
	public void setAppend(Boolean append) {
		this.append = append;
	}
	
	public boolean isAppend() {
		// Null-safe unwrap: a null append flag means false.
		return append != null && append.booleanValue();
	}

	public String getClassNameReqBusiness() {
		return classNameReqBusiness;
	}

	public void setClassNameReqBusiness(String classNameReqBusiness) {
		this.classNameReqBusiness = classNameReqBusiness;
	}

	public Long getLastModification() {
		return lastModification;
	}

	public void setLastModification(Long lastModification) {
		this.lastModification = lastModification;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Builds the same field copy as the copy constructor but always returns a plain
	 * BigDataRequest, even when called on a Start or End subclass, so the subclass type and the
	 * End totals are dropped; content is shared, not duplicated.
	 */
	public BigDataRequest cloneBigDataRequest(){
		BigDataRequest bigData = new BigDataRequest();
		bigData.setId(id);
		bigData.setTotalLength(totalLength);
		bigData.setOffSet(offSet);
		bigData.setRateTransfer(rateTransfer);
		bigData.setNroDispositivo(nroDispositivo);
		bigData.setIdRequisicao(idRequisicao);
		bigData.setMode(mode);
		bigData.setContent(content);
		bigData.setAppend(append);
		bigData.setClassNameReqBusiness(classNameReqBusiness);
		bigData.setLastModification(lastModification);
		bigData.setPath(path);
		return bigData;
	}
	
}
