/*
 * Read-only view of a sink file's data size plus three timestamps, each returned as a long.
 */
package com.lorbenex.polars.data.service.sink;

public interface SinkFileMeta {
	
	long getDataSize();
	
	/**
	 * Block文件创建时间戳
	 */
	long getCreateTimestamp();
	
	/**
	 * 最后一次写入完成时间戳
	 */
	long getLastCloseWriteTimestamp();
	
	/**
	 * 最后一次读取完成时间戳
	 */
	long getLastCloseReadTimestamp();
}
