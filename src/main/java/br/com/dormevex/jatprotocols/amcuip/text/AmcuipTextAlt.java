/*
 * Final exception subtype of AmcuipTextBase, optionally carrying a message.
 */
package br.com.dormevex.jatprotocols.amcuip.text;

public final class AmcuipTextAlt extends AmcuipTextBase {
	public AmcuipTextAlt() {
	}
	
	public AmcuipTextAlt(String message) {
		super(message);
	}
}
