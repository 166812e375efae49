/*
 * Shared constants: the work file suffix, the catalog root node id, and a job-type key with its up
 * and down values.
 */
package com.fr.dp.devwork.work.infrastructure;

public interface DataDevConstants {
	String DP_SUFFIX = ".dp";

	String DATA_DEV_ROOT_ID = "_DP_ROOT_CATALOG_";

	interface JobConstants {
		String MULTI_JOB_TYPE = "multiJobType";
		String DOWN = "down";
		String UP = "up";
	}
}
