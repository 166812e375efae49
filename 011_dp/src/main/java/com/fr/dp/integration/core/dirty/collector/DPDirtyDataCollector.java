/*
 * Handles records that failed to be written for one pipeline. Each one gets a random id, is saved
 * through the dirty-data service with its before and after key lists and an operation bitmask, and
 * is serialized to a per-pipeline Kafka topic whose send callback later stores the offset or a
 * Kafka error. An in-memory map, per source table, from key list to dirty id lets later writes of
 * the same keys delete or narrow the stored entries. The constructor creates the topic and
 * producer, and the table mapping must be registered before collecting or removing.
 * initDirtyKeyMap publishes the instance and reloads keys, and destroy unpublishes it and closes
 * the producer.
 */
package com.fr.dp.integration.core.dirty.collector;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdKeyBean;
import com.fr.dp.integration.core.kafka.DPKafkaProducer;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.serialization.RecordValueSerializer;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.integration.util.PipelineEventRecordUtils;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.producer.ProducerRecord;

public class DPDirtyDataCollector implements RealtimeDirtyDataCollector {

    /**
     * The task id from the constructor, used as the registry key and the topic suffix.
     */
    private final String pipelineId;

    private final DPKafkaProducer producer;

    /**
     * For example, task "t1" gives "dirty_t1".
     */
    private final String topic;

    private static final int PRODUCER_CONSUMER_CLOSE_TIMEOUT_SECONDS = 60;

    /**
     * sourceTableId to (key list to dirty id). Keys match by List.equals, so ["1","a"] matches
     * only an equal list with the same elements in the same order.
     */
    private final Map<String, Map<List<String>, String>> taskDirtyKeyMap = new ConcurrentHashMap<>();

    /**
     * Resolved once when the class loads and shared by every collector instance.
     */
    private static final PipelineDirtyDataService DIRTY_DATA_SERVICE = DPServiceFactory.getService(PipelineDirtyDataService.class);

    /**
     * 维护的是每个任务对应的COLLECTOR实例
     */
    private static final Map<String, DPDirtyDataCollector> COLLECTOR_MAP = new ConcurrentHashMap<>();
    /**
     * Looked up by DBTable, so matching relies on DBTable's equals and hashCode.
     */
    private Map<DBTable, String> sourceTable2IdMap = new ConcurrentHashMap<>();


    public DPDirtyDataCollector(String taskId, Configuration mqConfiguration) {
        this.pipelineId = taskId;
        // Must be set before initProducer runs, because initProducer creates this topic.
        this.topic = getTopicString(pipelineId);

        this.producer = initProducer(mqConfiguration);
    }

    private DPKafkaProducer initProducer(Configuration mqSetting) {
        // temporaryStorageDay becomes retention.ms, so 7 days gives 604,800,000 ms.
        // retention.bytes is fixed at 1024^4 = 1,099,511,627,776 bytes.
        int temporaryStorageDay = mqSetting.getInt("temporaryStorageDay");
        Map<String, Object> properties = mqSetting.getMap("properties");
        Map<String, String> kafkaTopicConfigs = new HashMap<>(2);
        kafkaTopicConfigs.put("retention.bytes", String.valueOf(1024L * 1024L * 1024L * 1024L));
        kafkaTopicConfigs.put("retention.ms", String.valueOf(TimeUnit.DAYS.toMillis(temporaryStorageDay)));
        KafkaUtils.createTopicsIfNotExists(properties, Collections.singletonList(topic), kafkaTopicConfigs);
        return KafkaChannelUtils.newDefaultKafkaProducer(properties);
    }

    /**
     * 注册源表与sourceTableId的映射
     * 新写流程中，需要在初始化DPDirtyDataCollector后，传入sourceTableID的对应集合
     *
     * @param sourceTable2IdMap 源表id map
     */
    @Override
    @Deprecated
    public void registerSourceTableIDMapping(Map<DBTable, String> sourceTable2IdMap) {
        // Merges into the existing map, so a table registered again takes the newer id.
        this.sourceTable2IdMap.putAll(sourceTable2IdMap);
    }

