package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;

/**
 * Short carried on the wire as a single byte.
 */
public class ShortField extends NumberPacketField<Short> {

  private ShortField(int theShort, Condition condition, ByteArrayResizer<Short> resizer) {
    super((short)theShort, condition, null);
  }

  public ShortField(int theShort, Condition condition) {
    this(theShort, condition, (ByteArrayResizer<Short>)null);
  }

  public ShortField(int theShort) {
    this(theShort, (Condition)null, (ByteArrayResizer<Short>)null);
  }

  @Override
  protected void format(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      // Only the low 8 bits are written, so 300 goes out as 44.
      ds.writeByte((byte)((Short)this.getValue()).shortValue());
    }
  }

  @Override
  protected void parse(DataSerializer ds) {
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      // The value is read back in 0..255, so a value set to -1 returns as 255.
      this.setValue(ds.readUnsignedByte());
    }
  }

  /** Setting an {@link Short} value just with only "{@code int}" param. 
   * <br>The parameter will be convert to "{@code short}" value in this method, so, the value must be <b> 2 bytes length </b>.<br>*/
  public final void setValue(int theShort) {
    // The cast keeps only the low 16 bits, so 65536 becomes 0.
    super.setValue(Short.valueOf((short)theShort));
  }

  public final void set(int theShort) {
    setValue(theShort);
  }

  public final void setInt(int theShort) {
    setValue(theShort);
  }
}
