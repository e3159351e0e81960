package br.com.dormevex.jautorad.util;

/**
 * @See BitStorage class.
 */
public class NumericValue extends BitStorage {
	/** Limits the maximum bit capacity for this numeric storage,
	 * using a bit-mask that is the same size as the maximum
	 * desired quantity of bits that will be stored in it */
	private long mask = -1;

	/**
	 * The mask sets the storage width: 0xFF for a byte, up to -1 for 64 bits.
	 */
	public NumericValue(long mask) {
		this.mask = mask;
	}
	
	/**
	 * If <code>value</code> is longer than this storage, extra
	 * bits will be truncated.
	 * @see #mask
	 */
	protected final void setMasked(long value) {
		// Drops the sign extension of narrow types. For example, byte -1 is stored as 0xFF.
		this.setValue(this.mask & value);
	}


	protected final long getMasked() {
		// The flag setters write through BitStorage without this mask, so it is applied again on
		// read.
		return this.getValue() & this.mask;
	}

	
	public final void setFlag(FlagValue flag, boolean value) {
		this.setBit((ByteUtils) flag, value);
	}

	public final boolean isFlagSet(FlagValue flag) {
		return this.isBitSet((ByteUtils) flag);
	}
	
	public final void setFlagValue(FlagValue field, long value) {
		this.setBits((ByteUtils) field, value);
	}

	public final long getFlagValue(FlagValue field) {
		return this.getBits((ByteUtils) field);
	}
}
