/*
 * Worker database node that, on start, starts its manager service and tells the master it is
 * running, sending node, machine, configuration and runtime memory info. It also registers cleanup
 * with the inherited closer: a callback that unregisters the worker from the master, the manager,
 * the async executor and the heartbeat closer. Machine info is captured once, at construction.
 * gRPC server startup is passed on to a listener supplied at creation.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.server.ServerInfo;

import java.io.Closeable;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBWorker extends DBNode {
	private static final Logger LOGGER = LoggerFactory.getLogger(DBWorker.class);
	private final WorkerAsyncExecutor workerAsyncExecutor;
	private final HeartbeatExpress heartbeatExpress;
	private final Closeable heartBeatCloser;
	private final MasterServerClient masterServerClient;
	private final SnapRoleIdentity worker;
	private final SnapRoleIdentity monitor;
	private final MachineInfoBean machineInfoBean;
	private final Consumer<ServerInfo> grpcStartupListener;

	private DBWorker(
			DBManagerService manager,
			WorkerAsyncExecutor workerAsyncExecutor,
			HeartbeatExpress heartbeatExpress,
			Closeable heartBeatCloser,
			MasterServerClient masterServerClient,
			SnapRoleIdentity worker,
			SnapRoleIdentity monitor,
			Consumer<ServerInfo> grpcStartupListener) {
		super(manager);
		this.workerAsyncExecutor = workerAsyncExecutor;
		this.heartbeatExpress = heartbeatExpress;
		this.heartBeatCloser = heartBeatCloser;
		this.masterServerClient = masterServerClient;
		this.worker = worker;
		this.monitor = monitor;
		this.grpcStartupListener = grpcStartupListener;
		machineInfoBean = initMachineInfo();
	}

	public static DBWorker create(
			DBManagerService manager,
			WorkerAsyncExecutor workerAsyncExecutor,
			HeartbeatExpress heartbeatExpress,
			Closeable heartBeatCloser,
			MasterServerClient masterServerClient,
			SnapRoleIdentity worker,
			SnapRoleIdentity monitor,
			Consumer<ServerInfo> grpcStartupListener) {
		return new DBWorker(
				manager,
				workerAsyncExecutor,
				heartbeatExpress,
				heartBeatCloser,
				masterServerClient,
				worker,
				monitor,
				grpcStartupListener);
	}

	/**
	 * Sends the node info from the cluster manager, the machine info captured at construction, the
	 * configuration and the runtime memory info from the shared ResourcePlate singleton.
	 */
	private void notifyMasterStart() {
		LOGGER.info("Worker:[{}] notify the master it is running", worker);
		masterServerClient.startWorker(
				manager.getPolarsCenter().getClusterManager().getNodeInfo(),
				machineInfoBean,
				manager.getPolarsCenter().getOptions().getConfiguration(),
				ResourcePlate.INSTANCE.getPolarsRuntimeMemoryInfoBean()
		);
	}

	/**
	 * Hands the started server's info to the listener given at creation and does nothing else with
	 * it.
	 */
	public void notifyGRPCServiceStart(ServerInfo serverInfo) {
		grpcStartupListener.accept(serverInfo);
	}

	/**
	 * maxMemory is the JVM heap limit in bytes, not physical memory, and the processor count is
	 * what the JVM reports at construction time.
	 */
	private MachineInfoBean initMachineInfo() {
		long machineMem = Runtime.getRuntime().maxMemory();
		int machineExecutor = Runtime.getRuntime().availableProcessors();
		return new MachineInfoBean(machineMem, machineExecutor);
	}


	@Override
	public DBManagerService getManager() {
		return this.manager;
	}

	public WorkerAsyncExecutor getWorkerExecutor() {
		return workerAsyncExecutor;
	}


	@Override
	protected void start0() {
		// The manager starts before the master is notified, and the unregister callback is
		// registered before notifyMasterStart, so it is already in place if that call throws.
		this.manager.start();
		closer.register(() -> {
			LOGGER.info("Worker:[{}] try to notify the master it is closing", worker);
			masterServerClient.unregisterWorker(worker);
		});
		closer.register(this.manager);
		notifyMasterStart();
		closer.register(workerAsyncExecutor);
		closer.register(heartBeatCloser);
	}
}
