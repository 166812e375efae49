/*
 * Closeable reader that fetches blocks by chunk id: a single id may throw IOException, and an
 * array of ids yields an iterator of optional blocks.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

public interface SinkReader extends Closeable {
	
	Optional<Block> read(long chunkId) throws IOException;
	
	Iterator<Optional<Block>> read(long[] chunkIds);
}
