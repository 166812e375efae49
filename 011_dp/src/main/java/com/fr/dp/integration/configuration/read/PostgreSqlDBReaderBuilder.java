/*
 * PostgreSQL reader builder. The replication slot name and LSN are reader-wide keys under
 * parameter, and rConnection writes the whole connection list at parameter.connection.
 */
package com.fr.dp.integration.configuration.read;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

import java.util.List;

public class PostgreSqlDBReaderBuilder extends SchemaDBReaderBuilder {

    public PostgreSqlDBReaderBuilder(DPDatasource datasource) {
        super(datasource);
    }

    public PostgreSqlDBReaderBuilder rReplicationSlotName(String replicationSlotName) {
        realtimeReader.set("parameter.replicationSlotName", replicationSlotName);
        return this;
    }

    public PostgreSqlDBReaderBuilder rLsn(String lsn) {
        realtimeReader.set("parameter.lsn", lsn);
        return this;
    }

    /**
     * Declared to return PipelineDBReaderBuilder, so a fluent chain continuing from here sees only
     * base-class methods unless it casts.
     */
    public PipelineDBReaderBuilder rConnection(List<Configuration> conf) {
        realtimeReader.set(
                "parameter.connection",conf
        );
        return this;
    }
}
