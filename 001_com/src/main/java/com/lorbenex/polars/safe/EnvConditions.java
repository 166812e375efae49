/*
 * Holds process-wide environment flags as static fields, read through static getters; Monitor
 * writes the disk flag.
 */
package com.lorbenex.polars.safe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 环境检查结果
 */
public class EnvConditions {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnvConditions.class);

	/**
	 * Volatile so that a write from the monitor task is seen by readers on other threads; it
	 * starts true, so checks pass before the first run.
	 */
	protected static volatile boolean diskSpaceSafe = true;

	protected static boolean timestampSafe = true;

	public static boolean isDiskSpaceSafe() {
		return diskSpaceSafe;
	}

	public static void setDiskSpaceSafe(boolean diskSpaceSafe) {
		EnvConditions.diskSpaceSafe = diskSpaceSafe;
	}

	public static boolean isTimestampSafe() {
		return timestampSafe;
	}
}
