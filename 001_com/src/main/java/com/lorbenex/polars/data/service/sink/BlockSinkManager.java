/*
 * Declares a closeable, startable manager of sink files keyed by XPath, with ensureFile, existence
 * checks, listing, plain and forced deletion, a registered clean-strategy function, and
 * folder-path and byte-size getters.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;
import java.util.Iterator;
import java.util.function.Function;

public interface BlockSinkManager extends Closeable {
	
	void start();
	
	SinkFile ensureFile(XPath filePath);
	
	boolean fileExist(XPath filePath);
	
	Iterator<XPath> getAllPath();
	
	void delete(XPath filePath);
	
	void delete(XPath filePath, boolean force);
	
	void registerCleanStrategy(Function<Boolean, SinkFileMeta> func);
	
	String getTargetFolderPath();
	
	long getMaxByteSize4Use();
	
}
