/*
 * Handles a pipeline task's dirty records in one of two ways. Ignore removes them and counts them
 * as written. Retry reads the original events back from the task's dirty Kafka topic and writes
 * them again through realtime consumers built from the task's saved configuration. Each public
 * entry point takes the task's lock without waiting and checks that the source tables exist. If
 * the job is running, it pauses those tables, does the work and resumes them in a finally block.
 * Counters gathered per source table id are then moved from failed to succeeded, either in the
 * running job's live statistics or in the persisted execute record, and totalled into a
 * DealDirtyDataResult.
 */
package com.fr.dp.develop.service.impl;

import com.fr.collections.api.FineLock;
import com.fr.dp.bean.DirtyDataOption;
import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.conf.MqBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.RealtimeWriterBuilderUtil;
import com.fr.dp.develop.ri.builder.conf.TableAdvancedConfigUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdOffsetBean;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.PipelineRealtimeLogAdapter;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.serialization.RecordKeySerializer;
import com.fr.dp.integration.core.serialization.RecordValueSerializer;
import com.fr.dp.integration.core.serialization.SerializationFormat;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.taskgroup.writer.PipelineConsumerEventListener;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.integration.core.util.RealtimeRunnerLoadUtil;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.integration.job.FineRealtimeJobService;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.KafkaTargetOffsetSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.KafkaOffsetSavePoint;
import com.fr.dp.service.PipelineDirtyDataRecoverService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineMQConfigServiceImpl;
import com.fr.dp.service.dto.DealDirtyDataResult;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;

/**
 * @Description: 流水线脏数据恢复实现类
 */
@Service
public class PipelineDirtyDataRecoverServiceImpl implements PipelineDirtyDataRecoverService {

    /**
     * Loads the whole task (config, source, target and table-to-group entities), used both to
     * validate table ids and to rebuild the writer configuration for retry.
     */
    @Autowired
    private PipelineTaskWholeDAO taskWholeDAO;

    /**
     * Supplies the MQ entity from which the Kafka settings for both the dirty-data collector and
     * the retry consumer are built.
     */
    @Autowired
    private PipelineMQConfigServiceImpl mqConfigService;

    /**
     * Stores dirty-data entries: removal by table or id, offset lookup, counting and marking Kafka
     * errors.
     */
    @Autowired
    private PipelineDirtyDataService dirtyDataService;

    /**
     * Persisted per-table statistics; written directly only when the task is not running.
     */
    @Autowired
    private PipelineExecuteRecordService executeRecordService;

    /**
     * Gives the task's display name, which is passed to the writer builder.
     */
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * Ignores or retries all dirty data of several source tables of one task. tryLock does not
     * wait, so a second operation on the same task fails at once with TASK_OPERATION_LOCK_FAILED.
     * The outer finally releases the lock on success and on exception.
     */
    @Override
    public DealDirtyDataResult dealTablesDirtyData(PipelineTablesBean pipelineTablesBean) {
        String taskId = pipelineTablesBean.getTaskId();
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        if (lock.tryLock()) {
            try {
                PipelineLogger logger = PipelineLogger.getLogger(pipelineTablesBean.getTaskId());
                // Read once, so the same value decides pausing, resuming and whether counters go
                // to the live job or to the persisted record.
                boolean isRunning = FineRealtimeJobService.INSTANCE.isRunning(taskId);
                DirtyDataOption option = pipelineTablesBean.getOption();
                // 校验一下表是否存在
                List<String> sourceTableFullNames = checkAndGetTableFullNames(pipelineTablesBean.getTaskId(), pipelineTablesBean.getSourceTableIds());
                logger.getTask().info(LogType.DEAL_DIRTY_DATA,
                        I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal", new String[]{option.getDesc()}),
                        I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Tables_Desc",
                                new String[]{String.join(", ", sourceTableFullNames), option.getDesc()}));
                // The result keeps the option so mergeCommunication can tell ignore from retry
                // when counting successes.
                DealDirtyDataResult result = new DealDirtyDataResult(option);
                try {
                    if (isRunning) {
                        // 任务运行中，需要先暂停表，等处理完脏数据之后再恢复
                        DPLogger.getLogger().info("pipeline task {} is running, pause table[{}]", taskId, String.join(",", pipelineTablesBean.getSourceTableIds()));
                        // Pausing keeps the live job from writing these tables while dirty data is
                        // replayed or removed and the counters are adjusted.
                        RealtimeJobManager.getInstance().pauseTables(pipelineTablesBean.getTaskId(), sourceTableFullNames);
                    }
                    doDealTablesDirtyData(pipelineTablesBean, sourceTableFullNames, isRunning, result);
                } catch (Throwable e) {
                    DPLogger.getLogger().error("deal dirty data error", e);
                    // Rethrown after logging; the finally below still resumes the tables, but the
                    // success log is skipped.
                    throw e;
                } finally {
                    // Resuming in finally keeps a failed run from leaving the tables paused.
                    if (isRunning) {
                        DPLogger.getLogger().info("pipeline task {} table [{}] resume", taskId, String.join(",", pipelineTablesBean.getSourceTableIds()));
                        RealtimeJobManager.getInstance().resumeTables(pipelineTablesBean.getTaskId(), sourceTableFullNames);
                    }
                }
                String detail;
                // Retry reports both successes and failures; ignore reports only successes,
                // because it does not write records again.
                if (option == DirtyDataOption.RETRY) {
                    detail = I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Retry_Success_Detail",
                            new String[]{String.valueOf(result.getSuccessCount()), String.valueOf(result.getFailCount())});
                } else {
                    detail = I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Ignore_Success_Detail", new String[]{String.valueOf(result.getSuccessCount())});
                }
                // The same message key serves both options, filled with the option's description.
                logger.getTask().info(LogType.DEAL_DIRTY_DATA, I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Retry_Success", new String[]{option.getDesc()}), detail);
                return result;
            } finally {
                lock.unlock();
            }
        } else {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
    }

