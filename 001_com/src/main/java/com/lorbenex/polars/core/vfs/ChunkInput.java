package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Reference;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Reads chunks by serial id. It is Closeable, so callers close it when done.
 */
public interface ChunkInput extends Closeable {
	Optional<byte[]> read(long serial) throws IOException;

	/**
	 * 直接读取数据,在原有的buffer上返回，
	 *
	 * @param serial             chunkId
	 * @param readDataHolder     读取数据时用的buffer
	 * @param columnDataHolder   读取列数据时用的buffer
	 * @return ByteBuffer        读取到的数据
	 * @throws IOException error
	 */
	Optional<ByteBuffer> read(long serial, Reference<ByteBuffer> readDataHolder, Reference<ByteBuffer> columnDataHolder)  throws IOException;

	/**
	 * 独立返回ByteBuffer
	 *
	 * @param serial     chunkId
	 * @return ByteBuffer bytes
	 * @throws IOException error
	 */
	Optional<ByteBuffer> readDirect(long serial) throws IOException;

	Optional<XPath> getCurrentPath();

	/**
	 * Serial ids of the chunks this input exposes.
	 */
	long[] getChunkIds();
}
