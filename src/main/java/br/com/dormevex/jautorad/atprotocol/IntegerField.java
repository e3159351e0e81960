/*
 * Holds an Integer that goes on the wire as 2 bytes, guarded by an optional Condition. format
 * keeps only the low 16 bits and parse reads them back unsigned, so values outside 0..65535 don't
 * round-trip: 70000 is written and read back as 4464, and -1 comes back as 65535.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

public final class IntegerField extends NumberPacketField<Integer> {

  private IntegerField(int theInt, Condition condition, ByteArrayResizer<Integer> resizer) {
    super(theInt, condition, null);
  }

  public IntegerField(int theInt, Condition condition) {
    this(theInt, condition, (ByteArrayResizer<Integer>)null);
  }

  public IntegerField(int theInt) {
    this(theInt, (Condition)null, (ByteArrayResizer<Integer>)null);
  }

  @Override
  protected final void format(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      ds.writeShort((short) ((Integer)this.getValue()).intValue());
    }
  }

  @Override
  protected final void parse(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      this.setValue(ds.readUnsignedShort());
    }
  }

  /** Setting an {@link Integer} value just with only a "{@code int}" parameter.*/
  public final void setValue(int theInt) {
    super.setValue(Integer.valueOf(theInt));
  }

  /**
   * set and setInt both forward to setValue(int), which boxes the value.
   */
  public final void set(int theInt) {
    setValue(theInt);
  }

  public final void setInt(int theInt) {
    setValue(theInt);
  }
}
