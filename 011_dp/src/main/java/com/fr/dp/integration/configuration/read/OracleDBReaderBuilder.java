/*
 * Oracle reader builder whose per-table paths use a schema segment,
 * parameter.connection[c].schema[d].table[t], with the indices inherited from
 * PipelineDBReaderBuilder. rConnection writes a whole list at parameter.connection. This is the
 * same subtree the indexed setters address, so both kinds of call act on one structure.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * Oracle reader builder. scn, readMode, lcrPosition and serverName apply to the whole reader.
 * Schema columns and charset are written under schema[...] for the current table slot.
 */
public class OracleDBReaderBuilder extends SchemaDBReaderBuilder {

    public OracleDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    /**
     * The SCN is passed as a String and stored without parsing.
     */
    public OracleDBReaderBuilder rScn(String scn) {
        realtimeReader.set("parameter.scn", scn);
        return this;
    }

    /**
     * Each list element is one connection entry; index c in the per-table paths points into this
     * list.
     */
    public OracleDBReaderBuilder rConnection(List<Configuration> conf) {
        realtimeReader.set("parameter.connection", conf);
        return this;
    }

    public OracleDBReaderBuilder rReadModeName(String readModeName) {
        realtimeReader.set("parameter.readMode", readModeName);
        return this;
    }

    public OracleDBReaderBuilder rLcrPosition(String lcrPosition) {
        realtimeReader.set("parameter.lcrPosition", lcrPosition);
        return this;
    }

    public OracleDBReaderBuilder rServerName(String serverName) {
        realtimeReader.set("parameter.serverName", serverName);
        return this;
    }

    /**
     * Written for the current table slot; advance with nextTable before describing the next table.
     */
    public OracleDBReaderBuilder rSchemaColumns(List<DPMetaColumn> dpMetaColumns) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].schemaColumns", connectionIndex, tableCollectionIndex, tableIndex),
                dpMetaColumns
        );

        return this;
    }

    public OracleDBReaderBuilder rTableCharset(String tableCharset) {
        realtimeReader.set(
                String.format("parameter.connection[%d].schema[%d].table[%d].tableCharset", connectionIndex, tableCollectionIndex, tableIndex),
                tableCharset
        );

        return this;
    }
}
