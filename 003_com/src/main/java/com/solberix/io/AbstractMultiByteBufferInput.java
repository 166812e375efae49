package com.solberix.io;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * Reads from a sequence of ByteBuffers that together hold one file, each chunk mmapSize bytes long
 * but the last. Subclasses set up mBuffer and fileSize in init(). A value may straddle two chunks.
 * Positional reads leave the current position alone; the others advance it.
 */
public abstract class AbstractMultiByteBufferInput implements Input {
	protected ByteBuffer[] mBuffer;
	protected long fileSize;
	protected long mmapSize = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FILE_MMAP_BYTES);
	protected long position;

	protected abstract void init();

	private int chunk(long pos) {
		return (int) (pos / mmapSize);
	}

	private int offset(long pos) {
		return (int) (pos % mmapSize);
	}

	/**
	 * The size bytes at pos, as a buffer positioned at them: a view of the chunk when they lie in
	 * one chunk, a copy when they straddle two.
	 */
	private ByteBuffer slice(long pos, int size) {
		int chunk = chunk(pos);
		int offset = offset(pos);
		ByteBuffer buffer = mBuffer[chunk];
		if (offset + size <= buffer.limit()) {
			ByteBuffer view = buffer.duplicate();
			view.position(offset);
			return view;
		}
		byte[] bytes = new byte[size];
		readBytes(bytes, pos);
		return ByteBuffer.wrap(bytes).order(buffer.order());
	}

	@Override
	public int readByte() {
		int value = readByte(position);
		position++;
		return value;
	}

	@Override
	public int readByte(long pos) {
		return mBuffer[chunk(pos)].get(offset(pos)) & 0xFF;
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
		int value = readShort(position);
		position += 2;
		return value;
	}

	@Override
	public int readShort(long pos) {
		return slice(pos, 2).getShort() & 0xFFFF;
	}

	@Override
	public int readInt() {
		int value = readInt(position);
		position += 4;
		return value;
	}

	@Override
	public int readInt(long pos) {
		return slice(pos, 4).getInt();
	}

	@Override
	public float readFloat() {
		float value = readFloat(position);
		position += 4;
		return value;
	}

	@Override
	public float readFloat(long pos) {
		return slice(pos, 4).getFloat();
	}

	@Override
	public long readLong() {
		long value = readLong(position);
		position += 8;
		return value;
	}

	@Override
	public long readLong(long pos) {
		return slice(pos, 8).getLong();
	}

	@Override
	public double readDouble() {
		double value = readDouble(position);
		position += 8;
		return value;
	}

	@Override
	public double readDouble(long pos) {
		return slice(pos, 8).getDouble();
	}

	/**
	 * A 4-byte length followed by that many bytes, as AbstractByteBufferOutput.writeString lays it
	 * out.
	 */
	@Override
	public String readString() {
		int size = readInt();
		byte[] b = new byte[size];
		readBytes(b);
		return ByteUtils.toString(b);
	}

	@Override
	public void readBytes(byte[] bytes) {
		readBytes(bytes, position);
		position += bytes.length;
	}

	@Override
	public void readBytes(byte[] bytes, long pos) {
		int done = 0;
		while (done < bytes.length) {
			long current = pos + done;
			ByteBuffer view = mBuffer[chunk(current)].duplicate();
			view.position(offset(current));
			int length = Math.min(view.remaining(), bytes.length - done);
			view.get(bytes, done, length);
			done += length;
		}
	}

	@Override
	public void skip(long n) {
		position += n;
	}

	@Override
	public long getLength() {
		return fileSize;
	}
}