    /**
     * Creates one fresh Communication per source table id to collect the counters written while
     * removing or retrying. Collectors.toMap throws IllegalStateException if the same id is listed
     * twice. The finally block merges every table's counters even when retry throws, so partial
     * progress is still reflected.
     */
    private void doDealTablesDirtyData(PipelineTablesBean pipelineTablesBean, List<String> sourceTableFullNames, boolean isRunning, DealDirtyDataResult result) {
        String taskId = pipelineTablesBean.getTaskId();
        // map sourceTableId => communication
        Map<String, Communication> communicationMap = pipelineTablesBean.getSourceTableIds().stream()
                .collect(Collectors.toMap(Function.identity(), k -> new Communication()));
        try {
            // Ignore: removeDirtyData fills each table's communication with the counts it removed;
            // the early return still runs the merge in finally.
            if (pipelineTablesBean.getOption() == DirtyDataOption.IGNORE) {
                for (String id : pipelineTablesBean.getSourceTableIds()) {
                    Communication communication = communicationMap.get(id);
                    dirtyDataService.removeDirtyData(taskId, id, communication);
                }
                return;
            }
            // retry
            if (pipelineTablesBean.getOption() != DirtyDataOption.RETRY) {
                throw new UnsupportedOperationException(
                        String.format("unsupported dirty data option %s", pipelineTablesBean.getOption()));
            }
            // Offsets for all listed tables together. The expiry check and the walk in reTryData
            // both advance through this list in order, so they treat it as sorted by ascending
            // offset.
            List<DirtyDataIdOffsetBean> offsets = dirtyDataService.getOffsets(taskId, pipelineTablesBean.getSourceTableIds());
            // With nothing to retry, Kafka is not opened and only zero counters are merged.
            if (offsets.isEmpty()) {
                return;
            }
            // retry kafka
            retryOffsets(pipelineTablesBean.getTaskId(), pipelineTablesBean.getSourceTableIds(), communicationMap, offsets, result);
        } finally {
            // 合并发送统计信息
            for (int i = 0; i < pipelineTablesBean.getSourceTableIds().size(); i++) {
                // Index i pairs each id with its full name; checkAndGetTableFullNames built the
                // names in id order.
                String tableId = pipelineTablesBean.getSourceTableIds().get(i);
                String sourceTableFullName = sourceTableFullNames.get(i);
                mergeCommunication(taskId, tableId, sourceTableFullName, communicationMap.get(tableId), isRunning, result);
            }
        }
    }


    /**
     * Maps every source table entity of the task to its DBTable, then returns the full names of
     * the requested ids in the same order. A missing task throws TASK_NOT_EXISTS_OR_DELETED, and
     * any id not among the task's sources throws SOURCE_TABLE_NOT_EXISTS naming that id. An empty
     * id list gives an empty result.
     */
    private List<String> checkAndGetTableFullNames(String taskId, List<String> sourceTableIds) {
        PipelineTaskWholeEntity wholeEntity = taskWholeDAO.findById(taskId)
                .orElseThrow(() -> FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED));
        Map<String, DBTable> dbTableMap = wholeEntity.getSourceTableEntities()
                .stream()
                .collect(Collectors.toMap(PipelineSourceTableEntity::getId,
                        entity -> DBTable.ofDBTable(entity.getDatabase(), entity.getSchema(), entity.getTable())));

