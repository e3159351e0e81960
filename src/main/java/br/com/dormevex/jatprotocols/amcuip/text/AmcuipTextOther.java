/*
 * Final exception subtype of AmcuipTextBase, optionally carrying a message.
 */
package br.com.dormevex.jatprotocols.amcuip.text;

public final class AmcuipTextOther extends AmcuipTextBase {
	public AmcuipTextOther() {
	}
	
	public AmcuipTextOther(String message) {
		super(message);
	}
}
