/*
 * Kafka reader builder built on the database-level path layout. The save point and schema go to
 * the current table slot, while the value format is a reader-wide key at parameter.format.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.JsonUtil;

import java.util.Map;

public class KafkaReaderBuilder extends DatabaseDBReaderBuilder {
    public KafkaReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    public KafkaReaderBuilder rSavePoint(Map<Integer, Long> partitionOffset) {
        // The partition-to-offset map is stored as the JSON string from JsonUtil.toJsonString, not
        // as a nested map, so whatever reads the point field must parse it.
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].point", connectionIndex, tableCollectionIndex, tableIndex),
                JsonUtil.toJsonString(partitionOffset)
        );
        return this;
    }

    public KafkaReaderBuilder rValueFormat(String format) {
        realtimeReader.set("parameter.format", format);
        return this;
    }

    /**
     * A per-table schema field, separate from the database name written by rTableCollection.
     */
    public KafkaReaderBuilder rSchema(String schema) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].schema", connectionIndex, tableCollectionIndex, tableIndex),
                schema
        );
        return this;
    }
}
