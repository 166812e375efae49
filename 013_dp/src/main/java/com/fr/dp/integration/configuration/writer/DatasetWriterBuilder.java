/*
 * Builds the configuration of a writer step that targets a dataset table. The constructor fixes
 * step id, writer type and name. Each chained setter then adds one parameter key: connection,
 * table id or name, table mode, package, the clearing flag, or column metadata and names. build
 * returns the same Configuration and performs no checks.
 */
package com.fr.dp.integration.configuration.writer;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.configuration.INodeBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * 数据集写出节点的builder
 *
 */
public class DatasetWriterBuilder implements INodeBuilder {

    private final Configuration conf;
    private final String type = PluginType.WRITER.type();

    /**
     * Unlike the database builder, the step id is not repeated under parameter. conf is created
     * once here, so setters called after build still change the object already returned.
     */
    public DatasetWriterBuilder(final String stepId, final String writerName) {
        this.conf = Configuration.newDefault();
        this.conf.set("stepId", stepId);
        this.conf.set("type", type);
        this.conf.set("name", writerName);
    }

    public DatasetWriterBuilder(final String stepId, final DPDatasource datasource) {
        // Delegates with the datasource's writer step name as the step name.
        this(stepId, datasource.writerStepName());
    }

    public DatasetWriterBuilder connectionName(final String connectionName) {
        conf.set("parameter.connectionName", connectionName);
        return this;
    }

    public DatasetWriterBuilder tableId(final String tableId) {
        conf.set("parameter.tableId", tableId);
        return this;
    }

    public DatasetWriterBuilder tableName(final String tableName) {
        this.conf.set("parameter.tableName", tableName);
        return this;
    }

    public DatasetWriterBuilder toTableMode(final int toTableMode) {
        conf.set("parameter.toTableMode", toTableMode);
        return this;
    }

    public DatasetWriterBuilder packageId(final String packageId) {
        this.conf.set("parameter.packageId", packageId);
        return this;
    }

    public DatasetWriterBuilder shouldClearTable(final boolean shouldClearTable) {
        this.conf.set("parameter.shouldClearTable", shouldClearTable);
        return this;
    }

    public DatasetWriterBuilder wTargetMetaColumns(final List<DialectMetaColumn> targetColumns) {
        conf.set("parameter.targetMetaColumns", targetColumns);
        return this;
    }

    public DatasetWriterBuilder wSourceMetaColumns(final List<DialectMetaColumn> sourceColumns) {
        conf.set("parameter.sourceMetaColumns", sourceColumns);
        return this;
    }

    public DatasetWriterBuilder wSourceColumns(final List<String> sourceColumns) {
        conf.set("parameter.sourceColumns", sourceColumns);
        return this;
    }

    @Override
    public Configuration build() {
        return this.conf;
    }

    public String getStepType() {
        return this.type;
    }
}
