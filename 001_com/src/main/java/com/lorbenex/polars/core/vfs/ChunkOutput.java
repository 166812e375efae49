/*
 * Closeable sink that writes a chunk's bytes under its serial number.
 */
package com.lorbenex.polars.core.vfs;

import java.io.Closeable;
import java.io.IOException;

public interface ChunkOutput extends Closeable {
	void write(long serial, byte[] data) throws IOException;
}
