/*
 * Implements Input reads over a single ByteBuffer that a subclass sets up in init, along with the
 * file size. Relative reads consume bytes at the buffer's current position, while reads taking a
 * position leave the position untouched.
 */
package com.solberix.io;

import com.solberix.utils.ByteUtils;

import java.nio.ByteBuffer;

public abstract class AbstractByteBufferInput implements Input {
	protected ByteBuffer buffer;
	protected long fileSize;


	protected abstract void init();

	@Override
	public int readByte() {
		// Masks to 0..255, so a stored byte of -1 reads back as 255.
		return buffer.get() & 0xFF;
	}

	@Override
	public int readByte(long pos) {
		return buffer.get((int) pos)& 0xFF;
	}

	@Override
	public boolean readBool() {
		// Only a byte equal to 1 reads as true; any other value, such as 2, reads as false.
		return readByte() == 1;
	}

	@Override
	public boolean readBool(long pos) {
		return readByte(pos) == 1;
	}

	@Override
	public int readShort() {
		return buffer.getShort() & 0xFFFF;
	}

	@Override
	public int readShort(long pos) {
		return buffer.getShort((int) pos) & 0xFFFF;
	}

	@Override
	public int readInt() {
		return buffer.getInt();
	}

	@Override
	public int readInt(long pos) {
		return buffer.getInt((int) pos);
	}

	@Override
	public float readFloat() {
		return buffer.getFloat();
	}

	@Override
	public float readFloat(long pos) {
		return buffer.getFloat((int) pos);
	}

	@Override
	public long readLong() {
		return buffer.getLong();
	}

	@Override
	public long readLong(long pos) {
		return buffer.getLong((int) pos);
	}

	@Override
	public double readDouble() {
		return buffer.getDouble();
	}

	@Override
	public double readDouble(long pos) {
		return buffer.getDouble((int) pos);
	}

	@Override
	public String readString() {
		// A string is stored as a 4-byte length followed by that many bytes, the layout
		// writeString produces.
		int size = buffer.getInt();
		byte b[] = new byte[size];
		buffer.get(b);
		return ByteUtils.toString(b);
	}

	@Override
	public void readBytes(byte[] bytes) {
		buffer.get(bytes);
	}

	@Override
	public void readBytes(byte[] bytes, long pos) {
		int length = bytes.length;
		for (int i = 0; i < length; i++) {
			bytes[i] = buffer.get((int) (pos + i));
		}
	}

	@Override
	public void skip(long n) {
		// Moves the position relative to where it is; the sum is cast to int and must stay within
		// the buffer's bounds.
		buffer.position((int) (buffer.position() + n));
	}

	@Override
	public long getLength() {
		return fileSize;
	}

	@Override
	public ByteBuffer getBuffer() {
		return buffer;
	}
}
