/*
 * Tracks a real-time pipeline task's statistics and saves them. The constructor reads limits,
 * intervals and two DAORecorder class names from the configuration. initJobContainerCommunication
 * then loads saved records, adds empty entries for configured source tables, calibrates them,
 * passes them to a consumer and sets the two baselines plus startTime/runningTime.
 * maybeCheckAndSaveStatisticsInfo is meant to be called repeatedly. It collects current counters
 * and throws on too many failed writes or a FAILED state. It writes a full runtime snapshot each
 * report interval and per-table deltas each information interval. Initialization must run first,
 * because the deltas, speeds and total running time are measured from those baselines.
 */
package com.fr.dp.integration.core.job.schedule;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.dao.DAORecorder;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.ddl.DDLResult;
import com.fr.dp.integration.core.job.RealtimeTaskContext;
import com.fr.dp.integration.core.job.schedule.build.OperationInfoBuilder;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.CommunicationTool;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.enums.State;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.util.ClassUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.alibaba.druid.support.json.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RealtimeStatisticsCoordinator {
	private final RealtimeTaskContext taskContext;

	/**
	 * Used only to ask whether a resync is in progress; during a resync the periodic historical
	 * save is skipped.
	 */
	private RealtimeStandAloneScheduler realtimeStandAloneScheduler;

	// 通信器接口
	private final AbsContainerCommunicator<TableCommunication> schedulerCommunicator;
	// 最近一次保存的运行时统计信息
	private Configuration runtimeStatisticsInfo;
	// 上次上报的统计数据
	private TableCommunication lastJobContainerCommunication;
	// 上次用于保存数据的数据
	private TableCommunication lastJobInformationCommunication;

	/**
	 * Supplies the saved records at initialization and receives each full runtime snapshot built
	 * by saveRealtimeStats.
	 */
	private DAORecorder pipelineConfRecorder;
	/**
	 * Receives one per-table delta record for every table on each historical save.
	 */
	private DAORecorder pipelineInformationRecorder;

	private RealtimeTaskNotification taskNotification;
	private RealtimeStatisticsCalibrator statisticsCalibrator;
	private TopicCreation topicCreation;

	// 写入RunTimeStatistics表的间隔
	private long jobReportIntervalMillis;
	// 写入JobInformation表的间隔
	private long jobInformationIntervalMillis;

	// 上次保存的时间戳
	private long lastReportTimeStamp;
	// 实时任务开始执行时间(可能重复开始)
	private long startTime;
	// 实时任务已经执行的时间(可能重复开始)
	private long runningTime;
	// 计数错误上限
	private int errorLimit;


	public RealtimeStatisticsCoordinator(Configuration configuration, RealtimeStandAloneScheduler realtimeStandAloneScheduler,
										 RealtimeTaskContext taskContext, AbsContainerCommunicator<TableCommunication> schedulerCommunicator, RealtimeTaskNotification taskNotification) {
		this.taskContext = taskContext;
		this.realtimeStandAloneScheduler = realtimeStandAloneScheduler;
		this.schedulerCommunicator = schedulerCommunicator;
		// 注册manager，表级的communication
		this.schedulerCommunicator.registerCommunication(configuration);

		// Defaults are 1000 failed records, 5000 ms between runtime reports and 300000 ms between
		// historical saves; intervals are read as ints and widened to long.
		this.errorLimit = configuration.getInt("setting.errorLimit", 1000);
		this.jobReportIntervalMillis = configuration.getInt("core.container.job.reportInterval", 5000);
		this.jobInformationIntervalMillis = configuration.getInt("core.container.job.informationInterval", 5 * 60 * 1000);
		// Starting from construction time means the first periodic runtime report waits at least
		// one full report interval.
		this.lastReportTimeStamp = System.currentTimeMillis();

		// The "service" section must name the recorder classes under pipelineConf and
		// pipelineInformation; both are created reflectively as DAORecorder.
		final Configuration serviceSetting = configuration.getConfiguration("service");
		pipelineConfRecorder = ClassUtil.instantiate(
				serviceSetting.getString("pipelineConf"), DAORecorder.class);
		pipelineInformationRecorder = ClassUtil.instantiate(
				serviceSetting.getString("pipelineInformation"), DAORecorder.class);

		this.taskNotification = taskNotification;
		this.topicCreation = new TopicCreation();
		this.statisticsCalibrator = new RealtimeStatisticsCalibrator(taskContext);

		// Empty placeholder baselines; initJobContainerCommunication replaces both with
		// timestamped ones.
		this.lastJobContainerCommunication = new TableCommunication();
		this.lastJobInformationCommunication = new TableCommunication();
	}

	/**
	 * Callback that receives the calibrated per-table infos during initialization.
	 */
	public interface TableCommunicationConsumer {
		void consume(List<Configuration> tableCommunications);
	}

	/**
	 * Topic creation runs before calibration; the calibrated list returned here replaces the
	 * caller's list.
	 */
	public List<Configuration> maybeCalibrateStatisticsInfo(Configuration configuration, List<Configuration> tableInfos) {
		this.topicCreation.maybeCreateTopics(configuration);
		return this.statisticsCalibrator.calibrateStats(configuration, tableInfos);
	}

	/**
	 * 在任务一开始初始化或重试时读取历史的全量Communication
	 *
	 * @param configuration                   job conf
	 * @param tableCommunicationConsumer 表的communication
	 */
	protected void initJobContainerCommunication(Configuration configuration, TableCommunicationConsumer tableCommunicationConsumer) {
		// Records are looked up by pipeline task id; workDuration holds running time from earlier
		// runs and is 0 when nothing was saved.
		Configuration allRecords = this.pipelineConfRecorder.getInitRecords(taskContext.getPipelineTaskId());
		this.runningTime = allRecords.getLong("workDuration", 0L);
		// 已保存的表信息
		List<Configuration> tableInfos = Optional.ofNullable(allRecords.getListConfiguration("tableInfos")).orElseGet(ArrayList::new);
		// Collectors.toMap throws IllegalStateException if two saved entries share a
		// tableFullName.
		Map<String, Configuration> tableInfosMap = tableInfos.stream().collect(Collectors.toMap(e -> e.getString("tableFullName"), Function.identity()));
		// 为尚无记录的源表补充空的表信息
		List<Configuration> connections = configuration.getListConfiguration("writer.parameter.connection");
		for (Configuration connection : connections) {
			List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");
			for (Configuration sourceMapConfig : sourceMapConfigs) {
				DBTable dbTable = DBTable.ofDBTable(sourceMapConfig.getString("sourceDatabase"), sourceMapConfig.getString("sourceSchema"), sourceMapConfig.getString("sourceTable"));
				final String sourceTableFullName = dbTable.getFullName();
				// Saved entries are kept as loaded; a table with no saved entry gets one holding
				// only its full name, so all its counters start absent.
				if (tableInfosMap.get(sourceTableFullName) == null) {
					Configuration conf = Configuration.newDefault();
					conf.set("tableFullName", sourceTableFullName);
					tableInfosMap.put(sourceTableFullName, conf);
				}
			}
		}
		// The list now follows HashMap iteration order, not the order of the configured
		// connections.
		tableInfos = new ArrayList<>(tableInfosMap.values());

		// 校准，消除运行中记录的信息与元数据实际状态信息的偏差（含创建kafka topic）
		tableInfos = maybeCalibrateStatisticsInfo(configuration, tableInfos);

		// A new list is handed over, but its Configuration elements are the same objects kept for
		// seeding below.
		List<Configuration> tableCommunications = new ArrayList<>(tableInfos);
		tableCommunicationConsumer.consume(tableCommunications);

		// 改变了上次report与保存的时间
		long lastReportTimeStamp = System.currentTimeMillis();
		// The runtime baseline holds no counters, so the first report after initialization
		// measures speeds from this empty baseline.
		this.lastJobContainerCommunication = new TableCommunication();
		this.lastJobContainerCommunication.setTimestamp(lastReportTimeStamp);

		this.lastJobInformationCommunication = new TableCommunication();
		this.lastJobInformationCommunication.setTimestamp(lastReportTimeStamp);

		// Seeds the historical baseline with the saved per-table counters. Example: if
		// insertSucceedRecords was saved as 500 and the live counter reads 620 at the next
		// historical save, 120 is recorded.
		for (Configuration tableCommunication : tableCommunications) {
			final String tableFullName = tableCommunication.getString("tableFullName");
			final Map<String, Number> tableInformation = this.lastJobInformationCommunication.getCounterWithTable().computeIfAbsent(tableFullName, key -> new HashMap<>());
			tableInformation.put("fullSyncReadRecords", tableCommunication.getLong("fullSyncReadRecords", 0L));
			tableInformation.put("fullSyncWriteSucceedRecords", tableCommunication.getLong("fullSyncWriteSucceedRecords", 0L));
			tableInformation.put("fullSyncWriteFailedRecords", tableCommunication.getLong("fullSyncWriteFailedRecords", 0L));
			tableInformation.put("readSucceedRecords", tableCommunication.getLong("readSucceedRecords", 0L));
			tableInformation.put("insertSucceedRecords", tableCommunication.getLong("insertSucceedRecords", 0L));
			tableInformation.put("updateSucceedRecords", tableCommunication.getLong("updateSucceedRecords", 0L));
			tableInformation.put("deleteSucceedRecords", tableCommunication.getLong("deleteSucceedRecords", 0L));
			tableInformation.put("writeFailedRecords", tableCommunication.getLong("writeFailedRecords", 0L));
		}
		// Total running time is later computed as now - startTime + runningTime; example: 60000 ms
		// saved, 30000 ms after this point gives 90000 ms.
		this.startTime = lastReportTimeStamp;
	}

	/**
	 * 收集统计信息，检查错误上限，并按间隔保存运行时统计与历史统计
	 *
	 * @throws Throwable
	 */
	public void maybeCheckAndSaveStatisticsInfo() throws Throwable {
		TableCommunication nowJobContainerCommunication = this.schedulerCommunicator.collect();

		long now = System.currentTimeMillis();
		nowJobContainerCommunication.setTimestamp(now);

		// 错误数超过容错限制或状态为FAILED时抛出异常
		checkErrorLimit(nowJobContainerCommunication);
		if (nowJobContainerCommunication.getState() == State.FAILED) {
			// Rethrows the failure carried by the collected communication, which is why the method
			// declares Throwable.
			throw nowJobContainerCommunication.getThrowable();
		}

		// 更新RunTimeStatistics表
		if (now - this.lastReportTimeStamp > this.jobReportIntervalMillis) {
			CommunicationTool.getReportCommunication(nowJobContainerCommunication, lastJobContainerCommunication);
			this.saveRealtimeStats(nowJobContainerCommunication, RealtimeStandAloneScheduler.TaskStatus.RUNNING);

			this.lastReportTimeStamp = now;
			// The saved collection becomes the baseline that the next report's deltas and speeds
			// are measured from.
			this.lastJobContainerCommunication = nowJobContainerCommunication;
		}
		//更新JobInformation表，重新同步期间不更新
		if (now - lastJobInformationCommunication.getTimestamp() > this.jobInformationIntervalMillis
				&& !realtimeStandAloneScheduler.isProcessingReSync()) {
			saveHistoricalStats(nowJobContainerCommunication);
		}
	}

	/**
	 * 收集并保存当前的运行时统计与历史统计
	 */
	public void saveRealtimeStats(RealtimeStandAloneScheduler.TaskStatus status) {
		final TableCommunication nowJobContainerCommunication = this.schedulerCommunicator.collect();
		nowJobContainerCommunication.setTimestamp(System.currentTimeMillis());
		saveRealtimeStats(nowJobContainerCommunication, status);
		saveHistoricalStats(nowJobContainerCommunication);
	}

	/**
	 * 计算运行时统计信息并保存
	 *
	 * @param nowJobContainerCommunication
	 */
	public void saveRealtimeStats(TableCommunication nowJobContainerCommunication, RealtimeStandAloneScheduler.TaskStatus status) {
		// Elapsed time since the runtime baseline, which is the last periodic report or
		// initialization.
		long timeMillisSinceLastSave = nowJobContainerCommunication.getTimestamp() - lastJobContainerCommunication.getTimestamp();
		long taskTotalRunningMillis = nowJobContainerCommunication.getTimestamp() - this.startTime + this.runningTime;

		// Clamped so the divisor is never 0: 800 ms gives 1 s, and 12500 ms gives 12 s by integer
		// division.
		long timeSecondsSinceLastSave = (timeMillisSinceLastSave <= 1000) ? 1 : timeMillisSinceLastSave / 1000;

		long readCount = nowJobContainerCommunication.getLongCounter("readSucceedRecords")
				- lastJobContainerCommunication.getLongCounter("readSucceedRecords");
		long readBytes = nowJobContainerCommunication.getLongCounter("readSucceedBytes")
				- lastJobContainerCommunication.getLongCounter("readSucceedBytes");
		// Example: 2400 more records read over 12 s gives 200 records per second.
		long readRecordSpeed = readCount / timeSecondsSinceLastSave;
		long readByteSpeed = readBytes / timeSecondsSinceLastSave;

		// Written records are the sum of successful inserts, updates and deletes; failed writes
		// are not counted in the write speed.
		long newWriterCount = nowJobContainerCommunication.getLongCounter("insertSucceedRecords")
				+ nowJobContainerCommunication.getLongCounter("updateSucceedRecords")
				+ nowJobContainerCommunication.getLongCounter("deleteSucceedRecords");
		long newWriterBytes = nowJobContainerCommunication.getLongCounter("insertSucceedBytes")
				+ nowJobContainerCommunication.getLongCounter("updateSucceedBytes")
				+ nowJobContainerCommunication.getLongCounter("deleteSucceedBytes");
		long oldWriterCount = lastJobContainerCommunication.getLongCounter("insertSucceedRecords")
				+ lastJobContainerCommunication.getLongCounter("updateSucceedRecords")
				+ lastJobContainerCommunication.getLongCounter("deleteSucceedRecords");
		long oldWriterBytes = lastJobContainerCommunication.getLongCounter("insertSucceedBytes")
				+ lastJobContainerCommunication.getLongCounter("updateSucceedBytes")
				+ lastJobContainerCommunication.getLongCounter("deleteSucceedBytes");

		long writeCount = newWriterCount - oldWriterCount;
		long writeByte = newWriterBytes - oldWriterBytes;
		long writeRecordSpeed = writeCount / timeSecondsSinceLastSave;
		long writeByteSpeed = writeByte / timeSecondsSinceLastSave;

		// 构建配置，准备写入归档表和表信息更新
		final OperationInfoBuilder operationInfoBuilder = new OperationInfoBuilder();
		operationInfoBuilder
				.newOperationInfo(JSONUtils.toJSONString(nowJobContainerCommunication.getCounter()))// 原始counter
				.wPipelineTaskId(this.taskContext.getPipelineTaskId())// 总任务id
				.wLastLogTime(System.currentTimeMillis())// 本次记录时间
				.wWorkDuration(taskTotalRunningMillis)// 任务总运行时间
				.wReadRecordSpeed(readRecordSpeed)// 读记录速度
				.wReadByteSpeed(readByteSpeed)// 读字节速度
				.wWriteRecordSpeed(writeRecordSpeed)// 写记录速度
				.wWriteByteSpeed(writeByteSpeed)// 写字节速度
				.wTaskStatus(status.name());// 保存的状态

		// A save point is attached only when the job-level readModeName is non-empty, and it
		// carries the whole job-level extension map.
		Map<String, Object> extProperties = nowJobContainerCommunication.getExtProperties();
		String readModeName = (String) extProperties.get("readModeName");
		if (StringUtils.isNotEmpty(readModeName)) {
			operationInfoBuilder.wReadModeName(readModeName);
			operationInfoBuilder.wSavePoint(extProperties);
		}

		final Map<String, Map<String, Object>> extPropertyWithTable = nowJobContainerCommunication.getExtPropertyWithTable();
		final List<DDLResult> ddlResultList = new ArrayList<>();
		for (Map.Entry<String, Map<String, Number>> entry : nowJobContainerCommunication.getCounterWithTable().entrySet()) {
			// 构建表信息
			final Configuration tableInfo = Configuration.from(JSONUtils.toJSONString(entry.getValue()));
			tableInfo.set("tableFullName", entry.getKey());
			Map<String, Object> tableExtProperty = extPropertyWithTable.get(entry.getKey());
			// lastReadTime is copied together with lastMessageReadTime whenever the latter is set,
			// even if lastReadTime itself is absent.
			if (tableExtProperty.get("lastMessageReadTime") != null) {
				tableInfo.set("lastReadTime", tableExtProperty.get("lastReadTime"));
				tableInfo.set("lastMessageReadTime", tableExtProperty.get("lastMessageReadTime"));
			}
			if (tableExtProperty.get("lastMessageWriteTime") != null) {
				tableInfo.set("lastWriteTime", tableExtProperty.get("lastWriteTime"));
				tableInfo.set("lastMessageWriteTime", tableExtProperty.get("lastMessageWriteTime"));
			}
			// 表字段变更
			List<DialectMetaColumn> changeColumns = (List<DialectMetaColumn>) tableExtProperty.remove("tableChangeColumns");
			if (changeColumns != null) {
				tableInfo.set("tableChangeColumns", changeColumns);
			}
			// 编码集
			Object charset = tableExtProperty.remove("tableCharset");
			if (charset != null) {
				tableInfo.set("tableCharset", charset);
			}
			// 采集ddl结果, 同一个表可能会采到多次
			BlockingQueue<DDLResult> ddlResults = (BlockingQueue<DDLResult>) tableExtProperty.get("ddlResult");
			if (CollectionUtils.isNotEmpty(ddlResults)) {
				final List<DDLResult> tableDdlResults = new ArrayList<>();
				ddlResults.drainTo(tableDdlResults);
				tableDdlResults.addAll(ddlResults);
				tableInfo.set("ddlResult", tableDdlResults);
				ddlResultList.addAll(tableDdlResults);
			}

			// Reuses the variable for the table-level read mode; when set, the table's whole
			// extension map is stored as its save point.
			readModeName = (String) tableExtProperty.get("readModeName");
			if (StringUtils.isNotEmpty(readModeName)) {
				tableInfo.set("readModeName", readModeName);
				tableInfo.set("savePoint", tableExtProperty);
			}
			operationInfoBuilder.addTableInfo(tableInfo);
		}

		Configuration records = operationInfoBuilder.build();

		// 持久化, 直接save所有数据
		pipelineConfRecorder.saveRecords(records);
		// Kept for getRuntimeStatisticsInfo, which returns null until the first save.
		this.runtimeStatisticsInfo = records;

		// Notifications go out only after the snapshot is persisted, one per DDL result drained in
		// this save.
		this.taskNotification.notifyDdl(ddlResultList);
	}

	/**
	 * Synchronized because both the periodic path and the direct save call it. It writes per-table
	 * deltas against the historical baseline, folding full-sync counts into the incremental ones.
	 * Example: fullSyncReadRecords 100 to 300 and readInsertRecords 0 to 50 saves
	 * readInsertRecords as 250.
	 */
	public synchronized void saveHistoricalStats(TableCommunication nowJobContainerCommunication) {
		final Map<String, Map<String, Number>> counterWithTable = this.lastJobInformationCommunication.getCounterWithTable();
		for (Map.Entry<String, Map<String, Number>> entry : nowJobContainerCommunication.getCounterWithTable().entrySet()) {
			final Map<String, Number> newInformation = entry.getValue();
			// A table missing from the baseline, because it is new or was cleared for resync, has
			// its whole current counters saved as the delta.
			final Map<String, Number> oldInformation = counterWithTable.getOrDefault(entry.getKey(), new HashMap<>());
			final long fullSyncReadDeltaCount = getDeltaValue(oldInformation, newInformation, "fullSyncReadRecords");
			final long fullSyncWriteDeltaCount = getDeltaValue(oldInformation, newInformation, "fullSyncWriteSucceedRecords");
			final long fullSyncWriteFailedDeltaCount = getDeltaValue(oldInformation, newInformation, "fullSyncWriteFailedRecords");
			final long incrementalReadInsertDeltaCount = getDeltaValue(oldInformation, newInformation, "readInsertRecords");
			final long incrementalReadUpdateDeltaCount = getDeltaValue(oldInformation, newInformation, "readUpdateRecords");
			final long incrementalReadDeleteDeltaCount = getDeltaValue(oldInformation, newInformation, "readDeleteRecords");
			final long incrementalInsertDeltaCount = getDeltaValue(oldInformation, newInformation, "insertSucceedRecords");
			final long incrementalUpdateDeltaCount = getDeltaValue(oldInformation, newInformation, "updateSucceedRecords");
			final long incrementalDeleteDeltaCount = getDeltaValue(oldInformation, newInformation, "deleteSucceedRecords");
			final long incrementalWriteFailedDeltaCount = getDeltaValue(oldInformation, newInformation, "writeFailedRecords");

			// 保存Information表
			Configuration configuration = Configuration.newDefault();
			configuration.set("taskId", taskContext.getPipelineTaskId());
			configuration.set("tableFullName", entry.getKey());
			configuration.set("readInsertRecords", fullSyncReadDeltaCount + incrementalReadInsertDeltaCount);
			configuration.set("readUpdateRecords", incrementalReadUpdateDeltaCount);
			configuration.set("readDeleteRecords", incrementalReadDeleteDeltaCount);
			configuration.set("insertSucceedRecords", fullSyncWriteDeltaCount + incrementalInsertDeltaCount);
			configuration.set("updateSucceedRecords", incrementalUpdateDeltaCount);
			configuration.set("deleteSucceedRecords", incrementalDeleteDeltaCount);
			configuration.set("writeFailedRecords", fullSyncWriteFailedDeltaCount + incrementalWriteFailedDeltaCount);
			// The baseline becomes the current collection, whose timestamp restarts the
			// information interval; with no tables in the collection the baseline and timestamp
			// stay unchanged.
			this.lastJobInformationCommunication = nowJobContainerCommunication;
			pipelineInformationRecorder.saveRecords(configuration);
		}
	}

	/**
	 * Missing keys count as 0 on either side; any Number is reduced with longValue.
	 */
	private static long getDeltaValue(Map<String, Number> oldInformation, Map<String, Number> newInformation, String key) {
		return newInformation.getOrDefault(key, 0L).longValue() - oldInformation.getOrDefault(key, 0L).longValue();
	}

	/**
	 * 检查任务是否达到错误限制
	 *
	 * @param communication 传递包
	 */
	private void checkErrorLimit(Communication communication) {
		// 判断错误数量是否超过上限
		Long longCounter = communication.getLongCounter("writeFailedRecords") + communication.getLongCounter("fullSyncWriteFailedRecords");
		if (longCounter >= errorLimit) {
			String dirtyDataCount = InterProviderFactory.getProvider().getLocText("FDL_Pipeline_Dirty_Data_Count", String.valueOf(errorLimit), String.valueOf(longCounter));
			throw FineDPException.asException(
					PipelineRuntimeErrorCode.DIRTY_DATA_ERROR_LIMIT_EXCEEDED, dirtyDataCount);
		}
	}


	/**
	 * 在重新同步时清除这些表上次保存的历史统计
	 *
	 * @param fullSyncs 要重新同步的表
	 */
	protected void handleReSyncTableHistoricalCommunications(List<Configuration> fullSyncs) {
		for (Configuration fullSync : fullSyncs) {
			// The table is identified by job.jobIdentifier in each resync configuration.
			final String tableFullName = fullSync.getString("job.jobIdentifier");
			this.lastJobInformationCommunication.setTimestamp(System.currentTimeMillis());

			this.lastJobInformationCommunication.getCounterWithTable().remove(tableFullName);
		}

	}

	public Configuration getRuntimeStatisticsInfo() {
		return runtimeStatisticsInfo;
	}

	public int getErrorLimit() {
		return errorLimit;
	}

}
