/*
 * Writes a pipeline reader's per-table settings under a connection, schema and table path, where
 * the generic table-collection level is called schema. Each setter builds its path from the
 * connection, table-collection and table indexes held by the parent builder, and writes one value
 * into the realtime reader configuration. Those indexes must point at the intended entry before a
 * setter runs. Subclasses add database-specific keys at the same paths.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;

import java.util.List;

public abstract class SchemaDBReaderBuilder extends PipelineDBReaderBuilder {

    public SchemaDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    @Override
    public PipelineDBReaderBuilder rTableCollection(String database) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].name", connectionIndex, tableCollectionIndex), database);
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rTable(String table) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].name", connectionIndex, tableCollectionIndex, tableIndex), table);
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rSourceTableId(String sourceTableId) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].sourceTableId", connectionIndex, tableCollectionIndex, tableIndex), sourceTableId);
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rColumns(List<String> columns) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].columns", connectionIndex, tableCollectionIndex, tableIndex), columns);
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rColumnTypes(List<Integer> columnTypes) {
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].columnTypes", connectionIndex, tableCollectionIndex, tableIndex), columnTypes);
        return this;
    }

    @Override
    public PipelineDBReaderBuilder rFullSync(boolean fullSync) {
        // The flag sits beside the table's name, so tables in one schema can differ.
        realtimeReader.set(String.format("parameter.connection[%d].schema[%d].table[%d].fullSync", connectionIndex, tableCollectionIndex, tableIndex),
                fullSync);
        return this;
    }
}
