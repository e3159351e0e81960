package br.com.dormevex.jautorad.util;

public final class ShortValue extends NumericValue {
	public ShortValue() {
		super(0x0000FFFF);
	}
	
	/**
	 * If <code>value</code> is longer than this storage, extra
	 * bits will be truncated.
	 */
	public final void setShort(short value) {
		this.setMasked(value);
	}

	public final short getShort() {
		// Casting back to short restores the sign: 0xFFFF reads as -1.
		return (short) this.getMasked();
	}
}
