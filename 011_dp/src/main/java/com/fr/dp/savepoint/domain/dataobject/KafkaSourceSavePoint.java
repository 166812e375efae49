/*
 * Holds the per-partition read positions a Kafka source resumes from, as a serializable save point
 * whose toString prints the whole map.
 */
package com.fr.dp.savepoint.domain.dataobject;

import java.util.HashMap;
import java.util.Map;

/**
 * Table-level save point of a Kafka source: the next offset to read per partition.
 */
public class KafkaSourceSavePoint extends BaseSavePoint {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty map, so a new save point reports no partitions instead of null; the
     * setter can still replace it with null.
     */
    private Map<Integer, Long> partitionOffsetMap = new HashMap<>();

    public KafkaSourceSavePoint() {
    }

    public Map<Integer, Long> getPartitionOffsetMap() {
        return partitionOffsetMap;
    }

    public void setPartitionOffsetMap(Map<Integer, Long> partitionOffsetMap) {
        this.partitionOffsetMap = partitionOffsetMap;
    }

    @Override
    public String toString() {
        return "KafkaSourceSavePoint{partitionOffsetMap=" + partitionOffsetMap + '}';
    }
}
