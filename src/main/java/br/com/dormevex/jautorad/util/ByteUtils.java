package br.com.dormevex.jautorad.util;

/** Mask for a range of bits, plus some byte and number helpers. */
public class ByteUtils {
	private int offset;
	private long valueMask;
	private long mask;
	
	/**
	 * @param lowestBit Least significant bit that makes up this value.
	 * @param highestBit Most significant bit that makes up this value.
	 */
	public ByteUtils(int lowestBit, int highestBit) {
		offset = lowestBit;
		// Width ones shifted into place. For bits 0 to 2: 64-3=61, all ones >>> 61 = 7. For bit 3
		// alone the result is 1, and mask becomes 8.
		valueMask = 0xFFFFFFFFFFFFFFFFL >>> (64 - (highestBit + 1 - lowestBit));
		mask = (valueMask << lowestBit);
	}

	public final long insert(long storage, long value) {
		// The value is cut to the field width before shifting, so excess bits never spill into
		// neighbouring fields. For example, inserting 9 into bits 0 to 2 stores 1.
		return (storage & ~mask) | ((value & valueMask) << offset) & mask;
	}
	
	public final long extract(long parent) {
		// The unsigned shift keeps the result non-negative even when the field includes bit 63.
		return (parent & mask) >>> offset;
	}


	/** Compares two doubles and returns 0 if they're identical, -1 if <code>doubleA</code> is less than
	 * <code>doubleB</code> and 1 if <code>doubleA</code> is greater than <code>doubleB</code>. */
	public static int compareDouble(double doubleA, double doubleB) {
		// A NaN on either side makes diff NaN, which fails both tests and returns 0.
		double diff = doubleA - doubleB;
		if (diff > 0) return 1;
		if (diff < 0) return -1;
		return 0;
	}

	public static String toHex(byte[] chunk) {
		final char[] HEXREP = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		
		final StringBuilder hexstring = new StringBuilder(2 * chunk.length);
		for (int i = 0; i < chunk.length; i++) {
			// The mask is applied before the shift, so negative bytes give their high nibble. For
			// example, -1 becomes "FF".
			hexstring.append(HEXREP[(chunk[i] & 0xF0) >>> 4]);
			hexstring.append(HEXREP[chunk[i] & 0x0F]);
		}
		return hexstring.toString();
	}

	
	/**
	 * Maps -128..-1 to 128..255 so the byte can index a 256-entry table.
	 */
	private static int toUnsigned(byte in) {
		final int temp = in;
		return temp < 0 ? temp + 256 : temp;
	}
	
	/**
	 * Searches for the byte array haystack[begin..end] for the pattern needle[].
	 */
	public static int indexOf(byte[] haystack, int begin, int end, byte[] needle) {
		// Skip table: any byte not found in needle allows a shift of the full needle length.
		int[] bCharTable = new int[256];
		for (int i = 0; i < bCharTable.length; i++) bCharTable[i] = needle.length;
		
		// The last needle byte is left out, so every shift is at least 1 and the loop always
		// advances.
		for (int i = 0; i < needle.length - 1; i++) bCharTable[toUnsigned(needle[i])] = needle.length - i - 1;
		
		// end is inclusive and is clamped to the last haystack index. A needle longer than the
		// haystack never enters the loop and returns -1.
		if (end > haystack.length - 1) end = haystack.length - 1;
		for (int i = needle.length - 1; i <= end; i += bCharTable[toUnsigned(haystack[i])]) {
			int nind = needle.length - 1;
			int hind = i;
			// A match that would start before begin is rejected by the hind >= begin test.
			while ((nind >= 0) && (haystack[hind] == needle[nind]) && (hind >= begin)) {
				nind--;
				hind--;
			}
			if (nind == -1) return hind + 1; // index of start of match
		}
		return -1;
	}
}
