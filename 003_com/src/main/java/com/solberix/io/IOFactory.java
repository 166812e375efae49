/*
 * Creates file readers and writers, choosing the reader by size: a file shorter than the
 * configured FILE_MAX_MMAP_BYTES limit gets LocalInput, and any file of equal or greater length
 * gets LocalInputV3.
 */
package com.solberix.io;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

import java.io.File;

public class IOFactory {
	/**
	 * Read once when the class loads, so later config changes have no effect here.
	 */
	private static final long MAX_FILE_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FILE_MAX_MMAP_BYTES);


	public static Output localOutput(String path) {
		return new LocalOutput(new File(path));
	}

	public static Output localOutput(File file) {
		return new LocalOutput(file);
	}

	public static Input localInput(String path) {
		File target = new File(path);
		if(target.length()<MAX_FILE_SIZE) {
			return new LocalInput(target);
		}else {
			return new LocalInputV3(target);
		}
	}

	public static Input localInput(File target) {
		if(target.length()<MAX_FILE_SIZE) {
			return new LocalInput(target);
		}else {
			return new LocalInputV3(target);
		}
	}
}
