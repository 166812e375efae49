/*
 * Declares closeable reader and writer slot acquisition and release by resource id, plus a disk
 * space check and usage figures for one space path.
 */
package com.lorbenex.polars.data.service.sink;

import java.io.Closeable;

public interface BlockSinkResourceManager extends Closeable {
	
	boolean applyReader(String resourceId);
	
	boolean applyWriter(String resourceId);
	
	void releaseReader(String resourceId);
	
	void releaseWriter(String resourceId);
	
	boolean isEnoughSpace();
	
	String getSpacePath();
	
	long getMax4Use();
	
	long getCurrentUse();
}
