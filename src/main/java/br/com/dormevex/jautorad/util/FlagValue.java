package br.com.dormevex.jautorad.util;

/**
 * Represents a single bit or group of bits in a flag bitmap.
 */
public class FlagValue extends BitFieldBase {
	
	/**
	 * Creates a 1-bit flag value.
	 * 
	 * @param parentFlags Byte, word, dword or qword bitmap that
	 * 		owns this flag.
	 * @param bit Which bit in the bitmap represents this flag.
	 */
	public FlagValue(NumericValue parentFlags, int bit) {
		// Single-bit flag: the low bit and the high bit are the same.
		super(parentFlags, bit, bit);
	}


	/**
	 * Creates a flag value covering bits startBit to endBit.
	 * 
	 * @param parentFlags Byte, word, dword or qword bitmap that
	 * 		owns this flag.
	 * @param startBit First bit of the range.
	 * @param endBit Last bit of the range.
	 */
	public FlagValue(NumericValue parentFlags, int startBit, int endBit) {
		// Covers bits startBit to endBit.
		super(parentFlags, startBit, endBit);
	}

	/**
	 * Compares the extracted bits with 1, so for a multi-bit range this is true only when the
	 * value is exactly 1.
	 */
	public final boolean isSet() {
		return this.parentFlags.isFlagSet(this);
	}

	public long getValue() {
		return parentFlags.getFlagValue(this);
	}
	
	public final void setFlag(boolean value) {
		this.parentFlags.setFlag(this, value);
	}

	public void setValue(long value) {
		parentFlags.setFlagValue(this, value);
	}

	public final void set(boolean value) {
		setFlag(value);
	}

	public final void set(long value) {
		setValue(value);
	}
}
