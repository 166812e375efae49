/*
 * Adds Postgres-family options to the inherited database writer configuration. It stores a sync
 * strategy and two insert-strategy strings under the parameter path, and each setter returns this
 * for chaining.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.SyncStrategy;

public class PostgresSeriesWriterBuilder extends DBWriterBuilder {
    public PostgresSeriesWriterBuilder wSyncStrategy(SyncStrategy syncStrategy) {
        writer.set("parameter.syncStrategy", syncStrategy);
        return this;
    }

    public PostgresSeriesWriterBuilder wIgnoreInsert(String insertStrategy) {
        writer.set("parameter.ignoreInsert", insertStrategy);
        return this;
    }

    public PostgresSeriesWriterBuilder wNoPkInsert(String insertStrategy) {
        writer.set("parameter.noPkInsert", insertStrategy);
        return this;
    }
}
