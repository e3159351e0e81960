/*
 * Exception type extending AutoradBaseException; AmcuipTextAlt, AmcuipTextFinal and
 * AmcuipTextOther all extend it.
 */
package br.com.dormevex.jatprotocols.amcuip.text;

import br.com.dormevex.jautorad.core.errors.AutoradBaseException;

public class AmcuipTextBase extends AutoradBaseException {
	public AmcuipTextBase() {
	}
	
	public AmcuipTextBase(String message) {
		super(message);
	}
}
