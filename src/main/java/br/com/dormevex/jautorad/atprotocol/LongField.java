/*
 * Holds a Long sent as 4 bytes: format keeps only the low 32 bits through intValue, and parse
 * reads them unsigned. As a result, 0..4294967295 round-trips, while -1 comes back as 4294967295.
 * Both steps are skipped when a Condition is set and evaluates false.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

public final class LongField extends NumberPacketField<Long> {

  private LongField(long theLong, Condition condition, ByteArrayResizer<Long> resizer) {
    super(theLong, condition, null);
  }

  public LongField(long theLong, Condition condition) {
    this(theLong, condition, (ByteArrayResizer<Long>)null);
  }

  public LongField(long theLong) {
    this(theLong, (Condition)null, (ByteArrayResizer<Long>)null);
  }

  @Override
  protected final void format(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      ds.writeInt(((Long)this.getValue()).intValue());
    }
  }

  @Override
  protected final void parse(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      this.setValue(ds.readUnsignedInt());
    }
  }

  /** Setting a {@link Long} value just with only a "{@code long}" parameter.*/
  public final void setValue(long theLong) {
    super.setValue(Long.valueOf(theLong));
  }

  /**
   * Same as setValue(long).
   */
  public final void set(long theLong) {
    setValue(theLong);
  }
}
