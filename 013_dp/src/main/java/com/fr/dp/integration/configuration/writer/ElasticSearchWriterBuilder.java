/*
 * Builds the configuration of a writer step for an Elasticsearch target. The constructor records
 * the step id, the datasource's writer step name and the writer type, and also copies the step id
 * under parameter. Chained setters add index, index mode, column metadata, connection name, sync
 * strategy, and the compare, mark and delete settings. build returns the same Configuration.
 * Unlike its sibling builders, it implements no builder interface and has no getStepType.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * es 写出节点的builder
 */
public class ElasticSearchWriterBuilder {

    /**
     * Package-private and not final, so classes in this package can read or replace it directly.
     */
    Configuration writer;

    public ElasticSearchWriterBuilder(String stepId, DPDatasource datasource) {
        this.writer = Configuration.newDefault();
        this.writer.set("stepId", stepId);
        this.writer.set("name", datasource.writerStepName());
        this.writer.set("type", PluginType.WRITER.type());
        this.writer.set("parameter.stepId", stepId);
    }

    public ElasticSearchWriterBuilder withIndex(String index){
        this.writer.set("parameter.index", index);
        return this;
    }

    public ElasticSearchWriterBuilder withIndexMode(int index){
        this.writer.set("parameter.indexMode", index);
        return this;
    }

    public ElasticSearchWriterBuilder wMetaColumns(final List<DialectMetaColumn> targetColumns) {
        writer.set("parameter.metaColumns", targetColumns);
        return this;
    }

    public ElasticSearchWriterBuilder wConnName(final String connName) {
        // The name is stored under connectionName, not the connName key used by the database
        // builder.
        writer.set("parameter.connectionName", connName);
        return this;
    }

    public ElasticSearchWriterBuilder wSourceColumns(final List<String> sourceColumns) {
        writer.set("parameter.sourceColumns", sourceColumns);
        return this;
    }

    public Configuration build() {
        return writer;
    }

    public ElasticSearchWriterBuilder wSyncStrategy(final SyncStrategy syncStrategy) {
        // Stores the SyncStrategy value as passed, alongside the compare, mark and delete keys
        // that share their names with the database builder.
        writer.set("parameter.syncStrategy", syncStrategy);
        return this;
    }

    public ElasticSearchWriterBuilder wCompareColumns(List<String> compareColumns) {
        writer.set("parameter.compareColumn", compareColumns);
        return this;
    }

    public ElasticSearchWriterBuilder wMarkColumn(String markColumn) {
        writer.set("parameter.markColumn", markColumn);
        return this;
    }

    public ElasticSearchWriterBuilder wMarkValueMap(Map<String, String> markValueMap) {
        writer.set("parameter.markValueMap", markValueMap);
        return this;
    }

    //删除行模式、删除标记字段
    public ElasticSearchWriterBuilder wDeleteMode(int deleteMode) {
        writer.set("parameter.deleteMode", deleteMode);
        return this;
    }

    public ElasticSearchWriterBuilder wDeleteMarkColumn(String deleteMarkColumn) {
        writer.set("parameter.deleteMarkColumn", deleteMarkColumn);
        return this;
    }



}
