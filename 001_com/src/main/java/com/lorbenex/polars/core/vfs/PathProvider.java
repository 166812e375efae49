/*
 * Supplies the current file channel and disk path, records written chunks, and switches between
 * paths.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

public interface PathProvider extends Closeable {
	FileChannel getCurrent();

	void init(XPath path);

	Path currentDiskPath();

	void recordChunkWritten(Chunk chunk);

	void switchPath(XPath path);
}
