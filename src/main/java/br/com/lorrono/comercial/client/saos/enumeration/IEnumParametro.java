/*
 * Contract for parameter enums: a key name and the Java type its value has.
 */
package br.com.lorrono.comercial.client.saos.enumeration;

public interface IEnumParametro {
	public String getNome();
	public Class<?> getTipo();
}
