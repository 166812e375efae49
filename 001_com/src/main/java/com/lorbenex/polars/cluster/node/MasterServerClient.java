package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;

import java.util.List;
import java.util.Optional;

/**
 * MasterServerClient
 */
public interface MasterServerClient {
	/**
	 * apply a worker epoch
	 *
	 * @return an epoch
	 */
	long applyWorkerEpoch(SnapRoleIdentity worker, RoleIdentity masterIdentity);

	/**
	 * apply a monitor epoch
	 *
	 * @return an epoch
	 */
	long applyMonitorEpoch(RoleIdentity masterIdentity);

	/**
	 * register a worker to the master
	 */
	void registerWorker(SnapRoleIdentity worker, SnapRoleIdentity monitor);

	/**
	 * register a monitor to the master
	 */
	void registerMonitor(SnapRoleIdentity monitor);

	/**
	 * start a worker
	 */
	void startWorker(RoleInfo workerRoleInfo, MachineInfoBean machineInfo, Configuration config, PolarsRuntimeMemoryInfoBean memoryInfoBean);

	/**
	 * start a monitor
	 */
	void startMonitor(RoleInfo monitorRoleInfo, MachineInfoBean machineInfo, Configuration config);

	/**
	 * unregister a worker
	 */
	void unregisterWorker(SnapRoleIdentity worker);

	/**
	 * unregister a monitor
	 */
	void unregisterMonitor(SnapRoleIdentity monitor);

	/**
	 * get the worker heartbeat interval
	 */
	int getWorkerHeartbeatInterval();

	/**
	 * get the monitor heartbeat interval
	 */
	int getMonitorHeartbeatInterval();

	/**
	 * worker send heartbeat
	 */
	void workerSendHeartbeat(SnapRoleIdentity worker, SnapRoleIdentity monitor, List<HeartbeatPackage> heartbeatPackages);

	/**
	 * monitor send heartbeat
	 */
	void monitorSendHeartbeat(SnapRoleIdentity monitor, List<HeartbeatPackage> heartbeatPackages);

	/**
	 * worker crash
	 */
	void workerCrash(SnapRoleIdentity workIdentity);

	/**
	 * find the role info by the given identity
	 */
	Optional<RoleInfo> getRoleInfoByIdentity(RoleIdentity identity);
}
