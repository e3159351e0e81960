package br.com.dormevex.jautorad.util;

public final class LongValue extends NumericValue {
	public LongValue() {
		super(0xFFFFFFFFFFFFFFFFL);
	}
	
	/**
	 * If <code>value</code> is longer than this storage, extra
	 * bits will be truncated.
	 */
	public final void setLong(long value) {
		this.setMasked(value);
	}

	public final long getLong() {
		// The full 64-bit mask leaves the value unchanged.
		return this.getMasked();
	}
}
