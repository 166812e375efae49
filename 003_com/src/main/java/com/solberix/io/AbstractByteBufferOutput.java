/*
 * Buffers typed writes in a pooled direct ByteBuffer and calls the subclass's flush before any
 * value that would not fit in the room left, so each fixed-size value is put into the buffer
 * whole.
 */
package com.solberix.io;

import com.solberix.utils.ByteUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AbstractByteBufferOutput implements Output {
	/**
	 * Taken from the shared pool at construction; LocalOutput returns it to the pool on close.
	 */
	protected ByteBuffer buffer = ConstantSizeDirectByteBufferPool.INSTANCE.alloc();

	@Override
	public final void writeByte(int b) throws IOException {
		if (buffer.remaining() < 1) {
			flush();
		}
		buffer.put((byte) b);
	}

	@Override
	public final void writeBool(boolean b) throws IOException {
		writeByte(b ? 1 : 0);
	}

	@Override
	public final void writeShort(int s) throws IOException {
		if (buffer.remaining() < 2) {
			flush();
		}
		buffer.putShort((short) s);
	}

	@Override
	public final void writeInt(int i) throws IOException {
		if (buffer.remaining() < 4) {
			flush();
		}
		buffer.putInt(i);
	}

	@Override
	public final void writeFloat(float f) throws IOException {
		if (buffer.remaining() < 4) {
			flush();
		}
		buffer.putFloat(f);
	}

	@Override
	public final void writeLong(long l) throws IOException {
		if (buffer.remaining() < 8) {
			flush();
		}
		buffer.putLong(l);
	}

	@Override
	public final void writeDouble(double d) throws IOException {
		if (buffer.remaining() < 8) {
			flush();
		}
		buffer.putDouble(d);
	}

	@Override
	public final void writeString(String s) throws IOException {
		byte[] b = ByteUtils.toBytes(s);
		// Only the 4-byte length prefix needs contiguous room; the payload goes through
		// writeBytes, which may span several flushes.
		if (buffer.remaining() < 4) {
			flush();
		}
		buffer.putInt(b.length);
		writeBytes(b);
	}

	@Override
	public void writeBytes(byte[] bytes) throws IOException {
		int index = 0;
		while (index < bytes.length) {
			if (buffer.remaining() > 0) {
				// Copies as much as fits: 10 bytes with 4 bytes of room writes 4, flushes on the
				// next pass, then writes the other 6.
				int toWriteTemp = Math.min(buffer.remaining(), bytes.length - index);
				buffer.put(bytes, index, toWriteTemp);
				index += toWriteTemp;
			} else {
				flush();
			}
		}
	}
}
