/*
 * Checks that the filesystem holding rootHome has more free space than a whole-gigabyte threshold,
 * and logs every result.
 */
package com.lorbenex.polars.safe;

import com.lorbenex.polars.utils.Constants;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 硬盘空间检查
 */
public class DiskSpaceItem implements EnvItem {

	private static final Logger LOGGER = LoggerFactory.getLogger(DiskSpaceItem.class);


	private final File rootHome;

	/**
	 * 最低磁盘空间要求
	 * in GB 1024^3
	 */
	private final int limitGB;

	public DiskSpaceItem(File rootHome, int limitGB ) {
		this.rootHome = rootHome;
		this.limitGB = limitGB;
	}

	/**
	 * Takes its threshold from the project default Constants.ENV_DISK_LIMIT.
	 */
	public DiskSpaceItem(File rootHome) {
		this.rootHome = rootHome;
		this.limitGB = Constants.ENV_DISK_LIMIT;
	}

	@Override
	public String getItemName() {
		return "Disk Space Monitor";
	}

	@Override
	public boolean ok() {
		// Integer division truncates to whole gigabytes and the comparison is strict: with 10.9 GB
		// free and a limit of 10, freeSpace is 10 and the check fails.
		long freeSpace = rootHome.getFreeSpace()/1073741824L;
		boolean r = freeSpace > limitGB;
		LOGGER.info("[{}].Check disk:[{}],free space:[{}]GB,limit:[{}]GB,is fine:[{}]",
				getItemName(), rootHome.getAbsolutePath(), freeSpace, limitGB, r);
		return r;
	}
}
