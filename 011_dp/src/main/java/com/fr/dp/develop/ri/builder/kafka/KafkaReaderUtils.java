/*
 * Works out the starting Kafka offsets for each source table of a pipeline task. A stored
 * savepoint is reused when it carries partition offsets. A table without one gets the earliest
 * offsets of the topic named by the table; these are saved at once and merged into the returned
 * map.
 */
package com.fr.dp.develop.ri.builder.kafka;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.client.DPKafkaClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.adapter.KafkaSourceOffsetSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.KafkaSourceSavePoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KafkaReaderUtils {
    /**
     * The result starts from everything stored for the task, so it may also hold savepoints for
     * tables not in sourceTableEntities.
     */
    public static Map<DBTable, KafkaSourceSavePoint> getKafkaOffsets(String pipelineTaskId,
                                                                     SourceConfigBean sourceConfigBean,
                                                                     List<PipelineSourceTableEntity> sourceTableEntities) {
        Map<DBTable, KafkaSourceSavePoint> savePointMap = KafkaSourceOffsetSavePointAdapter.getInstance()
                .getByTaskId(pipelineTaskId).orElseGet(HashMap::new);
        Map<DBTable, KafkaSourceSavePoint> newSavePointMap = new HashMap<>();
        for (PipelineSourceTableEntity source : sourceTableEntities) {
            DBTable dbTable = DBTable.ofDBTable(source.getDatabase(), source.getSchema(), source.getTable());
            // A missing savepoint and a stored one with an empty partition map are handled the
            // same way: both get fresh offsets.
            boolean needGetOffset = !savePointMap.containsKey(dbTable) ||
                    CollectionUtils.isEmptyMap(savePointMap.get(dbTable).getPartitionOffsetMap());
            if (needGetOffset) {
                // An existing stored object is reused so its other fields are kept; only its
                // partition map is replaced.
                KafkaSourceSavePoint kafkaOffsetSavePoint = savePointMap.getOrDefault(dbTable, new KafkaSourceSavePoint());
                kafkaOffsetSavePoint.setPartitionOffsetMap(getEarliestOffset(sourceConfigBean.getConnectionName(),
                        dbTable.getTableName()));
                KafkaSourceOffsetSavePointAdapter.getInstance().save(pipelineTaskId, dbTable.getFullName(), kafkaOffsetSavePoint);
                newSavePointMap.put(dbTable, kafkaOffsetSavePoint);
            }
        }
        // Adds the newly fetched savepoints; for a table that already had a stored entry this puts
        // back the same object.
        savePointMap.putAll(newSavePointMap);
        DPLogger.getLogger().info(String.format("KafkaSourceSavePoints: %s", savePointMap));
        return savePointMap;
    }

    /**
     * The table name is used as the topic name; the result maps each partition number to its
     * earliest offset.
     */
    private static Map<Integer, Long> getEarliestOffset(String connectName, String topic) {
        DPNRdbmsConnection<DPKafkaClient> nRdbmsConnection = DPConnectionPool.getNRdbmsConnection(connectName, "kafka");
        DPKafkaClient dpClient = nRdbmsConnection.getDPClient();
        return dpClient.earliestOffset(topic);
    }
}