        List<String> sourceTableFullNames = new ArrayList<>(sourceTableIds.size());
        for (String sourceId : sourceTableIds) {
            if (!dbTableMap.containsKey(sourceId)) {
                throw FineDPException.asException(PipelineTaskErrorCode.SOURCE_TABLE_NOT_EXISTS, String.format("sourceTableId[%s] not find", sourceId));
            }
            sourceTableFullNames.add(dbTableMap.get(sourceId).getFullName());
        }
        return sourceTableFullNames;
    }

    /**
     * Moves counts collected in one table's communication from failed to succeeded; missing
     * counters default to 0. Example: insert 3, update 1, delete 2 on a running task lowers
     * writeFailedRecords by 6 and raises each succeeded counter by its own count. On a stopped
     * task, errorRecordCount drops by 6 and the insert, update and delete counts rise by 3, 1 and
     * 2. Either way the result gains 6 successes.
     */
    private void mergeCommunication(String taskId, String sourceTableId, String sourceTableFullName, Communication communication, boolean isRunning, DealDirtyDataResult result) {
        // Counters are read through intValue, so values beyond int range are truncated.
        int fullSyncInsert = communication.getCounter().getOrDefault("fullSyncWriteSucceedRecords", 0).intValue();

        int insert = communication.getCounter().getOrDefault("insertSucceedRecords", 0).intValue();
        int insertBytes = communication.getCounter().getOrDefault("insertSucceedBytes", 0).intValue();

        int update = communication.getCounter().getOrDefault("updateSucceedRecords", 0).intValue();
        int updateBytes = communication.getCounter().getOrDefault("updateSucceedBytes", 0).intValue();

        int delete = communication.getCounter().getOrDefault("deleteSucceedRecords", 0).intValue();
        int deleteBytes = communication.getCounter().getOrDefault("deleteSucceedBytes", 0).intValue();

        // While running, the job's live communications are changed so that its later reports
        // already include the recovered records.
        if (isRunning) {
            // 任务运行中，合并分别合并到全量统计和增量统计对象中
            Communication fullSyncCommunication = RealtimeJobManager.getInstance().getFullSyncCommunication(taskId, sourceTableFullName);
            Communication incrementalCommunication = RealtimeJobManager.getInstance().getIncrementalSyncCommunication(taskId, sourceTableFullName);

            // Full-sync records move from failed to succeeded by the same amount.
            fullSyncCommunication.decreaseCounter("fullSyncWriteFailedRecords", fullSyncInsert);
            fullSyncCommunication.increaseCounter("fullSyncWriteSucceedRecords", fullSyncInsert);

            // Bytes are moved too, but only in the live statistics; the persisted record below has
            // no byte fields.
            incrementalCommunication.decreaseCounter("writeFailedRecords", insert + update + delete);
            incrementalCommunication.decreaseCounter("writeFailedBytes", insertBytes + updateBytes + deleteBytes);

            incrementalCommunication.increaseCounter("insertSucceedRecords", insert);
            incrementalCommunication.increaseCounter("insertSucceedBytes", insertBytes);

            incrementalCommunication.increaseCounter("updateSucceedRecords", update);
            incrementalCommunication.increaseCounter("updateSucceedBytes", updateBytes);

            incrementalCommunication.increaseCounter("deleteSucceedRecords", delete);
            incrementalCommunication.increaseCounter("deleteSucceedBytes", deleteBytes);
        } else {
            // 任务没运行，直接修改统计信息
            PipelineExecuteRecordEntity entityById = executeRecordService.getPipelineTableById(taskId, sourceTableId);
            entityById.setFullSyncWriteCount(entityById.getFullSyncWriteCount() + fullSyncInsert);
            entityById.setFullSyncErrorRecordCount(entityById.getFullSyncErrorRecordCount() - fullSyncInsert);

            entityById.setErrorRecordCount(entityById.getErrorRecordCount() - insert - update - delete);

            entityById.setInsertRecordCount(entityById.getInsertRecordCount() + insert);
            entityById.setUpdateRecordCount(entityById.getUpdateRecordCount() + update);
            entityById.setDeleteRecordCount(entityById.getDeleteRecordCount() + delete);

            executeRecordService.saveOrUpdate(entityById);
        }
        // Successes here are the incremental insert, update and delete records.
        result.addSuccessCount(insert + update + delete);
        // Full-sync records add to the result only for IGNORE; for RETRY they move the counters
        // above but are not counted in the result.
        if (result.getOption() == DirtyDataOption.IGNORE) {
            // 这里表示将一些全量失败的数据给加上
            result.addSuccessCount(fullSyncInsert);
        }
        // Records that failed again while being written raise writeFailedRecords and become the
        // result's failures.
        result.addFailCount(communication.getCounter().getOrDefault("writeFailedRecords", 0).intValue());
    }

    /**
     * Walks the Kafka records after the seek position in step with the wanted offsets and returns
     * how many wanted offsets were not found. Example: wanted [5, 7, 9], records 5, 6, 8, 9.
     * Record 5 matches; 6 is skipped; 8 is past 7, so 7 counts as missing; 9 matches and ends the
     * walk, returning 1. Each poll batch is written before the next poll. The loop also stops when
     * a one-second poll comes back empty, and offsets not reached then are not counted here.
     */
    private int reTryData(DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer, Map<String, RealTimeConsumer> consumerMap, List<DirtyDataIdOffsetBean> offsets) {
        // 当前异常的offset
        ConsumerRecords<byte[], byte[]> poll = dpKafkaConsumer.poll(Duration.ofSeconds(1));
        // map tableId => eventRecords
        Map<String, List<EventRecord>> tableRecordsMap = new HashMap<>();
        boolean finish = false;
        int noRetryCount = 0;
        int index = 0;
        // Ends either when all wanted offsets are handled or when Kafka has nothing more within
        // the poll timeout.
        while (!poll.isEmpty() && !finish) {
            for (ConsumerRecord<byte[], byte[]> consumerRecord : poll) {
                // Callers pass a non-empty list, so index 0 exists on the first record.
                DirtyDataIdOffsetBean offsetBean = offsets.get(index);
                // 跳过kafka中已不存在的offset
                while (consumerRecord.offset() > offsetBean.getOffset()) {
                    DPLogger.getLogger().error("offset {} is not in kafka", offsetBean);
                    index++;
                    noRetryCount++;
                    // Running past the last wanted offset sets finish so no further records are
                    // read.
                    if (index > offsets.size() - 1) {
                        finish = true;
                        break;
                    }
                    offsetBean = offsets.get(index);
                }
                // Leaves the for loop; events already queued in this batch are still written
                // below.
                if (finish) {
                    break;
                }
                // Records whose offset lies between two wanted offsets match neither branch and
                // are passed over.
                if (offsetBean.getOffset().equals(consumerRecord.offset())) {
                    parseDataEvent(consumerRecord, tableRecordsMap, offsetBean);
                    index++;
                    if (index > offsets.size() - 1) {
                        finish = true;
                        break;
                    }
                }
            }
            // 处理一下脏数据
            removeRetryDirtyData(tableRecordsMap, consumerMap);
            // Lists are emptied but their keys are kept; removeRetryDirtyData skips empty lists,
            // so each batch writes only its own events.
            tableRecordsMap.values().forEach(List::clear);
            poll = dpKafkaConsumer.poll(Duration.ofSeconds(1));
        }
        return noRetryCount;
    }

    /**
     * Rebuilds one event from a dirty Kafka record and queues it under the table id from the
     * record key. The key's "s_fmt" entry holds the numeric serialization format used to decode
     * the value. Data events are marked as not failed, with no error bean, before being written
     * again. Update events are reshaped from the failure codes stored with the offset.
     */
    private void parseDataEvent(ConsumerRecord<byte[], byte[]> consumerRecord,
                                Map<String, List<EventRecord>> tableRecordsMap,
                                DirtyDataIdOffsetBean offsetBean) {
        Map<String, String> keyMap = RecordKeySerializer.deserializeKey(consumerRecord.key());
        String serializationFormatCode = keyMap.get("s_fmt");
        SerializationFormat serializationFormat = SerializationFormat.ofCode(Integer.valueOf(serializationFormatCode).byteValue());
        String tableId = keyMap.get("tableId");
        // The list is created before decoding, so the table gets a key even if decoding is the
        // step that fails.
        List<EventRecord> records = tableRecordsMap.computeIfAbsent(tableId, k -> new ArrayList<>());
        EventRecord eventRecord = RecordValueSerializer.deserialize(serializationFormat, consumerRecord.value());
        if (eventRecord instanceof DataEventRecord) {
            DataEventRecord dataEventRecord = (DataEventRecord) eventRecord;
            // 设置为未失败
            dataEventRecord.setFailed(false);
            dataEventRecord.setErrorBean(null);
            if (dataEventRecord.getType() == EventRecordType.UPDATE) {
                // The stored code can hold several dirty-data codes at once.
                List<DirtyDataCode> dirtyDataCodes = DirtyDataCode.getDirtyDataCodes(offsetBean.getCode());
                // DELETE without INSERT turns the update into a delete without after columns;
                // INSERT without DELETE turns it into an insert without before columns. Both codes
                // or neither leave the update unchanged.
                if (dirtyDataCodes.contains(DirtyDataCode.DELETE) && !dirtyDataCodes.contains(DirtyDataCode.INSERT)) {
                    // 目的地已经不存在该row了, 将更新事件修改为删除事件
                    dataEventRecord.setAfterColumns(null);
                    dataEventRecord.setType(EventRecordType.DELETE);
                } else if (dirtyDataCodes.contains(DirtyDataCode.INSERT) && !dirtyDataCodes.contains(DirtyDataCode.DELETE)) {
                    // 目的地没有该row，将更新转换成insert事件
                    dataEventRecord.setBeforeColumns(null);
                    dataEventRecord.setType(EventRecordType.INSERT);
                }
            }
        }
        // Events that are not data events are queued unchanged.
        records.add(eventRecord);
    }

    /**
     * For each table with queued events, collects their "dirtyDataId" headers and writes the
     * events through the consumer registered for that table id. Only after processEvents returns
     * are those ids removed, so if writing throws, the dirty entries stay stored.
     */
    private void removeRetryDirtyData(Map<String, List<EventRecord>> tableRecordsMap, Map<String, RealTimeConsumer> consumerMap) {
        for (Map.Entry<String, List<EventRecord>> stringListEntry : tableRecordsMap.entrySet()) {
            if (stringListEntry.getValue().isEmpty()) {
                continue;
            }
            List<String> dirtyDataIds = stringListEntry.getValue().stream()
                    .map(eventRecord -> (DataEventRecord) eventRecord)
                    .map(DataEventRecord::getHeaders)
                    .map(headers -> headers.get("dirtyDataId"))
                    .map(id -> (String) id)
                    .collect(Collectors.toList());
            // 将数据写进去
            RealTimeConsumer realTimeConsumer = consumerMap.get(stringListEntry.getKey());
            realTimeConsumer.processEvents(stringListEntry.getValue());
            // 清除数据
            dirtyDataService.removeIds(dirtyDataIds);
        }
    }

    /**
     * One topic per task, for example task id "t1" gives "dirty_t1"; only partition 0 is read.
     */
    private String getTopic(String taskId) {
        return String.format("dirty_%s", taskId);
    }


    /**
     * Builds a writer configuration for the targets of the listed source tables, then a consumer
     * per connection, all sharing one dirty-data collector. It then reads the task's dirty topic
     * from the first wanted offset. Wanted offsets below the topic's beginning offset are counted
     * as failures and marked expired. The rest are retried through reTryData, and offsets not
     * found in Kafka are added to the failures.
     */
    private void retryOffsets(String taskId, List<String> tableList ,Map<String, Communication> communicationMap, List<DirtyDataIdOffsetBean> idOffsetBeans, DealDirtyDataResult result) {
        // 需要重新读取kafka，然后进行重试
        PipelineTaskWholeEntity wholeEntity = taskWholeDAO.findById(taskId)
                .orElseThrow(() -> FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED));
        PipelineConfigEntity configEntity = wholeEntity.getConfigEntity();
        String pipelineTaskId = configEntity.getId();
        // 获取对应的保存点
        Map<DBTable, KafkaOffsetSavePoint> tableIdKafkaOffsetSavePointMap = KafkaTargetOffsetSavePointAdapter.getInstance()
                .getByTaskId(pipelineTaskId)
                .orElseGet(HashMap::new);
        TargetConfigBean targetConfig = configEntity.getTargetConfig();
        // 获取目标表id
        Set<String> targetTableIds = wholeEntity.getSourceTableEntities().stream()
                .filter(tableEntity -> tableList.contains(tableEntity.getId()))
                .map(PipelineSourceTableEntity::getTargetTableId)
                .collect(Collectors.toSet());
        List<PipelineTargetTableEntity> targetTableEntities = wholeEntity
                .getTargetTableEntities()
                .stream()
                .filter(tableEntity -> targetTableIds.contains(tableEntity.getId()))
                .collect(Collectors.toList());
        // Holds the ids of all table-to-group entities of the task, not only those of the
        // requested tables.
        Set<String> tableId2GroupSet = wholeEntity.getTable2GroupEntities()
                .stream()
                .map(PipelineTable2GroupEntity::getId)
                .collect(Collectors.toSet());

        Map<String, TableExtraConfig> tableAdvancedConfigMap = TableAdvancedConfigUtil.getTableAdvancedConfigMapByWholeEntity(configEntity, targetTableEntities);
        String taskName = catalogNodeService.getNameById(taskId);
        // 构造成一个runner
        Configuration configuration = RealtimeWriterBuilderUtil.buildRealtimeWriter(pipelineTaskId, taskName, targetConfig, wholeEntity.getSourceTableEntities(), tableId2GroupSet, targetTableEntities, tableIdKafkaOffsetSavePointMap, tableAdvancedConfigMap, configEntity.getSourceConfig(), Collections.emptyList());
        Configuration mqSetting = MqBuilderUtil.buildMqSetting(mqConfigService.getMQEntity());
        // The consumer config comes from the "parameter" section; each "parameter.connection"
        // entry yields one consumer.
        RealTimeTaskConfig realTimeTaskConfig = new RealTimeTaskConfig(configuration.getConfiguration("parameter"));
        List<Configuration> connections = configuration.getListConfiguration("parameter.connection");
        Map<String, RealTimeConsumer> consumerMap = new HashMap<>();
        // 创建DirtyDataCollector
        DPDirtyDataCollector dpDirtyDataCollector = new DPDirtyDataCollector(taskId, mqSetting);
        try {
            for (Configuration connection : connections) {
                // Built from sourceMapConfigs, mapping each source table of this connection to its
                // source table id.
                Map<DBTable, String> sourceTable2IdMap = new HashMap<>();
                List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");
                for (Configuration sourceMapConfig : sourceMapConfigs) {
                    DBTable sourceTable = DBTable.ofDBTable(sourceMapConfig.getString("sourceDatabase"), sourceMapConfig.getString("sourceSchema"), sourceMapConfig.getString("sourceTable"));
                    sourceTable2IdMap.put(sourceTable, sourceMapConfig.getString("sourceTableId"));
                }
                // 注册一波映射关系
                dpDirtyDataCollector.registerSourceTableIDMapping(sourceTable2IdMap);

                // The listener writes counts into the same Communication objects the caller later
                // merges. A source with no entry in communicationMap maps to null here.
                Map<DBTable, Communication> communicationMapForListener = new HashMap<>();
                for (DBTable sourceTable : sourceTable2IdMap.keySet()) {
                    communicationMapForListener.put(sourceTable, communicationMap.get(sourceTable2IdMap.get(sourceTable)));
                }

                PipelineConsumerEventListener eventListener = new PipelineConsumerEventListener(communicationMapForListener);
                // The consumer implementation is picked from the target connection type.
                RealTimeConsumer realTimeConsumer =
                        RealtimeRunnerLoadUtil.loadConsumer(
                                configEntity.getTargetConfig().getConnectionType(),
                                realTimeTaskConfig,
                                connection,
                                new PipelineRealtimeLogAdapter(PipelineLogger.getLogger(taskId), sourceTable2IdMap),
                                eventListener);
                // init runs before the collector is set, and both happen before any event is
                // processed.
                realTimeConsumer.init();
                realTimeConsumer.setDirtyDataCollector(dpDirtyDataCollector);

                // Routes every source table id of this connection to this consumer; a later
                // connection with the same id replaces the entry.
                for (Map.Entry<DBTable, String> dbTableStringEntry : sourceTable2IdMap.entrySet()) {
                    consumerMap.put(dbTableStringEntry.getValue(), realTimeConsumer);
                }
            }
            // 先消费kafka。 重新进行写库
            try (DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer = KafkaChannelUtils.newDefaultKafkaConsumer(mqSetting.getMap("properties"))) {
                String topic = getTopic(taskId);
                TopicPartition topicPartition = new TopicPartition(topic, 0);
                dpKafkaConsumer.assign(Collections.singleton(topicPartition));
                // The earliest offset still kept in the partition; anything below it has already
                // been removed from Kafka.
                Map<TopicPartition, Long> topicPartitionLongMap = dpKafkaConsumer.beginningOffsets(Collections.singleton(topicPartition));
                // 计算当前的offset
                int index = 0;
                // Example: beginning offset 100 and wanted [40, 90, 120, 150] stop at index 2, add
                // 2 failures, mark 40 and 90 expired, then seek to 120.
                while (index < idOffsetBeans.size() && idOffsetBeans.get(index).getOffset() < topicPartitionLongMap.get(topicPartition)) {
                    // 已经过期的offset
                    index++;
                    result.incrementFailCount();
                }
                // 处理过期的数据
                List<DirtyDataIdOffsetBean> expiredOffsets = idOffsetBeans.subList(0, index);
                reSaveDirtyData(expiredOffsets);

                // When every wanted offset has expired, there is no seek and no retry.
                if (index < idOffsetBeans.size()) {
                    dpKafkaConsumer.seek(topicPartition, idOffsetBeans.get(index).getOffset());
                    // 尝试重试
                    int count = reTryData(dpKafkaConsumer, consumerMap, idOffsetBeans.subList(index, idOffsetBeans.size()));
                    result.addFailCount(count);
                }
            }
        } finally {
            dpDirtyDataCollector.destroy();
        }
    }


    /**
     * 处理过期的数据
     */
    private void reSaveDirtyData(List<DirtyDataIdOffsetBean> idOffsetBeans) {
        // Marks each expired entry with a KAFKA_EXPIRED error naming its offset. Entries with a
        // negative offset are left unchanged here, though the caller has already counted them as
        // failures.
        for (DirtyDataIdOffsetBean offsetBean : idOffsetBeans) {
            if (offsetBean.getOffset() >= 0) {
                dirtyDataService.updateKafkaError(offsetBean.getId(), String.format("offset[%s] expired", offsetBean.getOffset()), DirtyDataErrorType.KAFKA_EXPIRED);
            }
        }
    }

    /**
     * Same flow as dealTablesDirtyData, but for one source table and a chosen set of dirty ids,
     * logged through that table's logger. The task-level lock is shared, so this also fails at
     * once while any other dirty-data operation holds the lock for the same task.
     */
    @Override
    public DealDirtyDataResult dealTypesDirtyData(PipelineTypesBean pipelineTypesBean) {
        String taskId = pipelineTypesBean.getTaskId();
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        if (lock.tryLock()) {
            try {
                DirtyDataOption option = pipelineTypesBean.getOption();
                DealDirtyDataResult result = new DealDirtyDataResult(option);
                String tableId = pipelineTypesBean.getTableId();
                // 校验表是否存在
                List<String> sourceTableFullNames = checkAndGetTableFullNames(taskId, Collections.singletonList(tableId));
                PipelineLogger.getLogger(pipelineTypesBean.getTaskId())
                        .getTable(pipelineTypesBean.getTableId())
                        .info(LogType.DEAL_DIRTY_DATA,
                                I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Table",
                                        new String[]{sourceTableFullNames.get(0), option.getDesc()}));
                // Checked after validation and logging, and reused for resume and for choosing
                // where counters are merged.
                boolean isRunning = FineRealtimeJobService.INSTANCE.isRunning(taskId);
                try {
                    if (isRunning) {
                        // 任务运行中，需要先暂停表，等处理完脏数据之后再恢复
                        DPLogger.getLogger().info("pipeline task {} is running, pause table[{}]", taskId, tableId);
                        RealtimeJobManager.getInstance().pauseTables(pipelineTypesBean.getTaskId(), sourceTableFullNames);
                    }
                    doDealTypesDirtyData(pipelineTypesBean, sourceTableFullNames.get(0), isRunning, result);
                } finally {
                    if (isRunning) {
                        // Resume runs in finally, so the table is resumed even when handling
                        // throws.
                        DPLogger.getLogger().info("pipeline task {} table [{}] resume", taskId, sourceTableFullNames.get(0));
                        RealtimeJobManager.getInstance().resumeTables(pipelineTypesBean.getTaskId(), sourceTableFullNames);
                    }
                }
                String detail;
                if (option == DirtyDataOption.RETRY) {
                    detail = I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Retry_Success_Detail",
                            new String[]{String.valueOf(result.getSuccessCount()), String.valueOf(result.getFailCount())});
                } else {
                    detail = I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Ignore_Success_Detail", new String[]{String.valueOf(result.getSuccessCount())});
                }
                PipelineLogger.getLogger(pipelineTypesBean.getTaskId())
                        .getTable(pipelineTypesBean.getTableId())
                        .info(LogType.DEAL_DIRTY_DATA, I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Retry_Success", new String[]{option.getDesc()}), detail);
                return result;
            } finally {
                lock.unlock();
            }
        } else {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
    }

    /**
     * Uses one Communication for the single table. IGNORE removes only the given dirty ids; RETRY
     * fetches their offsets and replays them. Here the merge is not in a finally block: when retry
     * throws or no offsets are found, nothing is merged.
     */
    private void doDealTypesDirtyData(PipelineTypesBean pipelineTypesBean, String tableFullName, boolean isRunning, DealDirtyDataResult result) {
        String taskId = pipelineTypesBean.getTaskId();
        String tableId = pipelineTypesBean.getTableId();
        Communication communication = new Communication();
        if (pipelineTypesBean.getOption() == DirtyDataOption.IGNORE) {
            dirtyDataService.removeDirtyData(taskId, tableId, pipelineTypesBean.getDirtyIds(), communication);
        } else if (pipelineTypesBean.getOption() == DirtyDataOption.RETRY) {
            List<DirtyDataIdOffsetBean> idOffsetBeans = dirtyDataService.getOffsets(taskId, tableId, pipelineTypesBean.getDirtyIds());
            if (idOffsetBeans.isEmpty()) {
                return;
            }
            // retry kafka
            retryOffsets(taskId, Collections.singletonList(tableId), ImmutableMap.<String, Communication>builder().put(tableId, communication).build(), idOffsetBeans, result);
        } else {
            throw new UnsupportedOperationException(String.format("unsupported dirty data option %s", pipelineTypesBean.getOption()));
        }
        // 合并发送统计信息
        mergeCommunication(taskId, tableId, tableFullName, communication, isRunning, result);
    }

    /**
     * Clears errors that were counted for the table but have no stored dirty-data entry left. The
     * result is created before locking with IGNORE, so no full-sync records are added to its
     * successes; it is returned after the lock is released.
     */
    @Override
    public DealDirtyDataResult ignoreUnknownDirtyData(PipelineTaskTableBean taskTableBean) {
        String taskId = taskTableBean.getTaskId();
        FineLock lock = DPLockService.SERVICE.getLock(taskId);
        DealDirtyDataResult result = new DealDirtyDataResult(DirtyDataOption.IGNORE);
        if (lock.tryLock()) {
            try {
                String tableId = taskTableBean.getSourceTableId();
                List<String> sourceTableFullNames = checkAndGetTableFullNames(taskId, Collections.singletonList(tableId));
                boolean isRunning = FineRealtimeJobService.INSTANCE.isRunning(taskId);
                try {
                    if (isRunning) {
                        // 任务运行中，需要先暂停表，等处理完脏数据之后再恢复
                        DPLogger.getLogger().info("pipeline task {} is running, pause table[{}]", taskId, taskTableBean.getSourceTableId());
                        RealtimeJobManager.getInstance().pauseTables(taskTableBean.getTaskId(), sourceTableFullNames);
                    }
                    PipelineExecuteRecordEntity pipelineTableById = executeRecordService.getPipelineTableById(taskId, tableId);
                    int dirtyDataCount = dirtyDataService.getDirtyDataCount(taskId, tableId);
                    // Example: 10 incremental errors plus 5 full-sync errors with 12 stored dirty
                    // entries give 3. The long sum is cast to int.
                    int ignoreCount = (int) (pipelineTableById.getErrorRecordCount() + pipelineTableById.getFullSyncErrorRecordCount() - dirtyDataCount);
                    Communication communication = new Communication();
                    // All unknown records are credited as incremental inserts, so
                    // mergeCommunication lowers only the incremental error count. The full-sync
                    // error count is not changed.
                    communication.increaseCounter("insertSucceedRecords", ignoreCount);
                    mergeCommunication(taskId, tableId, sourceTableFullNames.get(0), communication, isRunning, result);
                    // Logged at basic level on the table's logger, before the table is resumed.
                    PipelineLogger.getLogger(taskTableBean.getTaskId()).getTable(taskTableBean.getSourceTableId())
                            .basic(LogType.DEAL_DIRTY_DATA, I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Success"), I18nUtil.getLocText("Dec-Fdl_Pipeline_Dirty_Data_Deal_Table_Types_Success_Desc", new String[]{"ignoreUnknown"}));
                } finally {
                    if (isRunning) {
                        DPLogger.getLogger().info("pipeline task {} table [{}] resume", taskId, sourceTableFullNames.get(0));
                        RealtimeJobManager.getInstance().resumeTables(taskTableBean.getTaskId(), sourceTableFullNames);
                    }
                }
            } finally {
                lock.unlock();
            }
        } else {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        return result;
    }


}
