/*
 * Reads the Input primitives from an in-memory byte array wrapped as a heap ByteBuffer, starting
 * at index 0. It decodes the same layout as the file-based readers: unsigned bytes and shorts, a
 * 4-byte length before each string, and absolute reads that do not move the position.
 */
package com.solberix.io;

import com.solberix.utils.ByteUtils;

import java.nio.ByteBuffer;

public class BytesInput implements Input {
	private ByteBuffer buffer;

	public BytesInput(byte[] bytes) {
		buffer=ByteBuffer.wrap(bytes);
	}

	@Override
	public int readByte() {
		return buffer.get() & 0xFF;
	}

	@Override
	public int readByte(long pos) {
		return buffer.get((int) pos)& 0xFF;
	}

	@Override
	public boolean readBool() {
		return readByte() == 1;
	}

	@Override
	public boolean readBool(long pos) {
		return readByte(pos) == 1;
	}

	@Override
	public int readShort() {
		// Masked to 0..65535, so the two stored bytes read as an unsigned value.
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
		int size = buffer.getInt();
		byte[] b = new byte[size];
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
			// Fills the array from pos onward byte by byte without moving the buffer's position;
			// pos plus the array length must not pass the end.
			bytes[i] = buffer.get((int) (pos + i));
		}
	}

	@Override
	public void skip(long n) {
		buffer.position((int) (buffer.position() + n));
	}

	@Override
	public void close() {
		buffer.clear();
		buffer=null;
	}

	@Override
	public String getPath() {
		// No file backs this input, so there is no path to return.
		throw new UnsupportedOperationException();
	}

	@Override
	public long getLength() {
		// The capacity equals the wrapped array's length, however much has been read.
		return buffer.capacity();
	}

	@Override
	public ByteBuffer getBuffer() {
		return buffer;
	}
}
