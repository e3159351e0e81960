/*
 * Maps each sequence constant to the sequence name string it carries, which getSequenceName
 * returns.
 */
package br.com.lorrono.comercial.client.saos.enumeration;

public enum EnumSequence {
	
	ORDER_CHAT_TIMELINE("ORDER_CHAT_TIMELINE"),
	NUM_MSG_SMS("NUM_MSG_SMS");
	
	private String sequenceName;
	
	private EnumSequence(String name) {
		this.sequenceName = name;
	}
	
	public String getSequenceName() {
		return sequenceName;
	}
}
