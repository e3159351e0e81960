package br.com.dormevex.jautorad.util;

public class ByteValue extends NumericValue {
	public ByteValue() {
		super(0x00000000000000FFL);
	}
	
	/**
	 * If <code>value</code> is longer than this storage, extra
	 * bits will be truncated.
	 */
	public final void setByte(byte value) {
		this.setMasked(value);
	}

	public final byte getByte() {
		// Casting back to byte restores the sign: 0xFF reads as -1.
		return (byte) this.getMasked();
	}
}