    public void initDirtyKeyMap() {
        // Registering here, not in the constructor, means getCollector finds this instance only
        // after initDirtyKeyMap has run.
        COLLECTOR_MAP.put(pipelineId, this);
        List<DirtyDataIdKeyBean> idKeyBeans = DIRTY_DATA_SERVICE.getIdKeyBeans(pipelineId);
        for (DirtyDataIdKeyBean idKeyBean : idKeyBeans) {
            Map<String, List<String>> keys = idKeyBean.getKeys();
            // Both the before and after lists of a stored entry point to its id. When two entries
            // share a list, the one returned later wins.
            for (List<String> value : keys.values()) {
                // Empty lists are skipped so that an empty key never matches an entry.
                if (com.fr.common.util.Collections.isEmpty(value)) {
                    continue;
                }
                taskDirtyKeyMap.computeIfAbsent(idKeyBean.getSourceTableId(), k -> new HashMap<>())
                        .put(value, idKeyBean.getId());
            }
        }
    }

    /**
     * Empty before initDirtyKeyMap and after destroy.
     */
    public static Optional<DPDirtyDataCollector> getCollector(String taskId) {
        return Optional.ofNullable(COLLECTOR_MAP.get(taskId));
    }

    /**
     * 是否覆盖写
     *
     * @param sourceTableId 源表id
     * @param afterKey      修改后kafka主键值
     * @return true：完全覆盖，只有insert
     */
    public boolean addDirtyData(String sourceTableId, List<String> afterKey, String dirtyId) {
        // Any earlier entry under afterKey is resolved through doRemove before afterKey is pointed
        // at the new id. The result is true only when that earlier entry was deleted from storage.
        Map<List<String>, String> dirtyKeyMap = taskDirtyKeyMap.computeIfAbsent(sourceTableId, key -> new HashMap<>());
        boolean remove = doRemove(afterKey, dirtyKeyMap, sourceTableId);
        dirtyKeyMap.put(afterKey, dirtyId);
        return remove;
    }

    @Override
    public void collectDirtyData(DBTable sourceTable, DataEventRecord dataEventRecord, Pair<List<String>, List<String>> beforeAndAfterKeys) {
        // An unregistered table fails with IllegalArgumentException before anything is saved or
        // sent.
        Preconditions.checkArgument(sourceTable2IdMap.containsKey(sourceTable), String.format("sourceTableId for table : [%s] not found", sourceTable));
        String sourceTableId = sourceTable2IdMap.get(sourceTable);
        String dirtyId = UUID.randomUUID().toString();
        // Set before sendEventToKafka serializes the record, so the Kafka copy carries the same id
        // as the stored row.
        dataEventRecord.getHeaders().put("dirtyDataId", dirtyId);
        Map<List<String>, String> dirtyKeyMap = taskDirtyKeyMap.computeIfAbsent(sourceTableId, key -> new HashMap<>());
        // 存储到finedb 中
        saveToFineDB(dataEventRecord, beforeAndAfterKeys, dirtyId, sourceTableId, dirtyKeyMap);
        // 发送到kafka
        sendEventToKafka(sourceTableId, dataEventRecord, dirtyId);
    }

    private void saveToFineDB(DataEventRecord dataEventRecord, Pair<List<String>, List<String>> beforeAndAfterKeys, String dirtyId, String sourceTableId, Map<List<String>, String> dirtyKeyMap) {
        // The key map is updated first, and the returned bitmask is what doRemove later reads back
        // as the entry's codes.
        int code = updateDirtyKeyMapAndGetCode(dirtyKeyMap, dataEventRecord, beforeAndAfterKeys, dirtyId);
        Map<String, List<String>> keyList = new HashMap<>();
        keyList.put("before", beforeAndAfterKeys.getLeft());
        keyList.put("after", beforeAndAfterKeys.getRight());
        DirtyDataErrorBean errorBean = dataEventRecord.getErrorBean();
        Map<String, Object> extra = new HashMap<>();
        extra.put("stack", errorBean.getStackTrace());
        extra.put("savePoint", dataEventRecord.getSourceOffset());
        // -2L is stored as the offset here. On a successful send the Kafka callback replaces it
        // through updateDirtyDataOffset.
        DIRTY_DATA_SERVICE.saveDirtyData(dirtyId, pipelineId, sourceTableId, JsonUtil.toJsonString(keyList), topic,
                -2L, errorBean, code, JsonUtil.toJsonString(extra));
    }

