/*
 * Monitor process node that announces itself to the master and then, for each role component in
 * the configuration, runs the matching local duty; only "worker" is handled, and anything else is
 * logged and skipped. For "worker" it starts the worker through an injected MonitorWorkerManager
 * and registers a callback that stops it and reports to the master. When auto-stop is on, it also
 * runs a WorkerLifeDetection that calls shutdown to exit the process. setWorkerManager must be
 * called before start0 whenever the worker component is configured.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.cluster.node.monitor.WorkerLifeDetection;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.PolarsSystemExitStatusCode;

import java.io.Closeable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MonitorNode
 */
public class MonitorNode extends BaseCloseable {
	private static final Logger LOGGER = LoggerFactory.getLogger(MonitorNode.class);

	private final Configuration configuration;

	private final MasterServerClient masterServerClient;

	private final SnapRoleIdentity monitor;

	private final MachineInfoBean machineInfoBean;

	private final Closeable heartBeatCloser;

	private final HeartbeatExpress heartbeatExpress;

	private final RoleInfo monitorRoleInfo;

	private ChannelManager channelManager;

	private MonitorWorkerManager workerManager;

	private WorkerLifeDetection workerLifeDetection;

	public MonitorNode(Configuration configuration,
					   ChannelManager channelManager,
					   HeartbeatExpress heartbeatExpress,
					   Closeable heartBeatCloser,
					   MasterServerClient masterServerClient,
					   SnapRoleIdentity monitor,
					   RoleInfo monitorRoleInfo) {
		this.configuration = configuration;
		this.channelManager = channelManager;
		this.heartbeatExpress = heartbeatExpress;
		this.heartBeatCloser = heartBeatCloser;
		this.masterServerClient = masterServerClient;
		this.monitor = monitor;
		this.monitorRoleInfo = monitorRoleInfo;
		machineInfoBean = initMachineInfo();
	}

	public static MonitorNode create(Configuration configuration,
									 ChannelManager channelManager,
									 HeartbeatExpress heartbeatExpress,
									 Closeable heartBeatCloser,
									 MasterServerClient masterServerClient,
									 SnapRoleIdentity monitor,
									 RoleInfo monitorRoleInfo) {
		return new MonitorNode(configuration,
				channelManager,
				heartbeatExpress,
				heartBeatCloser,
				masterServerClient,
				monitor,
				monitorRoleInfo);
	}

	private MachineInfoBean initMachineInfo() {
		long machineMem = Runtime.getRuntime().maxMemory();
		int machineExecutor = Runtime.getRuntime().availableProcessors();
		return new MachineInfoBean(machineMem, machineExecutor);
	}

	@Override
	protected void start0() {
		// Cleanup is registered in this order: channel manager, master unregistration, heartbeat
		// closer, then the per-component items; the unregistration callback is in place before
		// notifyMasterStart runs.
		closer.register(channelManager);
		closer.register(() -> {
			LOGGER.info("Monitor:[{}] try to notify the master it is closing", monitor);
			masterServerClient.unregisterMonitor(monitor);
		});
		notifyMasterStart();
		closer.register(heartBeatCloser);
		for (String component : configuration.getStringSetValue(Keys.CLUSTER_ROLE_COMPONENT)) {
			switch (component) {
				case "worker":
					// Stops startup here, naming the monitor, if setWorkerManager was never
					// called.
					Preconditions.checkState(workerManager != null, "The monitor:[%s] worker is missing", monitor);
					try {
						workerManager.startWorker();
					} catch (Throwable e) {
						throw new RuntimeException(e);
					}
					closer.register(() -> workerManager.ensureWorkerStopAndReportMaster());
					// When on, the detector watches the worker identity and life status from the
					// manager at the configured millisecond interval and calls shutdown with a
					// message.
					if (configuration.getBoolValue(Keys.CLUSTER_MONITOR_AUTO_STOP)) {
						workerLifeDetection = new WorkerLifeDetection(
								monitor,
								workerManager.getWorker(),
								this::shutdown,
								workerManager.getWorkerLife(),
								configuration.getIntValue(Keys.CLUSTER_MONITOR_DETECT_WORKER_LIFE_INTERVAL_MS)
						);
						closer.register(workerLifeDetection);
						workerLifeDetection.start();
					}
					break;
				default:
					LOGGER.warn("unsupported component : " + component);
			}

		}
	}

	/**
	 * Logs the message and exits the whole process through SystemExitManager with the
	 * monitor-exit-without-worker status code, whatever the message says.
	 */
	public void shutdown(String message) {
		LOGGER.info("Monitor:[{}] exit now,message:[{}]", monitor, message);
		SystemExitManager.systemExit(PolarsSystemExitStatusCode.MONITOR_EXIT_WITH_NOT_FOUND_WORKER.getCode());
	}

	private void notifyMasterStart() {
		LOGGER.info("Monitor:[{}] notify the master it is running", monitor);
		masterServerClient.startMonitor(monitorRoleInfo, machineInfoBean, configuration);
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public MasterServerClient getMasterServerClient() {
		return masterServerClient;
	}

	public SnapRoleIdentity getMonitor() {
		return monitor;
	}

	public RoleInfo getMonitorRoleInfo() {
		return monitorRoleInfo;
	}

	/**
	 * Rejects null, so a missing manager shows up here rather than as the later state check in
	 * start0.
	 */
	public void setWorkerManager(MonitorWorkerManager workerManager) {
		this.workerManager = Preconditions.checkNotNull(workerManager);
	}

	public HeartbeatExpress getHeartbeatExpress() {
		return heartbeatExpress;
	}

}
