/*
 * Adapts a byte array to a fixed field length. An array of exactly that length comes back as the
 * same instance. A longer one is cut when truncation is on, a shorter one is zero-extended when
 * padding is on, and strict mode rejects a length it may not adjust.
 */
package br.com.dormevex.jautorad.atprotocol;

import br.com.dormevex.jautorad.core.errors.MessageException;

/**
 * Class used to adapt byte arrays to protocol field sizes.
 * 
 *
 */
public class ByteArrayResizer<T> {
	private final int     size;
	private final boolean truncate;
	private final boolean pad;
	private final boolean strict;

	/**
	 * Casts its argument to byte[], so any other type fails with a ClassCastException.
	 */
	public Object fitObjectToSize(final Object p_object) {
		return fitToSize((byte[]) p_object);
	}
		
	public ByteArrayResizer(int p_fixedSize, boolean p_truncate, boolean p_pad, boolean p_strict) {
		size 		= p_fixedSize;
		truncate 	= p_truncate;
		pad 		= p_pad;
		strict 		= p_strict;
	}
	
	public ByteArrayResizer(int p_fixedSize, boolean p_truncate, boolean p_pad) {
             this(p_fixedSize, p_truncate, p_pad, false);
	}

	public byte[] fitToSize(final byte[] p_original) {
		byte[] l_dst = null;
		final int size_option = p_original.length;
		// l_min keeps the input length when no rule applies, so a non-strict resizer returns that
		// input unchanged.
		int l_min = size_option;

		if(size_option == size) {
			l_dst = p_original;
		} else {
			if (size_option > size) {
				if (truncate) {
					l_min = size;
				} else if (this.strict) {
					throw new MessageException("Field size must be less or equal to " + size);
				}
			}

			if (size_option < size)	{
				if (pad) {
					l_min = size;
				} else if (this.strict) {
					throw new MessageException("Field size must be less or equal to " + size);
				}
			}

			// copy buffer to new one with specific final size
			if (p_original.length != l_min) {
				// With size 4, a 6-byte input with truncate gives a copy of its first 4 bytes, and
				// a 2-byte input with pad gives 4 bytes whose last 2 are zero.
				l_dst = new byte[l_min];
				System.arraycopy(p_original, 0, l_dst, 0, (p_original.length <= l_dst.length ? p_original.length : l_dst.length));
			} else {
				l_dst = p_original;
			}
		}
		return l_dst;
	}
}
