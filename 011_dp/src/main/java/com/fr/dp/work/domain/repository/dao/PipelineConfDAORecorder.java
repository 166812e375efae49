/*
 * Persists and restores the runtime statistics of a realtime pipeline task and its tables as a
 * DAORecorder. getInitRecords turns stored execute-record entities back into a Configuration,
 * using the same keys that saveRecords reads, so a task can resume with its previous counters.
 * saveRecords builds task and per-table entities from a Configuration. Within one DML action it
 * then updates the task status, savepoints, Kafka offsets, table schemas and DDL-driven column
 * mappings, and only after those does it upsert the entities, retrying the whole attempt on
 * failure. If every attempt fails, the task is logged and marked ERROR.
 */
package com.fr.dp.work.domain.repository.dao;

import com.solberix.utils.CollectionUtils;
import com.fr.common.util.Collections;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.dao.PipelineExecuteRecordBaseDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.dao.DAORecorder;
import com.fr.dp.dao.SaveRecordException;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.core.ddl.ChangeType;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.KafkaTargetOffsetSavePointAdapter;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineTableSchemaService;
import com.fr.dp.service.impl.PipelineTableSchemaServiceImpl;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.work.domain.application.service.PipelineTaskServiceImpl;
import com.fr.retry.Retryer;
import com.fr.retry.RetryerBuilder;
import com.fr.retry.StopStrategies;
import com.fr.retry.WaitStrategies;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class PipelineConfDAORecorder implements DAORecorder {
	/**
	 * Services are looked up from DPServiceFactory once, when the recorder is constructed, and
	 * shared by all calls on this instance.
	 */
	private final PipelineExecuteRecordService recordService = DPServiceFactory.getService(PipelineExecuteRecordService.class);
	private final PipelineTaskServiceImpl taskService = DPServiceFactory.getService(PipelineTaskServiceImpl.class);
    private final PipelineTableSchemaService tableSchemaService = DPServiceFactory.getService(PipelineTableSchemaServiceImpl.class);

	/**
	 * The catalog service is fetched by the bean name pipelineCatalogNodeService and is used here
	 * only to read the task name in getInitRecords.
	 */
	private final CatalogNodeService catalogNodeService = DPServiceFactory.getService("pipelineCatalogNodeService",
			CatalogNodeService.class);

	/**
	 * Shared by every saveRecords call and built once in the constructor from server
	 * configuration.
	 */
	private final Retryer<Void> retryer;

	public PipelineConfDAORecorder() {
		// Any Exception from an attempt triggers another try, up to configSaveRetryNum attempts in
		// total with a fixed one-second pause between them; for example, a value of 3 gives at
		// most three attempts and about two seconds of waiting before the failure reaches
		// saveRecords.
		Integer configSaveRetryNum = FDLPipelineServerConfig.getInstance().getConfigSaveRetryNum();
		retryer = RetryerBuilder.<Void>newBuilder()
				.retryIfExceptionOfType(Exception.class)
				.withStopStrategy(StopStrategies.stopAfterAttempt(configSaveRetryNum))
				.withWaitStrategy(WaitStrategies.fixedWait(1L, TimeUnit.SECONDS))
				.build();
	}

	/**
	 * Serializes every record returned by recordService.getAll to JSON and parses that text into
	 * one Configuration.
	 */
	public Configuration getAllRecords() {
		List<PipelineExecuteRecordEntity> executeRecordEntities = recordService.getAll();
		return Configuration.from(JsonUtil.toJsonString(executeRecordEntities));
	}
	
	@Override
    public Configuration getInitRecords(String taskId) {
		// Task and table rows are fetched separately, and either may be absent for a task that has
		// never saved records.
		PipelineExecuteRecordEntity taskEntity = recordService.getPipelineTask(taskId);
		List<PipelineExecuteRecordEntity> tableEntities = recordService.getPipelineTables(taskId);
        String taskName = catalogNodeService.getNameById(taskId);
		Configuration configuration = Configuration.newDefault();
        // The task name is set even when no record exists yet, so a fresh task gets
        // pipelineTaskName but no pipelineTaskId or tableInfos.
        configuration.set("pipelineTaskName", taskName);
		if (taskEntity != null) {
			buildTaskConfiguration(configuration, taskEntity);
			List<Configuration> tableConfs = new ArrayList<>();
			if (!Collections.isEmpty(tableEntities)) {
				for (PipelineExecuteRecordEntity tableEntity : tableEntities) {
					tableConfs.add(buildTableConfiguration(tableEntity));
				}
			}
			// When the task row exists but has no table rows, tableInfos is an empty list rather
			// than an absent key.
			configuration.set("tableInfos", tableConfs);
		}
		return configuration;
	}

	@Override
    public Configuration getInitRecords(String taskId, String tableFullName) {
		// Restores one table's counters; an unknown table yields an empty Configuration, which
		// readers see as missing keys.
		PipelineExecuteRecordEntity tableEntity = recordService.getPipelineTable(taskId, tableFullName);
		if (tableEntity != null) {
			return buildTableConfiguration(tableEntity);
		}
		return Configuration.newDefault();
	}


	@Override
	public void saveRecords(Configuration record) throws SaveRecordException{
		try {
			// Each attempt rebuilds the entities from record, so a retry reloads the currently
			// stored rows instead of reusing objects from a failed attempt.
			retryer.call(() -> {
				try{
					// Entities are loaded and filled outside the DML action; only the writes in
					// doSaveRecord run inside it.
					PipelineExecuteRecordEntity taskEntity = buildPipelineTaskEntity(record);
					List<Configuration> tableInfos = record.getListConfiguration("tableInfos");
					List<PipelineExecuteRecordEntity> tableEntities =
							buildPipelineTableEntities(record.getString("pipelineTaskId"), tableInfos);
					// 需要使用一个事务完成信息存储
					DPConfigAccessAdaptor.runDMLAction(daoContext -> {
						doSaveRecord(record, taskEntity, tableInfos, tableEntities, daoContext);
						return null;
					});
					return null;
				} catch (Throwable e1){
					DPLogger.getLogger().error("pipeline task save records error", e1);
					throw e1;
				}
			});
		} catch (Throwable ex) {
			// Reached only after the retryer gives up. Logging to the task log is best effort, and
			// its own failure must not stop the status update below.
			try {
				PipelineLogger.getLogger(record.getString("pipelineTaskId")).getTask()
						.error(LogType.MISSION_CRITICAL_NODE,
								I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Update_Status_Failed"), ex);
			} catch (Throwable e) {
				DPLogger.getLogger().error("failed to log task save records failed", e);
			}
			// If this update succeeds, the save error is not rethrown and the method returns
			// normally with the task marked ERROR; SaveRecordException, wrapping the save error,
			// is thrown only when this update also fails.
			try {
				taskService.updatePipelineTaskStatus(
						record.getString("pipelineTaskId"), PipelineTaskStatus.ERROR);
			} catch (Throwable e) {
				DPLogger.getLogger().error("failed to update pipeline task status after save records failed.", e);
				throw new SaveRecordException(ex);
			}
		}
	}

	/**
	 * Every write goes through the daoContext handed in by saveRecords' DML action. The order is:
	 * task status, task savepoint, per-table offsets, savepoints, schema and DDL changes, and last
	 * the execute-record upserts.
	 */
	public void doSaveRecord(Configuration record, PipelineExecuteRecordEntity taskEntity, List<Configuration> tableInfos,
							 List<PipelineExecuteRecordEntity> tableEntities, DAOContext daoContext) throws Exception {
		// 1. 保存工作流的数据
		PipelineExecuteRecordBaseDAO recordDAO = daoContext.getDAO(PipelineExecuteRecordBaseDAO.class);

		String taskId = taskEntity.getTaskId();

		// taskStatus must hold a PipelineTaskStatus constant name; a missing or unknown value
		// makes valueOf throw, which fails this attempt and triggers a retry.
		PipelineTaskStatus taskStatus = PipelineTaskStatus.valueOf(record.getString("taskStatus"));
		taskService.updatePipelineTaskStatus(taskId, taskStatus, daoContext);

		String readModeName = record.getString("readModeName");
		// savePoint is not reset per table, so a table with no readModeName of its own passes on
		// to saveTableSchema the last savepoint computed before it, whether task-level or from an
		// earlier table.
		SavePoint savePoint = null;
		if (StringUtils.isNotEmpty(readModeName)) {
			SavePointType savePointType = SavePointType.valueOfRealtimeReadModeName(readModeName);
			// The task-level savepoint is written with a null table name, and the adapter is
			// chosen from the realtime read mode name.
			savePoint = savePointType.getAdapter().updatePoint(taskId,null, daoContext,record.getMap("savePoint"));
		}

		for (Configuration tableInfo : tableInfos) {
			// An absent channelOffset defaults to 0, and 0 means no Kafka target offset is
			// written; for example, channelOffset 1500 saves a KafkaOffsetSavePoint(1500) keyed by
			// task and table.
			Long channelOffset = tableInfo.getLong("channelOffset", 0L);

			String tableFullName = tableInfo.getString("tableFullName");
			if (channelOffset != null && channelOffset != 0L) {
				KafkaOffsetSavePoint kafkaOffsetSavePoint = new KafkaOffsetSavePoint(channelOffset);
				KafkaTargetOffsetSavePointAdapter.getInstance().save(taskId, tableFullName, kafkaOffsetSavePoint, daoContext);
			}

			// 保存增量同步标志
			readModeName = tableInfo.getString("readModeName");
			if (StringUtils.isNotEmpty(readModeName)) {
				SavePointType savePointType = SavePointType.valueOfRealtimeReadModeName(readModeName);
				savePoint = savePointType.getAdapter().updatePoint(taskId,tableFullName, daoContext, tableInfo.getMap("savePoint"));
			}

			// 保存源表的结构信息
			saveTableSchema(tableInfo, taskId, tableFullName, savePoint, daoContext);

			// DDL changes run after the schema save and only adjust the stored source/target
			// column mapping, not the execute records.
			saveDDLChange(tableInfo, taskId, tableFullName, daoContext);
		}

		// The upserts come after all per-table work, so a failure above leaves these statistics
		// unwritten for that attempt.
		recordDAO.addOrUpdate(taskEntity);
		for (PipelineExecuteRecordEntity tableEntity : tableEntities) {
			recordDAO.addOrUpdate(tableEntity);
		}
	}

	/**
	 * The schema row id comes from the same generateTableEntityId as the table's execute record,
	 * so each task/table pair keeps one schema row that is overwritten on each save.
	 */
	private void saveTableSchema(Configuration tableInfo, String taskId, String tableFullName, SavePoint savePoint, DAOContext daoContext) {
        // 保存或更新表结构信息
        List<Object> changeColumns = tableInfo.getList("tableChangeColumns");
	    String charset = tableInfo.getString("tableCharset");

        // With no change columns, no schema row is written at all, even if the charset or
        // savepoint changed.
        if (CollectionUtils.isEmpty(changeColumns)) {
            return;
        }
        PipelineTableSchemaEntity entity = PipelineTableSchemaEntity.of(PipelineTaskUtils.generateTableEntityId(taskId,
                tableFullName), taskId, tableFullName, charset, JsonUtil.toJsonString(changeColumns),
               savePoint ==null? "" : JsonUtil.toJsonString(savePoint), System.currentTimeMillis());
        tableSchemaService.saveOrUpdateTableSchema(entity , daoContext);
    }

	private void saveDDLChange(Configuration tableInfo, String taskId, String tableFullName, DAOContext daoContext) {

		// Each ddlResult entry carries changeConfig, sourceTableFullName, changeType and the JSON
		// sourceColumn and targetColumn fields.
		List<Configuration> list = tableInfo.getListConfiguration("ddlResult");
		if (list == null) {
			// 没任何DDL操作，直接返回
			return;
		}
		// Only entries flagged changeConfig true alter the mapping; when none are flagged, the
		// mapping is neither loaded nor written.
		List<Configuration> ddlResultList = list.stream()
				.filter(result -> result.getBool("changeConfig", false))
				.collect(Collectors.toList());
		if (ddlResultList.isEmpty()) {
			return;
		}

		// The source and target entities are loaded once, changed in memory by every matching
		// entry, and then written back together after the loop.
		Pair<PipelineSourceTableEntity, PipelineTargetTableEntity> pipelineTableMapping =
				taskService.getPipelineTableMapping(taskId, tableFullName, daoContext);
		PipelineSourceTableEntity sourceTableEntity = pipelineTableMapping.getKey();
		PipelineTargetTableEntity targetTableEntity = pipelineTableMapping.getValue();
		for (Configuration ddlResult : ddlResultList) {
			// Entries for another source table are skipped, yet the mapping is still written back
			// at the end even if every entry was skipped.
			if (!StringUtils.equals(ddlResult.getString("sourceTableFullName"), tableFullName)) {
				continue;
			}
			ChangeType changeType = ChangeType.valueOf(ddlResult.getString("changeType"));
			// Table-level changes mark the whole source table invalid and need no column JSON, so
			// they are handled before any parsing.
			if (changeType == ChangeType.DROP_TABLE || changeType == ChangeType.RENAME_TABLE) {
				// 表操作直接标记废弃
				sourceTableEntity.setInvalid(true);
				continue;
			}
			DialectMetaColumn sourceColumn = JsonUtil.parseToObject(ddlResult.getString("sourceColumn"),
					DialectMetaColumn.class);
			DialectMetaColumn targetColumn = JsonUtil.parseToObject(ddlResult.getString("targetColumn"),
					DialectMetaColumn.class);
			switch (changeType) {
				case ADD_COLUMN:
					// A source column is added as a plain new bean filled from the DDL column
					// metadata, and only when no column of that name exists.
					findColumnOrAdd(sourceTableEntity.getColumns(), sourceColumn, PipelineColumnBean::new);
					// A new target column is marked not deleted and is linked to its source
					// through the source column's name.
					findColumnOrAdd(targetTableEntity.getColumns(), targetColumn, () -> {
						PipelineColumnBean targetPipelineColumnBean = new PipelineColumnBean();
						targetPipelineColumnBean.setDeleted(false);
						targetPipelineColumnBean.setSourceColumnName(sourceColumn.getName());
						return targetPipelineColumnBean;
					});
					break;
				case CHANGE_COLUMN:
					// Updates type metadata on an existing column of that name in each table; a
					// column that is not found is skipped, not created.
					findColumnAndUpdate(sourceTableEntity.getColumns(), sourceColumn);
					findColumnAndUpdate(targetTableEntity.getColumns(), targetColumn);
					break;
				case DROP_COLUMN:
					// Dropped columns stay in the list and are only flagged invalid.
					findColumnAndDrop(sourceTableEntity.getColumns(), sourceColumn);
					findColumnAndDrop(targetTableEntity.getColumns(), targetColumn);
					break;
				// Already handled before the switch, so nothing is left to do here.
				case DROP_TABLE:
				case RENAME_TABLE:
				default:
					break;
			}
		}
		taskService.updatePipelineTableMapping(sourceTableEntity, targetTableEntity, daoContext);
	}

	/**
	 * The supplier is called only when the column is missing; the converter then copies the
	 * metadata into the new bean before it is appended.
	 */
	private void findColumnOrAdd(List<PipelineColumnBean> pipelineColumnBeans,
								 DialectMetaColumn metaColumn,
								 Supplier<PipelineColumnBean> createPipelineColumnBean) {
		// 列不存在时才新建并加入
		Optional<PipelineColumnBean> column = findColumn(pipelineColumnBeans, metaColumn);
		if (!column.isPresent()){
			PipelineColumnBean sourcePipelineColumnBean = createPipelineColumnBean.get();
			SqlFieldBeanConverter.dialectMetaColumnToSqlFieldBean(metaColumn, sourcePipelineColumnBean);
			pipelineColumnBeans.add(sourcePipelineColumnBean);
		}
	}

	private void findColumnAndUpdate(List<PipelineColumnBean> pipelineColumnBeans,
								   DialectMetaColumn metaColumn) {
		// Copies the type, type name, dialect type name, precision as size, scale, nullability and
		// comment; the name and any other flags are left as they were.
		Optional<PipelineColumnBean> column = findColumn(pipelineColumnBeans, metaColumn);
		if (column.isPresent()){
			PipelineColumnBean pipelineColumnBean = column.get();
			pipelineColumnBean.setType(metaColumn.getColumnType());
			pipelineColumnBean.setTypeName(metaColumn.getColumnTypeName());
			pipelineColumnBean.setDialectTypeName(metaColumn.getDialectColumnTypeName());
			pipelineColumnBean.setSize(metaColumn.getPrecision());
			pipelineColumnBean.setScale(metaColumn.getScale());
			pipelineColumnBean.setNullable(metaColumn.isNullable());
			pipelineColumnBean.setComment(metaColumn.getComment());
		}
	}

	private void findColumnAndDrop(List<PipelineColumnBean> pipelineColumnBeans,
								   DialectMetaColumn metaColumn) {
		Optional<PipelineColumnBean> column = findColumn(pipelineColumnBeans, metaColumn);
		if (column.isPresent()){
			PipelineColumnBean pipelineColumnBean = column.get();
			pipelineColumnBean.setInvalid(true);
		}
	}

	/**
	 * Matching is by exact, case-sensitive name and returns the first hit, so with duplicate names
	 * only the first column is ever changed.
	 */
	private Optional<PipelineColumnBean> findColumn(List<PipelineColumnBean> pipelineColumnBeans,
										DialectMetaColumn metaColumn) {
		return pipelineColumnBeans.stream()
				.filter(column -> column.getName().equals(metaColumn.getName()))
				.findFirst();
	}

	/**
	 * Reuses the stored task row when one exists, so fields not set here keep their stored values;
	 * otherwise a new row starts from ofTaskEntity.
	 */
	private PipelineExecuteRecordEntity buildPipelineTaskEntity(Configuration taskInfo) {
		String taskId = taskInfo.getString("pipelineTaskId");
		PipelineExecuteRecordEntity taskEntity = recordService.getEntityById(taskId);
		if (taskEntity == null) {
			taskEntity = PipelineExecuteRecordEntity.ofTaskEntity(taskId);
		}

        // lastLogTime and workDuration are read without defaults, so an absent key writes null
        // over the stored value.
        taskEntity.setLastLogTime(taskInfo.getLong("lastLogTime"));
        taskEntity.setWorkDuration(taskInfo.getLong("workDuration"));
		return taskEntity;
	}

	/**
	 * Each table's row id is derived from the task id and table name, so repeated saves update the
	 * same row.
	 */
	private List<PipelineExecuteRecordEntity> buildPipelineTableEntities(String taskId, List<Configuration> tableInfos) {
		List<PipelineExecuteRecordEntity> tableEntities = new ArrayList<>();
		for (Configuration tableInfo : tableInfos) {
			String tableFullName = tableInfo.getString("tableFullName");
			String id = PipelineTaskUtils.generateTableEntityId(taskId, tableFullName);
			PipelineExecuteRecordEntity tableEntity = recordService.getEntityById(id);
			if (tableEntity == null) {
				tableEntity = PipelineExecuteRecordEntity.ofTableEntity(id, taskId, tableFullName);
			}
			// Counters and byte totals default to 0, so a key left out of tableInfo resets the
			// stored value instead of keeping it; for example, an info without
			// insertSucceedRecords stores an insert count of 0.
			tableEntity.setReadRecordCount(tableInfo.getLong("readSucceedRecords", 0l));
			tableEntity.setInsertRecordCount(tableInfo.getLong("insertSucceedRecords", 0l));
			tableEntity.setUpdateRecordCount(tableInfo.getLong("updateSucceedRecords", 0l));
			tableEntity.setDeleteRecordCount(tableInfo.getLong("deleteSucceedRecords", 0l));
			tableEntity.setToSyncRecordCount(tableInfo.getLong("channelRecords", 0l));
			tableEntity.setErrorRecordCount(tableInfo.getLong("writeFailedRecords", 0l));

			tableEntity.setReadTotalTraffic(tableInfo.getLong("readSucceedBytes", 0l));
			tableEntity.setInsertTraffic(tableInfo.getLong("insertSucceedBytes", 0l));
			tableEntity.setUpdateTraffic(tableInfo.getLong("updateSucceedBytes", 0l));
			tableEntity.setDeleteTraffic(tableInfo.getLong("deleteSucceedBytes", 0l));
			tableEntity.setToSyncTraffic(tableInfo.getLong("channelBytes", 0l));

			tableEntity.setFullSyncReadCount(tableInfo.getLong("fullSyncReadRecords", 0l));
			tableEntity.setFullSyncReadBytes(tableInfo.getLong("fullSyncReadBytes", 0l));
			tableEntity.setFullSyncWriteCount(tableInfo.getLong("fullSyncWriteSucceedRecords", 0l));
			tableEntity.setFullSyncWriteBytes(tableInfo.getLong("fullSyncWriteSucceedBytes", 0l));
			tableEntity.setFullSyncErrorRecordCount(tableInfo.getLong("fullSyncWriteFailedRecords", 0l));

			// Read and write times change only when the matching message time is present, so a
			// save without lastMessageReadTime keeps the earlier read timestamps.
			if (tableInfo.getLong("lastMessageReadTime") != null){
				tableEntity.setLastMassageReadTime(tableInfo.getLong("lastMessageReadTime"));
				tableEntity.setLastReadTime(tableInfo.getLong("lastReadTime"));
			}
			if (tableInfo.getLong("lastMessageWriteTime") != null){
				tableEntity.setLastMassageWriteTime(tableInfo.getLong("lastMessageWriteTime"));
				tableEntity.setLastWriteTime(tableInfo.getLong("lastWriteTime"));
			}

			tableEntities.add(tableEntity);
		}
		return tableEntities;
	}

	/**
	 * Writes into the caller's configuration and returns it rather than building a new one, so the
	 * task fields sit beside the task name already set there.
	 */
	private Configuration buildTaskConfiguration(Configuration configuration, PipelineExecuteRecordEntity taskEntity) {
		configuration.set("pipelineTaskId", taskEntity.getTaskId());
		configuration.set("lastStartTime", taskEntity.getLastStartTime());
		configuration.set("lastLogTime", taskEntity.getLastLogTime());
		configuration.set("workDuration", taskEntity.getWorkDuration());
		return configuration;
	}

	/**
	 * Uses the same keys that buildPipelineTableEntities reads, so the counters round-trip between
	 * save and restore; the read and write timestamps are not included.
	 */
	private Configuration buildTableConfiguration(PipelineExecuteRecordEntity tableEntity) {
		Configuration configuration = Configuration.newDefault();
		configuration.set("tableFullName", tableEntity.getTableFullName());
		configuration.set("fullSyncReadRecords", tableEntity.getFullSyncReadCount());
		configuration.set("fullSyncReadBytes", tableEntity.getFullSyncReadBytes());
		configuration.set("fullSyncWriteSucceedRecords", tableEntity.getFullSyncWriteCount());
		configuration.set("fullSyncWriteSucceedBytes", tableEntity.getFullSyncWriteBytes());
		configuration.set("fullSyncWriteFailedRecords", tableEntity.getFullSyncErrorRecordCount());
		configuration.set("readSucceedRecords", tableEntity.getReadRecordCount());
		configuration.set("readSucceedBytes", tableEntity.getReadTotalTraffic());
		configuration.set("channelRecords", tableEntity.getToSyncRecordCount());
		configuration.set("channelBytes", tableEntity.getToSyncTraffic());
		configuration.set("insertSucceedRecords", tableEntity.getInsertRecordCount());
		configuration.set("insertSucceedBytes", tableEntity.getInsertTraffic());
		configuration.set("updateSucceedRecords", tableEntity.getUpdateRecordCount());
		configuration.set("updateSucceedBytes", tableEntity.getUpdateTraffic());
		configuration.set("deleteSucceedRecords", tableEntity.getDeleteRecordCount());
		configuration.set("deleteSucceedBytes", tableEntity.getDeleteTraffic());
		configuration.set("writeFailedRecords", tableEntity.getErrorRecordCount());



		return configuration;
	}
}