    private void sendEventToKafka(String sourceTableId, DataEventRecord dataEventRecord, String dirtyId) {
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("tableId", sourceTableId);
        // s_fmt records the code of the serialization format used for the value, next to the table
        // id, in the JSON message key.
        keyMap.put("s_fmt", String.valueOf(RecordValueSerializer.getCurrentSerializationFormat().getCode()));
        ProducerRecord<byte[], byte[]> producerRecord = new ProducerRecord<>(
                topic,
                JsonUtil.toByteArray(keyMap),
                RecordValueSerializer.serialize(dataEventRecord));

        // The send is asynchronous, so collectDirtyData returns before the callback updates the
        // offset or error.
        producer.send(producerRecord,
                (metadata, exception) -> {
                    try {
                        if (exception != null) {
                            DPLogger.getLogger().error("dirty data send error", exception);
                            DIRTY_DATA_SERVICE.updateKafkaError(dirtyId, exception.getMessage(), DirtyDataErrorType.KAFKA_WRITER_ERROR);
                        } else {
                            long offset = metadata.offset();
                            DIRTY_DATA_SERVICE.updateDirtyDataOffset(dirtyId, offset);
                        }
                    } catch (Exception e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                    }
                });
    }

    /**
     * INSERT gives code 1 keyed by the after list, and DELETE gives 2 keyed by the before list. An
     * UPDATE with equal keys gives 4. An UPDATE from ["1"] to ["2"] gives INSERT|DELETE = 3, with
     * both lists mapped to dirtyId. Other types give 0 and record no key.
     */
    private int updateDirtyKeyMapAndGetCode(Map<List<String>, String> dirtyKeyMap, DataEventRecord dataEventRecord, Pair<List<String>, List<String>> beforeAndAfterKeys, String dirtyId) {
        List<DirtyDataCode> codeList = new ArrayList<>();
        switch (dataEventRecord.getType()) {
            case INSERT:
                codeList.add(DirtyDataCode.INSERT);
                dirtyKeyMap.put(beforeAndAfterKeys.getRight(), dirtyId);
                break;
            case DELETE:
                codeList.add(DirtyDataCode.DELETE);
                dirtyKeyMap.put(beforeAndAfterKeys.getLeft(), dirtyId);
                break;
            case UPDATE:
                if (Objects.equals(beforeAndAfterKeys.getLeft(), beforeAndAfterKeys.getRight())) {
                    codeList.add(DirtyDataCode.UPDATE);
                    dirtyKeyMap.put(beforeAndAfterKeys.getRight(), dirtyId);
                } else {
                    codeList.add(DirtyDataCode.INSERT);
                    codeList.add(DirtyDataCode.DELETE);
                    dirtyKeyMap.put(beforeAndAfterKeys.getRight(), dirtyId);
                    dirtyKeyMap.put(beforeAndAfterKeys.getLeft(), dirtyId);
                }
                break;
            default:
                break;
        }
        return DirtyDataCode.getCode(codeList);
    }




    public static String getTopicString(String taskId) {
        return String.format("dirty_%s", taskId);
    }

    /**
     * Drops only the in-memory keys for the table. This method leaves stored rows unchanged.
     */
    public void clearDirtyDataMap(String tableId) {
        this.taskDirtyKeyMap.remove(tableId);
    }

