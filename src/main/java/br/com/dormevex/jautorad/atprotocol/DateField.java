/*
 * Packs a Date as a 4-byte count of whole seconds since the epoch, writing and reading only when
 * its Condition is absent or true. format drops milliseconds by dividing by 1000. parse reads the
 * seconds unsigned and updates the existing Date object in place rather than replacing it.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

import java.util.Date;

public final class DateField extends SinglePacketField<Date> {

  private DateField(Date theDate, Condition condition, ByteArrayResizer<Date> resizer) {
    super(theDate, condition, null);
  }

  public DateField(Date theDate, Condition condition) {
    this(theDate, condition, (ByteArrayResizer<Date>)null);
  }

  public DateField(Date theDate) {
    super(theDate, null, (ByteArrayResizer<Date>)null);
  }

  @Override
  protected final void format(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      ds.writeInt((int)(((Date)this.getValue()).getTime()/1000));
    }
  }

  @Override
  protected final void parse(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      ((Date)this.getValue()).setTime(ds.readUnsignedInt()*1000L);
    }
  }
}
