package br.com.dormevex.jautorad.util;

/** This is the utility base class for implementing a bit field
 * with any number of bits. This class has to be extended in order
 * to provide access methods to the stored bits.
 */
public class BitStorage {
	/** Raw bit storage. Must be a single byte, word, dword or qword. */
	private long value = 0;
	
	protected final void setValue(long val) {
		this.value = val;
	}

	protected final long getValue() {
		return value;
	}
	
	protected final void setBits(ByteUtils byteUtils, long value) {
		this.value = byteUtils.insert(this.value, value);
	}
	
	/**
	 * Inserts a single bit into bit storage or raw bitmask.
	 * @param byteUtils Byte, word, dword or qword bitmask.
	 * @param value Single bit value.
	 */
	protected final void setBit(ByteUtils byteUtils, boolean value) {
		// true is stored as 1, false as 0, within the bits that byteUtils covers.
		this.value = byteUtils.insert(this.value, value ? 1 : 0);
	}

	
	/**
	 * Extracts the bits described by <code>byteUtils</code> from
	 * the underlying raw bit storage.
	 * @param byteUtils Byte, word, dword or qword bitmask representing
	 * 		bits that are part of this storage.
	 * @return A 64bit single bit value, or the actual quantity of
	 * 		bits represented by <code>byteUtils</code>.
	 */
	protected final long getBits(ByteUtils byteUtils) {
		return byteUtils.extract(this.value);
	}

	
	/**
	 * Extracts a single bit from the underlying storage.
	 * @param byteUtils Raw bit storage representation.
	 * @return A 64 bit single bit true or false value stored
	 * 		to the bitmap.
	 */
	protected final boolean isBitSet(ByteUtils byteUtils) {
		// Only an extracted value of exactly 1 counts as set; a 3-bit field holding 3 reports
		// false.
		return byteUtils.extract(this.value) == 1;
	}

	/**
	 * Clears all bits from the underlying storage.
	 */
	public final void clear() {
		this.value = 0;
	}
}
