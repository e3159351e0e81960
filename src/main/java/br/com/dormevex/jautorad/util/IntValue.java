package br.com.dormevex.jautorad.util;

public final class IntValue extends NumericValue {
	public IntValue() {
		super(0x00000000FFFFFFFFL);
	}
	
	/**
	 * If <code>value</code> is longer than this storage, extra
	 * bits will be truncated.
	 */
	public final void setInt(int value) {
		this.setMasked(value);
	}

	public final int getInt() {
		// Casting back to int restores the sign: 0xFFFFFFFF reads as -1.
		return (int) this.getMasked();
	}
}
