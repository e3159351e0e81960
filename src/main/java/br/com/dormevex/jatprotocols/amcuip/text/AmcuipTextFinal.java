/*
 * Final exception subtype of AmcuipTextBase, optionally carrying a message.
 */
package br.com.dormevex.jatprotocols.amcuip.text;

public final class AmcuipTextFinal extends AmcuipTextBase {
	public AmcuipTextFinal() {
	}
	
	public AmcuipTextFinal(String message) {
		super(message);
	}
}
