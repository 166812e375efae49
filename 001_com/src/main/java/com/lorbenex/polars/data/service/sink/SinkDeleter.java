/*
 * Closeable chunk deleter whose one-argument delete forwards the call with force set to false.
 */
package com.lorbenex.polars.data.service.sink;

import java.io.Closeable;

public interface SinkDeleter extends Closeable {
	
	default void delete(long chunkId) {
		delete(chunkId, false);
	}
	
	void delete(long chunkId, boolean force);
}
