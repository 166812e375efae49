/*
 * Closeable block writer that returns one long per block written and may throw
 * StorageSpaceInsufficientException or IOException.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.spi.data.Block;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

public interface SinkWriter extends Closeable {
	
	long write(Block block) throws StorageSpaceInsufficientException, IOException;
	
	long[] write(Iterator<Block> blocks) throws StorageSpaceInsufficientException, IOException;
	
}
