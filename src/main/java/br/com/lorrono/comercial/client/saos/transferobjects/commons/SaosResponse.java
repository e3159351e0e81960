/*
 * Base response with optional error, info and warning texts plus a QoS count that the constructor
 * sets to 2 and subclass constructors may lower. Each is* check reports its level as present only
 * when the matching text is non-null and not blank, so callers test isError rather than comparing
 * the message to null.
 */
package br.com.lorrono.comercial.client.saos.transferobjects.commons;

import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;

public class SaosResponse implements SaosResponseIntf {

	private static final long serialVersionUID = 1L;
	
	private String messageError;
	private String messageInfo;
	private String messageWarning;
	/**
	 * Starts at 2 for every response built through this constructor; the shown subclasses Expired
	 * and CommandAlreadyExists set it to 1.
	 */
	private int qtdQos;
	
	public SaosResponse() {
		setQtdQos(2);
	}
	
	@Override
	public String getMessageError() {
		return messageError;
	}

	@Override
	public String getMessageInfo() {
		return messageInfo;
	}
	
	@Override
	public String getMessageWarning() {
		return messageWarning;
	}
	

	@Override
	public void setMessageError(String message) {
		this.messageError = message;				
	}

	@Override
	public void setMessageInfo(String message) {
		this.messageInfo = message;
	}
	
	@Override
	public void setMessageWarning(String message) {
		this.messageWarning = message;
	}
	
	@Override
	public boolean isError() {
		// Whitespace-only text counts as no error: "  " trims to "" and the method returns false,
		// and null also returns false.
		return getMessageError() != null && !getMessageError().trim().equals("");
	}
	
	@Override
	public boolean isWarning() {
		return getMessageWarning() != null && !getMessageWarning().trim().equals("");
	}
	
	@Override
	public boolean isInfo() {
		return getMessageInfo() != null && !getMessageInfo().trim().equals("");
	}
	
	@Override
	public int getQtdQos() {
		return qtdQos;
	}
	
	@Override
	public void setQtdQos(int qtdQos) {
		this.qtdQos = qtdQos;
	}
	
}
