package br.com.dormevex.jautorad.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DataSerializer {
	/**
	 * Starts with 100 bytes and grows in ensureCapacity as writes need more room.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(100);
	/** Quantidade de bytes validos carregados por setData/setLength; as escritas contam pela posicao. */
	private int length;

    public DataSerializer(ByteOrder endianness) {
    	buffer.order(endianness);
    }

    
    /**
     * Grows by doubling; if that is still too small, the new size is dataLength*2. For example,
     * with 90 used of 100 and 20 needed, the new capacity is 200.
     */
    private void ensureCapacity(int dataLength) {
    	final int used = this.buffer.position();
    	int capacity = this.buffer.capacity();
    	if ((this.buffer.limit() - used) < dataLength) ((Buffer) this.buffer).limit(capacity);
    	if (((capacity - used) < dataLength)) {
    		capacity *= 2;
    		if (((capacity - used) < dataLength)) capacity = dataLength * 2;	// Second trial
    		final byte[] content = new byte[capacity];
    		((Buffer) buffer).position(0);
    		// Only bytes before position are copied; anything past it is dropped.
    		buffer.get(content, 0, used);
    		final ByteOrder endianness = buffer.order();
	    	// wrap gives a big-endian buffer, so the saved byte order must be reapplied right
	    	// after.
	    	this.buffer = ByteBuffer.wrap(content);
	    	this.buffer.order(endianness);
	    	((Buffer) this.buffer).position(used);
	    }
    }

	/**
     * @return Returns the byte representation of the data in the
     * 		underlying input/output buffer.
     */
	public final byte[] toByteArray() {
		// Returns bytes 0..position and restores the position, so writing can continue after the
		// call.
		final int length = this.buffer.position();
		final byte[] out = new byte[length];
		((Buffer) this.buffer).position(0);
		this.buffer.get(out);
		((Buffer) this.buffer).position(length);
		return out;
	}

	public final void setContent(byte[] in) {
		// Capacity is checked against the current position rather than zero; clear below then
		// rewinds to 0.
		ensureCapacity(in.length);
		((Buffer) this.buffer).clear();
		// flip after put sets the limit to in.length, so reads start at 0 and stop at the end of
		// the content.
		this.buffer.put(in);
		((Buffer) this.buffer).flip();
	}
	
	/** Bytes validos desde o inicio: os carregados ou os escritos, o que for maior. */
	public final byte[] getData() {
		final int end = Math.max(this.length, this.buffer.position());
		final byte[] out = new byte[end];
		System.arraycopy(this.buffer.array(), 0, out, 0, end);
		return out;
	}

	/** Carrega os dados a partir da posicao 0, de onde as leituras seguintes comecam. */
	public final void setData(byte[] data) {
		setContent(data);
		this.length = data.length;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	/** Bytes ainda nao consumidos, da posicao atual ate o fim dos dados validos. */
	public final byte[] getRemainingData() {
		final int pos = this.buffer.position();
		final int end = Math.max(this.length, pos);
		final byte[] out = new byte[end - pos];
		System.arraycopy(this.buffer.array(), pos, out, 0, end - pos);
		return out;
	}

	public final byte[] getBytes() {
		return getData();
	}

	public final void setBuffer(byte[] data) {
		setData(data);
	}

	public final void setOffset(int offset) {
		setPosition(offset);
	}

	public final int getOffset() {
		return position();
	}

	public final void setPosition(int pos) {
		((Buffer) buffer).position(pos);
	}
	
	public final int position() {
		return buffer.position();
	}

	public final int remaining() {
		return buffer.remaining();
	}

	//==========================================================================
	// Methods to serialize single bytes.
	public final void writeByte(byte data) {
		ensureCapacity(1);
		this.buffer.put(data);
	}

	public final byte readByte() {
		return this.buffer.get();
	}

	
	public final short readUnsignedByte() {
		// Masking turns -1 into 255.
		return (short) (this.buffer.get() & 0x00FF);
	}

	
	//==========================================================================
	// Methods to serialize 2-byte signed integers (shorts).
	public final void writeShort(short data) {
		ensureCapacity(2);
		buffer.putShort(data);
	}

	/**
	 * @return Two bytes of data read from the input buffer at the
	 * 		current position.
	 */
	public final short readShort() {
		return this.buffer.getShort();
	}

	public final int readUnsignedShort() {
		// The mask keeps the range 0..65535.
		return (int) (this.buffer.getShort() & 0x0000FFFF);
	}
	
	//==========================================================================
	// Methods to serialize 4-byte signed integers (int32).
	public final void writeInt(int data) {
		ensureCapacity(4);
		buffer.putInt(data);
	}

	public final int readInt() {
		return this.buffer.getInt();
	}


	/**
	 * Reads four bytes from the serializer's buffer at the current
	 * position as an unsigned 4 byte integer.
	 * 
	 * @return a 4 byte unsigned integer value.
	 */
	public final long readUnsignedInt() {
		// The long mask keeps the range 0..4294967295.
		return (long) (this.buffer.getInt() & 0x00000000FFFFFFFFL);
	}
	
	//==========================================================================
	// Methods to serialize 8-byte signed integers (long int64).
	public final void writeLong(long data) {
		ensureCapacity(8);
		buffer.putLong(data);
	}
	
	public final long readLong() {
		return this.buffer.getLong();
	}

	
	//==========================================================================
	// Raw data
	public final void writeBytes(byte[] array) {
		final int length = array.length;
		this.ensureCapacity(length);
		this.buffer.put(array, 0, length);
	}
	
	public final void readBytes(byte[] out) {
		final int length = out.length;
		// Reads exactly out.length bytes; if fewer remain, ByteBuffer throws
		// BufferUnderflowException.
		this.buffer.get(out, 0, length);
	}
}
