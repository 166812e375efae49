/*
 * Builds the write node for a full sync into Redshift by wrapping the shared full-sync builder.
 * Every setter and every column-SQL getter forwards to that shared builder, so all state lives
 * there. `build()` first lets the shared builder produce a `DBWriteNode`. When the target table is
 * set to auto-create, it then attaches a CREATE TABLE statement generated through the connection's
 * PostgreSQL-family dialect. `newBuilder` turns on high-speed load on the node before wrapping it,
 * so it has to be the entry point.
 */
package com.fr.dp.develop.ri.builder.redshift;

import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.common.FullSyncWriterBuilder;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.RedshiftCopyWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RedshiftFullSyncWriterBuilder implements FullSyncWriterBuilder {
    /**
     * Set only in `newBuilder`; an instance made with the plain constructor leaves this null and
     * every forwarding call throws.
     */
    private CommonFullSyncWriterBuilder commonFullSyncWriterBuilder;

    /**
     * These setters return this wrapper rather than the shared builder, so chained calls keep
     * reaching the Redshift-specific `build()`.
     */
    @Override
    public FullSyncWriterBuilder targetConfigBean(TargetConfigBean targetConfigBean) {
        commonFullSyncWriterBuilder.targetConfigBean(targetConfigBean);
        return this;
    }

    @Override
    public FullSyncWriterBuilder pipelineTargetTableEntity(PipelineTargetTableEntity targetTableEntity) {
        commonFullSyncWriterBuilder.pipelineTargetTableEntity(targetTableEntity);
        return this;
    }

    @Override
    public FullSyncWriterBuilder schema(String schema) {
        commonFullSyncWriterBuilder.schema(schema);
        return this;
    }

    @Override
    public FullSyncWriterBuilder database(String database) {
        commonFullSyncWriterBuilder.database(database);
        return this;
    }

    @Override
    public FullSyncWriterBuilder logicalDeleteEnabled(Boolean logicalDeleteEnabled) {
        commonFullSyncWriterBuilder.logicalDeleteEnabled(logicalDeleteEnabled);
        return this;
    }

    @Override
    public FullSyncWriterBuilder addUpdateTimeStampColumnEnabled(Boolean addUpdateTimeStampColumnEnabled) {
        commonFullSyncWriterBuilder.addUpdateTimeStampColumnEnabled(addUpdateTimeStampColumnEnabled);
        return this;
    }

    @Override
    public FullSyncWriterBuilder tableExtraConfig(TableExtraConfig tableExtraConfig) {
        commonFullSyncWriterBuilder.tableExtraConfig(tableExtraConfig);
        return this;
    }

    @Override
    public FullSyncWriterBuilder inGroup(Boolean inGroup) {
        commonFullSyncWriterBuilder.inGroup(inGroup);
        return this;
    }

    @Override
    public FullSyncWriterBuilder sourceDBTable(DBTable dbTable) {
        commonFullSyncWriterBuilder.sourceDBTable(dbTable);
        return this;
    }

    @Override
    public DataFlowNode build() {
        // The cast holds because the shared builder was created around the `RedshiftCopyWriteNode`
        // passed to `newBuilder`.
        DBWriteNode writeNode = (DBWriteNode) commonFullSyncWriterBuilder.build();
        // DDL is attached only for `AUTO_CREATE`; in any other mode the node goes out with no
        // create-table SQL.
        if (commonFullSyncWriterBuilder.getTargetTableEntity().getToTableMode() == ToTableMode.AUTO_CREATE) {
            String gpTableSql = createRedshiftTableSql(writeNode);
            writeNode.setCreateTableSql(gpTableSql);
        }
        return writeNode;
    }

    /**
     * Builds the CREATE TABLE text against the live target connection, so the connection named on
     * the node must be available in the pool.
     */
    private String createRedshiftTableSql(DBWriteNode writeNode) {
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(writeNode.getToConnectionName());
        // The cast assumes the target connection uses a PostgreSQL-series dialect; any other
        // dialect throws `ClassCastException` here.
        AbstractPostgreSqlSeriesDialect dpDialect = (AbstractPostgreSqlSeriesDialect) connection.getDialect();
        // Deleted items and the item whose source column has the update-timestamp name are left
        // out. When the timestamp variant is used below, the dialect adds that column itself.
        List<DialectMetaColumn> writerField = writeNode.getFieldTransferItems().stream().filter(e -> !e.isDeleted() && !e.getReadColumn().getName().equals(commonFullSyncWriterBuilder.getTableExtraConfig().getUpdateTimestampColumnName()))
                .map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn())).collect(Collectors.toList());
        // The quoted full table name comes from the dialect so the generated DDL matches the
        // connection's quoting rules.
        String fullTableName = dpDialect.fullNameWithQuote(writeNode.getDBTable());
        // With the update-timestamp option on, the dialect emits a table that includes the
        // timestamp column, passed an empty extra-options map. Otherwise the connection builds a
        // plain table from the filtered columns.
        if (commonFullSyncWriterBuilder.getTargetConfigBean().getAddUpdateTimestampColumn()) {
            return dpDialect.createTableWithTimestamp(writerField, fullTableName, commonFullSyncWriterBuilder.getTableExtraConfig().getUpdateTimestampColumnName(), new HashMap<>());
        }
        return connection.createTableSql(writerField, fullTableName);
    }

    public static RedshiftFullSyncWriterBuilder newBuilder(RedshiftCopyWriteNode redshiftCopyWriteNode) {
        // High-speed load is forced on for every Redshift full sync before the shared builder sees
        // the node.
        redshiftCopyWriteNode.setEnableHighSpeedLoad(true);
        RedshiftFullSyncWriterBuilder redshiftFullSyncWriterBuilder = new RedshiftFullSyncWriterBuilder();
        redshiftFullSyncWriterBuilder.commonFullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(redshiftCopyWriteNode);
        return redshiftFullSyncWriterBuilder;
    }

    @Override
    public Optional<String> getAddTimestampColumnSql() {
        return commonFullSyncWriterBuilder.getAddTimestampColumnSql();
    }

    @Override
    public Optional<String> getAddLogicalDeleteColumnSql() {
        return commonFullSyncWriterBuilder.getAddLogicalDeleteColumnSql();
    }

    @Override
    public Optional<String> getAddSchemaTableColumnSql() {
        return commonFullSyncWriterBuilder.getAddSchemaTableColumnSql();
    }
}
