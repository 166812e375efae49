/*
 * Reads, writes and checks Kafka source offset save points under type SOURCE_KAFKA. Each stored
 * point maps partition numbers to offsets for one topic, where the table name of the DBTable key
 * serves as the topic. checkPoint compares every stored offset with earliest offsets supplied by
 * the caller and returns the problems as text. An empty string means the check passed. updatePoint
 * saves a new point from the map key partitionOffsetMap in the caller's DAOContext.
 */
package com.fr.dp.savepoint.application.adapter;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.KafkaSourceSavePoint;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.util.StringUtils;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 用于适配kafka源的存点
 *
 */
public class KafkaSourceOffsetSavePointAdapter extends AbstractSavePointAdapter{

    /**
     * Created eagerly when the class loads. The field is package-visible, and getInstance returns
     * the same object.
     */
    static final KafkaSourceOffsetSavePointAdapter INSTANCE = new KafkaSourceOffsetSavePointAdapter();

    private KafkaSourceOffsetSavePointAdapter() {}

    public static KafkaSourceOffsetSavePointAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    SavePointType getSavePointType() {
        return SavePointType.SOURCE_KAFKA;
    }

    public void save(String pipelineTaskId, String tableFullName, KafkaSourceSavePoint savePoint) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint);
    }

    public void save(String pipelineTaskId, String tableFullName, KafkaSourceSavePoint savePoint, DAOContext daoContext) {
        pipelineSavePointService.save(pipelineTaskId, tableFullName, getSavePointType(), savePoint, daoContext);
    }

    public Optional<Map<DBTable, KafkaSourceSavePoint>> getByTaskId(String taskId) {
        SavePointInfo<KafkaSourceSavePoint> savePointInfo = pipelineSavePointService.getByTaskIdAndType(taskId, getSavePointType(), KafkaSourceSavePoint.class);
        return savePointInfo.isEmpty() ? Optional.empty() : Optional.of(savePointInfo.getSavePointMap());
    }

    @Override
    public String checkPoint(String pipelineTaskId, @NotNull Object savePoint) {
        // Loads all stored points for the task, then checks each one against the supplied earliest
        // offsets.
        Optional<Map<DBTable, KafkaSourceSavePoint>> byTaskId = getByTaskId(pipelineTaskId);
        if(byTaskId.isPresent()) {
            StringBuilder sb = new StringBuilder();
            Map<DBTable, KafkaSourceSavePoint> dbTableKafkaSourceSavePointMap = byTaskId.get();
            // Unchecked cast: savePoint must map a topic name to a map of partition number to
            // earliest offset, or a ClassCastException is raised when the entries are read.
            Map<String, Map<Integer, Long>> earliestOffsetMap = (Map<String, Map<Integer, Long>>) savePoint;
            for (Map.Entry<DBTable, KafkaSourceSavePoint> entry : dbTableKafkaSourceSavePointMap.entrySet()) {
                KafkaSourceSavePoint kafkaSourceSavePoint = entry.getValue();
                Map<Integer, Long> earliestMap = earliestOffsetMap.get(entry.getKey().getTableName());
                // A topic missing from the earliest map adds one message, and its partitions are
                // not checked.
                if(Objects.isNull(earliestMap)) {
                    sb.append(String.format("topic[%s] is not exist.", entry.getKey().getTableName()));
                    continue;
                }
                Map<Integer, Long> partitionOffsetMap = kafkaSourceSavePoint.getPartitionOffsetMap();
                for (Map.Entry<Integer, Long> integerLongEntry : partitionOffsetMap.entrySet()) {
                    Integer partition = integerLongEntry.getKey();
                    Long offset = integerLongEntry.getValue();
                    Long earliestOffset = earliestMap.get(partition);
                    // A stored partition with no earliest offset is reported and skipped.
                    if(Objects.isNull(earliestOffset)) {
                        sb.append(String.format("topic[%s] partition[%s] is not exist.", entry.getKey().getTableName(), partition));
                        continue;
                    }
                    // An offset equal to the earliest passes. For example, stored offset 5 against
                    // earliest 10 on topic t, partition 0 adds "topic[t] partition[0] offset[5] is
                    // less than earliestOffset[10]."; offset 10 adds nothing. A null stored offset
                    // throws when it is unboxed.
                    if(offset < earliestOffset) {
                        sb.append(String.format("topic[%s] partition[%s] offset[%s] is less than earliestOffset[%s].", entry.getKey().getTableName(), partition, offset, earliestOffset));
                    }
                }
            }
            // Messages are joined with no separator between them.
            return sb.toString();
        }
        // A task with no stored points always passes.
        return "";
    }

    @Override
    public SavePoint updatePoint(String taskId, String tableFullName, DAOContext daoContext, Map<String, Object> savePoint) {
        String topic = (String) savePoint.get("topic");
        Map<Integer,Long> tableInfoMap = (Map<Integer,Long>) savePoint.get("partitionOffsetMap");
        // Both a non-empty topic and a partition map are required, otherwise null is returned and
        // nothing is saved. The topic is only checked here; the saved point holds just the
        // partition map.
        if(StringUtils.isNotEmpty(topic) && tableInfoMap != null) {
            KafkaSourceSavePoint kafkaSourceSavePoint = new KafkaSourceSavePoint();
            kafkaSourceSavePoint.setPartitionOffsetMap(tableInfoMap);
            save(taskId, tableFullName, kafkaSourceSavePoint, daoContext);
            return kafkaSourceSavePoint;
        }
        return null;
    }
}
