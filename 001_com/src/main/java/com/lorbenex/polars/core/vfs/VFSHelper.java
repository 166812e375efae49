/*
 * Static shortcut returning the PathProvider a VirtualFileOutput holds, via its getPathProvider.
 */
package com.lorbenex.polars.core.vfs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VFSHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(VFSHelper.class);

	public static PathProvider getOutputPathProvider(VirtualFileOutput output) {
		return output.getPathProvider();
	}
}
