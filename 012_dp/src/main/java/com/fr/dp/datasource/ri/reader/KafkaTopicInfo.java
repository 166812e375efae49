/*
 * Holds one topic's settings for the Kafka readers: its target table, the configured columns with
 * their converters, and the partition offset map. The offset map is kept by reference, and
 * KafkaReader writes each record's next offset into it, so it is shared mutable state rather than
 * a fixed starting point.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class KafkaTopicInfo {
    private final String topicName;
    private final Map<String, Long> partitionOffsetMap;
    private final List<String> columns;
    private final Map<String, Function<Object, Column>> readerFunctions;
    private final DBTable dbTable;

    public KafkaTopicInfo(String topicName, Map<String, Long> partitionOffsetMap, List<String> columns, DBTable dbTable
            , Map<String, Function<Object, Column>> readerFunctions) {
        this.topicName = topicName;
        this.partitionOffsetMap = partitionOffsetMap;
        this.columns = columns;
        this.dbTable = dbTable;
        this.readerFunctions = readerFunctions;
    }

    public List<String> getColumns() {
        return columns;
    }


    public String getTopicName() {
        return topicName;
    }


    public Map<String, Long> getPartitionOffsetMap() {
        return partitionOffsetMap;
    }


    public DBTable getDbTable() {
        return dbTable;
    }

    public Map<String, Function<Object, Column>> getReaderFunctions() {
        return readerFunctions;
    }

    /**
     * Leaves out dbTable and readerFunctions; KafkaReader logs this text when it starts.
     */
    @Override
    public String toString() {
        return "KafkaTopicInfo{" +
                "topicName='" + topicName + '\'' +
                ", partitionOffsetMap=" + partitionOffsetMap +
                ", columns=" + columns +
                '}';
    }
}
