package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.cluster.node.monitor.WorkerLifeStatus;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

/**
 * Worker manager
 */
public interface MonitorWorkerManager {
	/**
	 * start Worker
	 */
	void startWorker() throws Throwable;

	/**
	 * ensure Worker stop and report master
	 */
	void ensureWorkerStopAndReportMaster();


	/**
	 * Identity and life status of the managed worker, read by the monitor's life detection.
	 */
	SnapRoleIdentity getWorker();

	WorkerLifeStatus getWorkerLife();
}
