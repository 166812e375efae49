/*
 * Builds the configuration of a writer step for a MongoDB collection. The constructor fixes the
 * step id, writer type and the datasource's writer step name in a final Configuration. Chained
 * setters add connection, database, collection, query, source and target column data, sync
 * strategy, and the compare, mark, delete and null-update options. build returns that same object
 * without checks. The compare, mark and delete keys use the same names as the database builder's.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * MongoDB 写出节点的builder
 */
public class MongoWriterBuilder implements INodeBuilder {

    private final Configuration conf;
    private final String type = PluginType.WRITER.type();

    /**
     * The step id is not repeated under parameter. Because conf is created only here, setters
     * called after build still change the configuration already returned.
     */
    public MongoWriterBuilder(final String stepId, final DPDatasource datasource) {
        this.conf = Configuration.newDefault();
        this.conf.set("stepId", stepId);
        this.conf.set("type", type);
        this.conf.set("name", datasource.writerStepName());
    }

    public MongoWriterBuilder wConnName(final String connName) {
        // The name is stored under connectionName, as the dataset and Elasticsearch builders do,
        // not under connName.
        conf.set("parameter.connectionName", connName);
        return this;
    }

    public MongoWriterBuilder wDatabase(final String database) {
        conf.set("parameter.database", database);
        return this;
    }

    public MongoWriterBuilder wCollection(final String collection) {
        conf.set("parameter.collection", collection);
        return this;
    }

    public MongoWriterBuilder wQuery(final String query) {
        conf.set("parameter.query", query);
        return this;
    }

    public MongoWriterBuilder wSourceColumns(final List<String> sourceColumns) {
        conf.set("parameter.sourceColumns", sourceColumns);
        return this;
    }

    public MongoWriterBuilder wMetaColumns(final List<DialectMetaColumn> targetColumns) {
        conf.set("parameter.metaColumns", targetColumns);
        return this;
    }

    /**
     * The list is stored under targetColumnTypes, whereas the form-service builder names its type
     * list targetTypes.
     */
    public MongoWriterBuilder wTargetTypes(final List<String> targetColumnTypes) {
        conf.set("parameter.targetColumnTypes", targetColumnTypes);
        return this;
    }

    public MongoWriterBuilder wSyncStrategy(final SyncStrategy syncStrategy) {
        conf.set("parameter.syncStrategy", syncStrategy);
        return this;
    }

    public MongoWriterBuilder wCompareColumns(final List<String> compareColumns) {
        // The key is singular, compareColumn, although it holds a list, matching the database and
        // Elasticsearch builders.
        conf.set("parameter.compareColumn", compareColumns);
        return this;
    }

    public MongoWriterBuilder wMarkColumn(final String markColumn) {
        conf.set("parameter.markColumn", markColumn);
        return this;
    }

    public MongoWriterBuilder wMarkValueMap(final Map<String, String> markValueMap) {
        conf.set("parameter.markValueMap", markValueMap);
        return this;
    }

    public MongoWriterBuilder wDeleteMode(final int deleteMode) {
        conf.set("parameter.deleteMode", deleteMode);
        return this;
    }

    public MongoWriterBuilder wUpdateNull(final boolean updateNull) {
        conf.set("parameter.updateNull", updateNull);
        return this;
    }

    public MongoWriterBuilder wDeleteMarkColumn(final String deleteMarkColumn) {
        conf.set("parameter.deleteMarkColumn", deleteMarkColumn);
        return this;
    }

    public String getStepType() {
        return type;
    }

    @Override
    public Configuration build() {
        return conf;
    }
}
