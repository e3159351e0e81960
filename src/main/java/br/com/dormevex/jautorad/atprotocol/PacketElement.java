/*
 * Declares the operations each packet element provides: parsing from a byte array, from an offset
 * in one, or from a DataSerializer; formatting back to bytes; resetting; and reporting its order.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

public abstract class PacketElement {
  
  protected abstract int parse(byte[] bytes, int offset);
  protected abstract void parse(byte[] bytes);
  protected abstract void parse(DataSerializer ds);
  protected abstract byte[] format();
  protected abstract void format(DataSerializer ds);
  protected abstract void reset();
  protected abstract int getOrder();
}
