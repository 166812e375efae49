/*
 * Describes one stored chunk: its serial index, its byte offset and length in a host file, and the
 * host path kept as UTF-8 bytes. serialize writes the serial and offset as VLongs, the length as a
 * VInt, then the path bytes. deserialize reads them back in that same order.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

final class Chunk {
	public final long serialIndex;

	public final long offset;

	public final int length;

	/**
	 * hostPath的UTF-8字节
	 */
	private final byte[] hostPath;

	public Chunk(long serialIndex, long offset, int length, XPath hostPath) {
		// The path is encoded once here; getHostPath decodes it again on every call.
		this(serialIndex, offset, length, hostPath.toString().getBytes(StandardCharsets.UTF_8));
	}

	public Chunk(long serialIndex, long offset, int length, byte[] hostPath) {
		this.serialIndex = serialIndex;
		this.offset = offset;
		this.length = length;
		this.hostPath = hostPath;
	}

	public static Chunk create(long serialIndex, long offset, int length, XPath hostPath) {
		return new Chunk(serialIndex, offset, length, hostPath);
	}

	public static Chunk create(long serialIndex, long offset, int length, byte[] hostPath) {
		return new Chunk(serialIndex, offset, length, hostPath);
	}

	public static Chunk deserialize(ExtendedDataInputStream dii) throws IOException {
		long serial = dii.readVLong();
		long offset = dii.readVLong();
		int length = dii.readVInt();
		return Chunk.create(serial, offset, length, dii.readArray());
	}

	public XPath getHostPath() {
		return XPath.get(new String(hostPath, StandardCharsets.UTF_8));
	}

	/**
	 * Returns the stored array itself, so changes the caller makes show up in this chunk.
	 */
	public byte[] getHostPathBytes() {
		return hostPath;
	}

	public void serialize(ExtendedDataOutputStream doo) throws IOException {
		doo.writeVLong(serialIndex);
		doo.writeVLong(offset);
		doo.writeVInt(length);
		doo.writeArray(getHostPath().toString().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Chunk chunk = (Chunk) o;
		// The host path is left out, so chunks with the same serial, offset and length are equal
		// and hash alike even when their paths differ.
		return serialIndex == chunk.serialIndex && offset == chunk.offset && length == chunk.length;
	}

	@Override
	public int hashCode() {
		return Objects.hash(serialIndex, offset, length);
	}
}
