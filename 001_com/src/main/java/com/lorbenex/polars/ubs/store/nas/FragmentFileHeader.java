/*
 * Status record of a fragment file: availability and delete flags, read, write and gc counts with
 * open and close timestamps, free-form info, slice limit and creation time; FragmentFile checks
 * availability and pairs the increase calls with closeRead and closeWrite.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.ubs.proto.FragmentLocalFileStatusProto;

public interface FragmentFileHeader {

	boolean isAvailable();

	boolean isDelete();

	void appendInfo(String info);

	String getInfo();

	void increaseReadCount();

	long getReadCount();

	long getLastOpenReadTimestamp();

	void increaseWriteCount();

	long getWriteCount();

	long getLastOpenWriteTimestamp();

	void increaseGcCount();

	long getGcCount();

	long getLastOpenGcTimestamp();

	long getLastCloseGcTimestamp();

	FragmentLocalFileStatusProto getFlag();

	long getLastCloseWriteTimestamp();

	long getLastCloseReadTimestamp();

	void closeRead();

	void closeWrite();

	void closeGc();

	int getSliceLimit();

	/**
	 * 获取文件的创建时间
	 */
	long getCreateTimestamp();

}
