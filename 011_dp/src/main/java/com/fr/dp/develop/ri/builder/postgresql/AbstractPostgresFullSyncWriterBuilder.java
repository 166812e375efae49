/*
 * Builds the write node of a full-sync job for Postgres-family targets by forwarding each fluent
 * setter and SQL query to a shared common builder, then adjusting what that builder returns. build
 * asks the delegate for the node and, when the target table is auto-created and update timestamps
 * are enabled, replaces the node's create-table SQL with one generated by the target connection's
 * Postgres dialect. Subclasses must fill the delegate before any method is called. The table extra
 * config is also kept locally because that rewrite reads its partition and distribution settings.
 */
package com.fr.dp.develop.ri.builder.postgresql;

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
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * pg系列数据库全量写任务构造器
 *
 */
public abstract class AbstractPostgresFullSyncWriterBuilder implements FullSyncWriterBuilder {

    //通用构造器，委托模式，将通用操作放到这里默认实现
    protected CommonFullSyncWriterBuilder commonFullSyncWriterBuilder;
    /**
     * Set only by tableExtraConfig(...); the create-table rewrite dereferences it, so it must be
     * set before build whenever that rewrite runs.
     */
    protected TableExtraConfig tableExtraConfig;

    @Override
    public AbstractPostgresFullSyncWriterBuilder targetConfigBean(TargetConfigBean targetConfigBean) {
        commonFullSyncWriterBuilder.targetConfigBean(targetConfigBean);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder pipelineTargetTableEntity(PipelineTargetTableEntity targetTableEntity) {
        commonFullSyncWriterBuilder.pipelineTargetTableEntity(targetTableEntity);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder schema(String schema) {
        commonFullSyncWriterBuilder.schema(schema);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder database(String database) {
        commonFullSyncWriterBuilder.database(database);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder logicalDeleteEnabled(Boolean logicalDeleteEnabled) {
        commonFullSyncWriterBuilder.logicalDeleteEnabled(logicalDeleteEnabled);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder addUpdateTimeStampColumnEnabled(Boolean addUpdateTimeStampColumnEnabled) {
        commonFullSyncWriterBuilder.addUpdateTimeStampColumnEnabled(addUpdateTimeStampColumnEnabled);
        return this;
    }

    @Override
    public AbstractPostgresFullSyncWriterBuilder tableExtraConfig(TableExtraConfig tableExtraConfig) {
        // Kept here as well as forwarded, because the rewrite in build reads partition and
        // distribution settings from this field.
        this.tableExtraConfig = tableExtraConfig;
        commonFullSyncWriterBuilder.tableExtraConfig(tableExtraConfig);
        return this;
    }

    /**
     * Returns the general builder interface rather than this class, unlike the setters above, so
     * calls chained after it see only interface methods.
     */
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

    @Override
    public DataFlowNode build() {
        // The cast requires the delegate to return a DBWriteNode; any other node type throws
        // ClassCastException.
        DBWriteNode writeNode = (DBWriteNode) commonFullSyncWriterBuilder.build();
        boolean isAutoCreateTable = commonFullSyncWriterBuilder.getTargetTableEntity().getToTableMode() == ToTableMode.AUTO_CREATE;
        // The check below unboxes this value, but because of && it is read only when the table
        // mode is AUTO_CREATE.
        Boolean addUpdateTimestampColumn = commonFullSyncWriterBuilder.getTargetConfigBean().getAddUpdateTimestampColumn();
        // postgres系列类型的数据库执行特殊处理
        if (isAutoCreateTable && addUpdateTimestampColumn) {
            // Runs only when both conditions hold; for example, a table mode other than
            // AUTO_CREATE keeps the delegate's SQL unchanged.
            modifyCreateTableSqlWithUpdateTimestamp(writeNode);
        }
        return writeNode;
    }

    /**
     * 处理带时间戳字段的建表语句，结果写回writeNode
     *
     * @param writeNode 原始writeNode
     */
    private void modifyCreateTableSqlWithUpdateTimestamp(DBWriteNode writeNode) {
        // Looks up the pooled connection by the node's target name to reach its dialect; the cast
        // requires that dialect to be of the Postgres series.
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(writeNode.getToConnectionName());
        AbstractPostgreSqlSeriesDialect dpDialect = (AbstractPostgreSqlSeriesDialect) connection.getDialect();
        // Keeps the write columns of field mappings that are not deleted, dropping any whose read
        // column carries the update timestamp column name, since that name is passed to the
        // dialect separately below. Example: mappings a, b, deleted c and one read column with
        // that name leave only a and b.
        List<DialectMetaColumn> writerField = writeNode.getFieldTransferItems().stream()
                .filter(fieldTransferBean -> !fieldTransferBean.isDeleted())
                .filter(e -> !e.getReadColumn().getName().equals(commonFullSyncWriterBuilder.getTableExtraConfig().getUpdateTimestampColumnName()))
                .map(item -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(item.getWriteColumn())).collect(Collectors.toList());
        // Quoted table name as the dialect forms it from the node's table.
        String fullTableName = dpDialect.fullNameWithQuote(writeNode.getDBTable());
        // Only non-null configs are added, each serialized to JSON under a fixed key; with neither
        // set, the map stays empty.
        Map<String, String> properties = new HashMap<>();
        Object partitionConfig = tableExtraConfig.getPartitionConfig();
        if (partitionConfig != null) {
            properties.put("partitionConfig", JsonUtil.toJsonString(partitionConfig));
        }
        Object distributeConfig = tableExtraConfig.getDistributeConfig();
        if (distributeConfig != null) {
            properties.put("distributeConfig", JsonUtil.toJsonString(distributeConfig));
        }
        String createTableSqlWithTimestamp = dpDialect.createTableWithTimestamp(
                writerField, fullTableName,
                commonFullSyncWriterBuilder.getTableExtraConfig().getUpdateTimestampColumnName(), properties);
        // Overwrites the SQL the delegate produced, so the returned node carries the
        // timestamp-aware statement.
        writeNode.setCreateTableSql(createTableSqlWithTimestamp);
    }
}