    @Override
    public int removeIfExist(DBTable sourceTable, List<DataEventRecord> eventRecords, List<String> targetPkColsInSourceTable) {
        Preconditions.checkArgument(sourceTable2IdMap.containsKey(sourceTable), String.format("sourceTableId for table : [%s] not found", sourceTable));
        String sourceTableId = sourceTable2IdMap.get(sourceTable);
        Map<List<String>, String> primariesIdMap = taskDirtyKeyMap.get(sourceTableId);
        // With no tracked keys for the table, nothing is looked up and 0 is returned.
        if (primariesIdMap == null || primariesIdMap.isEmpty()) {
            return 0;
        }
        int removeCount = 0;
        for (DataEventRecord eventRecord : eventRecords) {
            // 要删掉insert和delete前后的keys
            Pair<List<String>, List<String>> beforeAndAfterKeys = PipelineEventRecordUtils.getBeforeAndAfterKeys(eventRecord, targetPkColsInSourceTable);
            if (doRemove(beforeAndAfterKeys.getRight(), primariesIdMap, sourceTableId)) {
                removeCount++;
            }
            if (doRemove(beforeAndAfterKeys.getLeft(), primariesIdMap, sourceTableId)) {
                removeCount++;
            }
        }
        return removeCount;
    }

    /**
     * Handles three cases. An entry that is missing or has no codes only loses its key, returning
     * false. An entry that lacks INSERT or lacks DELETE is deleted, returning true. A key-changing
     * update, code 3, is narrowed instead of deleted, returning false.
     */
    private boolean doRemove(List<String> afterKeys, Map<List<String>, String> primariesIdMap, String sourceTableId) {
        if (primariesIdMap.containsKey(afterKeys)) {
            String dirtyDataId = primariesIdMap.get(afterKeys);
            DirtyDataBean dirtyDataBean = DIRTY_DATA_SERVICE.getById(dirtyDataId);
            if (dirtyDataBean == null || dirtyDataBean.getDirtyDataCodes() == null) {
                primariesIdMap.remove(afterKeys);
                return false;
            }
            // For example, an update from ["1"] to ["2"] stored with code 3 fails this test, while
            // a plain insert with code 1 passes it and is deleted.
            if (!dirtyDataBean.getDirtyDataCodes().contains(DirtyDataCode.INSERT) || !dirtyDataBean.getDirtyDataCodes().contains(DirtyDataCode.DELETE)) {
                DIRTY_DATA_SERVICE.removeById(dirtyDataId);
                primariesIdMap.remove(afterKeys);
                return true;
            }
            Map<String, List<String>> stringListMap = JsonUtil.parseToObject(dirtyDataBean.getPrimaryKey(), new TypeReference<Map<String, List<String>>>() {});
            // On a parse failure the key mapping is kept, so a later call with the same key tries
            // again.
            if (stringListMap == null) {
                PipelineLogger.getLogger(pipelineId).getTable(sourceTableId).error(LogType.DEAL_DIRTY_DATA, "dirty error", String.format("primary key parse error. dirtyDataId=[%s]", dirtyDataId));
                return false;
            }
            primariesIdMap.remove(afterKeys);
            // Continuing the example, a later write of ["2"] matches the after side, so the codes
            // become [DELETE]. A write of ["1"] still maps to the same id, now fails the INSERT
            // check above, and deletes the row.
            if (stringListMap.get("before").equals(afterKeys)) {
                // 修改前主键 需要删掉
                DIRTY_DATA_SERVICE.updateDirtyDataCode(dirtyDataId, Collections.singletonList(DirtyDataCode.INSERT));
            } else {
                DIRTY_DATA_SERVICE.updateDirtyDataCode(dirtyDataId, Collections.singletonList(DirtyDataCode.DELETE));
            }
        }
        return false;
    }

    /**
     * Unregisters first so getCollector stops returning this instance even if closing fails. close
     * waits up to 60 seconds for pending sends, and errors are logged, not thrown.
     */
    public void destroy() {
        try {
            if (this.pipelineId != null) {
                COLLECTOR_MAP.remove(this.pipelineId);
            }
            DPLogger.getLogger().info("DPDirtyDataCollector kafka producer closing...");
            producer.close(Duration.ofSeconds(PRODUCER_CONSUMER_CLOSE_TIMEOUT_SECONDS));

            DPLogger.getLogger().info("DPDirtyDataCollector kafka producer closed.");
        } catch (Exception e) {
            DPLogger.getLogger().error("DPDirtyDataCollector close producer error", e);
        }
    }
}
