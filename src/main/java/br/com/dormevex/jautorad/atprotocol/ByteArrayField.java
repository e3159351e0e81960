/*
 * Serializes a byte-array value through a DataSerializer, optionally preceded by a 1-, 2- or
 * 4-byte length prefix, and exposes it as text through a configured charset. format and parse both
 * skip the field when a Condition is set and evaluates false. A lengthPrefix of -1, -2 or -3
 * selects the prefix width; parse uses any other value as a fixed byte count. equals and
 * compareValue let the field be compared directly with a String or a byte array.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.util.DataSerializer;
import br.com.dormevex.jautorad.core.errors.CauseException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class ByteArrayField extends SinglePacketField<byte[]> {

  /**
   * Codes -1, -2 and -3 mean a 1-, 2- or 4-byte length prefix; any other value means no prefix on
   * write and a fixed length on read.
   */
  private final int    lengthPrefix;
  /**
   * Charset name used by setString and getString to convert between text and bytes.
   */
  private final String charset;

  public ByteArrayField(int lengthPrefix, byte[] value, String charset, Condition condition, ByteArrayResizer<byte[]> resizer) {
    super(value, condition, resizer);
    this.charset = charset;
    this.lengthPrefix = lengthPrefix;
  }

  public ByteArrayField(int lengthPrefix, byte[] value, String charset, Condition condition) {
    this(lengthPrefix, value, charset, condition, (ByteArrayResizer<byte[]>) null);
  }

  public ByteArrayField(int lengthPrefix, byte[] value, String charset, ByteArrayResizer<byte[]> resizer) {
    this(lengthPrefix, value, charset, (Condition) null, resizer);
  }
  
  @Override
  protected final void format(DataSerializer ds) {
    long length = 0;
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      byte[] b = (byte[])this.getValue();
      if (b != null) {
        length = b.length;
      }
      // The length is cast to the prefix width; for any other code nothing is written before the
      // bytes, so the reader must already know the length.
      switch(this.lengthPrefix) {
      case -1:
        ds.writeByte((byte)length);
        break;
      case -2:
        ds.writeShort((short)length);
        break;
      case -3:
        ds.writeInt((int)length);
        break;
      }

      ds.writeBytes(b);
    }
  }

  @Override
  protected final void parse(DataSerializer ds) {
    long length = 0;
    Condition condition = this.getCondition();
    if (condition == null || condition.evaluate()) {
      switch(this.lengthPrefix) {
      case -1:
        // The masks undo sign extension, so 1- and 2-byte prefixes read as 0..255 and 0..65535;
        // for example, byte 0xC8 gives 200, not -56.
        length = ds.readByte() & 0xFF;
        break;
      case -2:
        length = ds.readShort() & 0xFFFF;
        break;
      case -3:
        // A 4-byte prefix is read signed, so a value with the top bit set becomes negative and is
        // rejected below.
        length = ds.readInt();
        break;
      default:
        // For a code other than -1, -2 or -3, the code itself is the number of bytes to read.
        length = this.lengthPrefix;
        break;
      }

      // The length is rejected before any array is allocated.
      if (length < 0 || length > Integer.MAX_VALUE) {
        throw new CauseException(new IllegalArgumentException("Invalid field length: " + length));
      }

      byte[] b = new byte[(int)length];

      // Reads exactly length bytes into the new array, which then replaces the current value.
      ds.readBytes(b);

      this.setValue(b);
    }
  }

  public final void setString(String value) {
    try {
      // A null string becomes an empty array, which format then writes with a zero length prefix.
      this.setValue(value != null ? value.getBytes(this.charset) : new byte[0]);
    } catch (UnsupportedEncodingException e) {
      throw new CauseException(e);
    }
  }

  public final void set(String value) {
    setString(value);
  }

  public final void setBytes(byte[] value) {
    setValue(value);
  }

  public final String getString() {
    try {
      return new String((byte[])this.getValue(), this.charset);
    } catch (UnsupportedEncodingException e) {
      throw new CauseException(e);
    }
  }

  @Override
  public final boolean equals(Object anObject) {
    boolean result;

    if (anObject == null) {
      return false;
    } else {
      // A String is compared after decoding the value with the field charset, a byte array element
      // by element, and any other type by SinglePacketField.
      if (anObject instanceof String) {
        result = this.getString().equals(anObject);
      } else if(anObject instanceof byte[]) {
        result = Arrays.equals((byte[])this.getValue(), (byte[])anObject);
      } else {
        result = super.equals(anObject);
      }
    }

    return result;
  }

  @Override
  public final int compareValue(Object anObject) {
    // Starts at 1, so any argument that is not a byte array, including null, makes this field
    // compare as greater.
    int result = 1;

    if (anObject != null && anObject instanceof byte[]) {
      byte[] s1 = (byte[])this.getValue();
      byte[] s2 = (byte[])anObject;

      int len = s1.length;
      // With equal lengths, the first differing signed byte decides, so 0x80 (-128) against 0x01
      // gives -129; otherwise the length difference decides, so 3 bytes against 5 gives -2.
      if (len == s2.length) {
        result = 0;
        for (int i = 0; i<len; i++) {
          if (s1[i] != s2[i]) {
            result = s1[i] - s2[i];
            break;
          }
        }
      } else {
        result = (((byte[])this.getValue()).length - s2.length);
      }
    }

    return result;
  }

  @Override
  public final int compareField(SinglePacketField<?> anotherField) {
    // Delegates to compareValue, so another field whose value is not a byte array compares as 1.
    return this.compareValue(anotherField.getValue());
  }
}
