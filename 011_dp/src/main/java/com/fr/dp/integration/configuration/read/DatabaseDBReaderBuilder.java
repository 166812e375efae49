/*
 * Reader builder for sources whose tables sit under a database level. Each override writes into
 * the current slot parameter.connection[c].database[d].table[t] of the shared reader
 * Configuration, using the cursor indices kept by PipelineDBReaderBuilder. rTableCollection names
 * database d, and the other setters fill fields of table t. Callers move between slots with
 * nextTable and nextTableCollection. The Kafka and MySQL readers extend this class.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;

import java.util.List;

public abstract class DatabaseDBReaderBuilder extends PipelineDBReaderBuilder {
    public DatabaseDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    @Override
    public PipelineDBReaderBuilder rTableCollection(String schema) {
        // Example: with connectionIndex 0 and tableCollectionIndex 1, the path is
        // parameter.connection[0].database[1].name.
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].name", connectionIndex, tableCollectionIndex),
                schema
        );
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rTable(String table) {
        // With indices 0, 1 and 2, this writes parameter.connection[0].database[1].table[2].name.
        // Calling rTable twice without nextTable in between targets the same slot both times.
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].name", connectionIndex, tableCollectionIndex, tableIndex),
                table
        );
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rSourceTableId(String sourceTableId) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].sourceTableId", connectionIndex, tableCollectionIndex, tableIndex),
                sourceTableId
        );
        return this;
    }


    @Override
    public PipelineDBReaderBuilder rColumns(List<String> columns) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].columns", connectionIndex, tableCollectionIndex, tableIndex),
                columns
        );
        return this;
    }


    @Override
    public PipelineDBReaderBuilder rColumnTypes(List<Integer> columnTypes) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].columnTypes", connectionIndex, tableCollectionIndex, tableIndex),
                columnTypes
        );
        return this;
    }

    /**
     * Per-table flag, so each table slot carries its own fullSync value.
     */
    @Override
    public PipelineDBReaderBuilder rFullSync(boolean fullSync) {
        realtimeReader.set(
                String.format("parameter.connection[%d].database[%d].table[%d].fullSync", connectionIndex, tableCollectionIndex, tableIndex),
                fullSync
        );
        return this;
    }
}
