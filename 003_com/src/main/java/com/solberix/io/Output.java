package com.solberix.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * 写入数据的接口, the counterpart of {@link Input}.
 */
public interface Output extends Closeable {

	void writeByte(int b) throws IOException;

	void writeBool(boolean b) throws IOException;

	void writeShort(int s) throws IOException;

	void writeInt(int i) throws IOException;

	void writeFloat(float f) throws IOException;

	void writeLong(long l) throws IOException;

	void writeDouble(double d) throws IOException;

	/**
	 * Writes a 4-byte length followed by the bytes of the string.
	 */
	void writeString(String s) throws IOException;

	void writeBytes(byte[] bytes) throws IOException;

	void flush() throws IOException;

	@Override
	void close() throws IOException;

	String getPath();
}
