/*
 * Declares reads of bytes, booleans, numbers, strings and byte arrays from a data source, each in
 * a relative form that advances the current position and, except for strings, an absolute form
 * taking a position.
 */
package com.solberix.io;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 读取数据的接口
 */
public interface Input extends Closeable {

	int readByte() throws IOException;

	int readByte(long pos) throws IOException;

	boolean readBool() throws  IOException;

	boolean readBool(long pos) throws IOException;

	int readShort() throws  IOException;

	int readShort(long pos) throws IOException;

	int readInt() throws  IOException;

	int readInt(long pos) throws IOException;

	float readFloat() throws IOException;

	float readFloat(long pos) throws IOException;

	long readLong() throws IOException;

	long readLong(long pos) throws IOException;

	double readDouble() throws IOException;

	double readDouble(long pos) throws IOException;

	String readString() throws IOException;

	void readBytes(byte[] bytes) throws IOException;

	void readBytes(byte[] bytes, long pos) throws IOException;

	void skip(long n) throws IOException;

	@Override
	void close() throws IOException;

	String getPath();

	long getLength();

	/**
	 * Returns null unless an implementation exposes a backing ByteBuffer, as the buffer-based
	 * readers do.
	 */
	default ByteBuffer getBuffer() {
		return null;
	}
}
