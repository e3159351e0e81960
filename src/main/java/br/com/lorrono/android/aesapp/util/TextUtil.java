package br.com.lorrono.android.aesapp.util;

/**
 * Classe dos recursos de String.
 *
 */
public class TextUtil {
	
	/**
	 * Método que junta uma lista de objetos usando um delimitador informado. Elementos do tipo Runnable são executados e não entram no texto.
	 * 
	 * @param delimitador
	 * @param elementos
	 * @return
	 */
	public static String join(String delimitador, Object... elementos) {
		// With no elements, or only Runnables, the result is an empty string.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object el : elementos) {
			// Runnables run in list order, interleaved with the appending, and add neither text
			// nor a delimiter.
			if (el instanceof Runnable) {
				((Runnable) el).run();
			} else {
				if (first) {
					first = false;
				} else {
					// The delimiter goes before every element except the first appended one, so
					// "a","b" with "," gives "a,b".
					sb.append(delimitador);
				}
				// A null element is appended as the text "null".
				sb.append(el);
			}
		}
		return sb.toString();
	}
	
	
	
}
