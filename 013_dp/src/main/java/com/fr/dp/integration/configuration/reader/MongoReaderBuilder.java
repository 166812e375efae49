/*
 * Builds the reader configuration for a MongoDB source: connection name, database, collection, an
 * optional query or aggregate string, and column metadata. newReader turns flowMonitor off, and
 * each setter writes one key under parameter. build returns reader without validation.
 */
package com.fr.dp.integration.configuration.reader;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;

import java.util.List;

public class MongoReaderBuilder extends AbstractReaderBuilder {

    public MongoReaderBuilder(String stepId, DPDatasource datasource) {
        super(stepId, datasource);
    }

    @Override
    public MongoReaderBuilder newReader() {
        super.newReader();

        reader.set("parameter.flowMonitor", false);
        return this;
    }

    public MongoReaderBuilder rConnName(String connName) {
        reader.set("parameter.connName", connName);
        return this;
    }

    public MongoReaderBuilder rDatabase(String database) {
        reader.set("parameter.database", database);
        return this;
    }

    public MongoReaderBuilder rCollection(String collection) {
        reader.set("parameter.collection", collection);
        return this;
    }

    /**
     * Query and aggregate are separate keys; this builder allows both to be set and does not
     * choose between them.
     */
    public MongoReaderBuilder rQuery(String query) {
        reader.set("parameter.query", query);
        return this;
    }

    public MongoReaderBuilder rAggregate(String aggregate) {
        reader.set("parameter.aggregate", aggregate);
        return this;
    }

    /**
     * The column metadata list is stored under metaColumns, the same key the file input builder
     * uses.
     */
    public MongoReaderBuilder rMetaColumns(List<DialectMetaColumn> mongoColumns) {
        reader.set("parameter.metaColumns", mongoColumns);
        return this;
    }

    @Override
    public Configuration build() {
        return reader;
    }
}
