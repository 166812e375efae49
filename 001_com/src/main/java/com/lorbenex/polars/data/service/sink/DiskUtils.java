/*
 * Static helpers for sink storage: one measures a directory's total size and warns when the scan
 * is slow, the other makes sure a path exists as a directory.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskUtils {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DiskUtils.class);
	
	public static long getFolderUseSpace(File folder) {
		Preconditions.checkArgument(folder.isDirectory(), "DiskUtils getFolderUseSpace need a folder, %s is not a folder", folder.getAbsolutePath());
		long startTime = System.nanoTime();
		final long size = FileUtils.sizeOfDirectory(folder);
		final long costTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
		// A scan that takes more than 1000 ms only logs a warning; the measured size is still
		// returned.
		if (costTime > 1_000) {
			LOGGER.warn("The path:[{}] got disk space size timeout:[1s], cost {}ms", folder.getAbsolutePath(), costTime);
		}
		return size;
	}
	
	public static boolean ensureFolder(String path) {
		File file = new File(path);
		// Returns true when the folder is created here or already exists as a directory; returns
		// false if mkdirs fails or the path is an existing non-directory file.
		if (!file.exists()) {
			return file.mkdirs();
		} else {
			return file.isDirectory();
		}
	}
}
