/*
 * Declares a closeable sink file that exposes its chunk ids, data path, creation time and
 * metadata, along with optional reader and writer handles and a deleter.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.tools.resource.SafeResource;

import java.io.Closeable;
import java.util.Optional;

public interface SinkFile extends SafeResource, Closeable {
	
	/**
	 * @return 获取文件的 Chunk 信息
	 */
	long[] chunkIds();
	
	String getDataPath();
	
	long getCreateTimestamp();
	
	Optional<SinkReader> openReader();
	
	Optional<SinkWriter> openWriter();
	
	SinkDeleter getSinkDeleter();
	
	SinkFileMeta getSinkFileMeta();
}
