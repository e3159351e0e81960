/*
 * Reply to a large-data request, carrying a chunk of bytes, the total length, the server's file
 * offset and a last-modification value. It also has the base message fields and a QoS count of 2
 * by default.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata;

import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

public class BigDataResponse extends SaosResponse {

	private static final long serialVersionUID = 1L;
	private Long totalLength;
	private byte[] content;
	private Long serverFileOffSet;
	private Long lastModification;

	public Long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(Long totalLength) {
		this.totalLength = totalLength;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Keeps the given array reference rather than a copy.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public Long getServerFileOffSet() {
		return serverFileOffSet;
	}

	public void setServerFileOffSet(Long serverFileOffSet) {
		this.serverFileOffSet = serverFileOffSet;
	}

	public Long getLastModification() {
		return lastModification;
	}

	public void setLastModification(Long lastModification) {
		this.lastModification = lastModification;
	}

}
