/*
 * Answers work log queries by checking the running-log provider first and falling back to the log
 * store; both start as EMPTY objects and are replaced through the setters. Submitted logs are
 * stamped with their work id and go straight to the store. Build logs come only from the store and
 * must pass the status-sequence check in isBuildLog.
 */
package com.fr.dp.monitor;

import com.fr.dp.monitor.log.RunningLogProvider;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.WorkLogStore;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.dp.util.StringUtils;

import java.util.List;

class RecordMonitorImpl implements WorkRecordMonitor {

	private WorkLogStore store = WorkLogStore.EMPTY;
	private RunningLogProvider runningLogProvider = RunningLogProvider.EMPTY;

	@Override
	public void submit(String workId, WorkLogInfo workLogInfo) {
		workLogInfo.setWorkId(workId);
		store.putLog(workLogInfo);
	}

	@Override
	public WorkLogInfo get(String workId) {
		if (isLoopSubWork(workId)) {
			//循环内虚拟节点不展示
			return null;
		}

		//1.如果是正在运行中的任务，那么用正在运行的日志
		WorkLogInfo info = runningLogProvider.getLatestRunningLog(workId);
		if (info != null) {
			return info;
		}

		//2.否则取已存储的当前日志
		return store.getActiveLog(workId);
	}

	@Override
	public WorkLogInfo get(String workId, String executorId) {
		WorkLogInfo info = runningLogProvider.getRunningLog(workId, executorId);
		if (info != null) {
			return info;
		}
		return store.getLog(workId, executorId);
	}

	@Override
	public WorkLogInfo getBuildLog(String workId, String executorId) {
		WorkLogInfo info = store.getLog(workId, executorId);
		if (info == null || !isBuildLog(info)) {
			return null;
		}
		return info;
	}

	@Override
	public void remove(String workId, String executeId) {
		store.removeLog(workId, executeId);
	}

	@Override
	public void setLogStore(WorkLogStore store) {
		// Null is mapped to EMPTY, so the lookups never need null checks on the store or the
		// provider.
		this.store = store == null ? WorkLogStore.EMPTY : store;
	}

	@Override
	public void setRunningLogProvider(RunningLogProvider proviver) {
		this.runningLogProvider = proviver == null ? RunningLogProvider.EMPTY : proviver;
	}

	private static boolean isLoopSubWork(String workId) {
		return StringUtils.isNotEmpty(workId) && workId.startsWith("__@LoopVirtualWork");
	}

	@Override
	public boolean isBuildLog(WorkLogInfo info) {
		List<WorkStatusLog> statusLogs = info.getWorkStatusLogs();
		if (statusLogs == null || statusLogs.isEmpty()) {
			return false;
		}

		if (statusLogs.size() == 1) {
			return "BUILD_BEGIN".equals(statusLogs.get(0).getStatus());
		}

		return "BUILD_BEGIN".equals(statusLogs.get(0).getStatus()) &&
				("BUILD_SUCCESS".equals(statusLogs.get(statusLogs.size() - 1).getStatus())
						|| "BUILDING".equals(statusLogs.get(statusLogs.size() - 1).getStatus()));
	}
}
