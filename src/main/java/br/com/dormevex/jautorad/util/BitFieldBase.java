/*
 * Pairs a ByteUtils bit-range mask with the NumericValue bitmap that stores those bits; a null
 * bitmap fails here, at construction.
 */
package br.com.dormevex.jautorad.util;

public class BitFieldBase extends ByteUtils {
	/** Parent "flag fields" - bitmaps. */
	protected final NumericValue parentFlags;


	public BitFieldBase(NumericValue parentFlags, int maskStartBit, int maskEndBit) {
		super(maskStartBit, maskEndBit);
		
		this.parentFlags = parentFlags;
		if (this.parentFlags == null) throw new NullPointerException("Parent flags field can't be null!");
	}
}
