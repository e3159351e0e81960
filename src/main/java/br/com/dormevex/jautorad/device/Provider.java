/*
 * Supplies a value of type T on demand through get.
 */
package br.com.dormevex.jautorad.device;

public interface Provider<T> {

  public abstract T get();
}
