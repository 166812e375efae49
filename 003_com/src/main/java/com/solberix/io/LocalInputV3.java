package com.solberix.io;

import java.io.File;

/**
 * Reads a local file of any size through several read-only memory mappings.
 */
public class LocalInputV3 extends AbstractMultiByteBufferLocalInput {

	public LocalInputV3(File file) {
		this.file = file;
		init();
	}

	/**
	 * Reads up to length bytes at the current position into b from offset on.
	 *
	 * @return the number of bytes read, or -1 at the end of the file
	 */
	@Override
	public int read(byte[] b, int offset, int length) {
		long left = remaining();
		if (left <= 0) {
			return length == 0 ? 0 : -1;
		}
		int size = (int) Math.min(length, left);
		byte[] bytes = offset == 0 && size == b.length ? b : new byte[size];
		readBytes(bytes, position);
		if (bytes != b) {
			System.arraycopy(bytes, 0, b, offset, size);
		}
		position += size;
		return size;
	}

	@Override
	public void seek(long position) {
		this.position = position;
	}

	@Override
	public long remaining() {
		return fileSize - position;
	}
}
