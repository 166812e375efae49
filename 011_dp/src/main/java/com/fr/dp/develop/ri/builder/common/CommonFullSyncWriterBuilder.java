/*
 * Builds one full-sync database write node for one pipeline target table, filling a node supplied
 * to newBuilder and returning it. The fluent setters only store configuration; build then resolves
 * the target dialect, sets the node's identity and write mode, maps the valid columns to
 * read/write pairs, and appends optional logical-delete, update-timestamp and source schema-table
 * columns. For a target table that already exists, each appended column also yields an add-column
 * DDL, which build stores so the FullSyncSqlFactory getters can return it. All setters must run
 * before build, and the three Boolean flags must be non-null there because their if tests unbox
 * them.
 */
package com.fr.dp.develop.ri.builder.common;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.develop.ri.builder.conf.FullSyncWriterBuilderUtil;
import com.fr.dp.integration.core.util.PipelineDefaultConfigManager;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 全量同步 写节点构造器
 *
 */
public class CommonFullSyncWriterBuilder implements FullSyncWriterBuilder {

    /**
     * Node created by the caller and passed to newBuilder; build mutates it in place and returns
     * the same object.
     */
    private DBWriteNode writeNode;
    private TargetConfigBean targetConfigBean;
    private PipelineTargetTableEntity targetTableEntity;
    /**
     * Combined with database and the target table name into the DBTable that build passes to
     * handleBasicInfo and the pre and post SQL helpers.
     */
    private String schema;
    private String database;
    private Boolean logicalDeleteEnabled;
    private Boolean addUpdateTimeStampColumnEnabled;
    /**
     * Selects append-with-key-update writing instead of delete-and-write, and turns on the source
     * schema-table column and the extra pre SQL.
     */
    private Boolean inGroup;
    /**
     * Read only by build, and only when inGroup is true, to build the pre SQL.
     */
    private DBTable sourceDBTable;
    private TableExtraConfig tableExtraConfig;
    //构造时生成的添加列sql
    private String addTimestampColumnSql;
    /**
     * Stays null unless build produced the matching DDL, which the getters turn into an empty
     * Optional.
     */
    private String addLogicalDeleteColumnSql;
    private String addSourceSchemaTableColumnSql;

    public TargetConfigBean getTargetConfigBean() {
        return targetConfigBean;
    }

    public PipelineTargetTableEntity getTargetTableEntity() {
        return targetTableEntity;
    }

    public String getSchema() {
        return schema;
    }

    public Boolean getLogicalDeleteEnabled() {
        return logicalDeleteEnabled;
    }

    public Boolean getAddUpdateTimeStampColumnEnabled() {
        return addUpdateTimeStampColumnEnabled;
    }

    public TableExtraConfig getTableExtraConfig() {
        return tableExtraConfig;
    }

    public DBWriteNode getWriteNode() {
        return writeNode;
    }

    public void setWriteNode(DBWriteNode writeNode) {
        this.writeNode = writeNode;
    }

    @Override
    public CommonFullSyncWriterBuilder targetConfigBean(TargetConfigBean targetConfigBean) {
        this.targetConfigBean = targetConfigBean;
        return this;
    }

    @Override
    public CommonFullSyncWriterBuilder pipelineTargetTableEntity(PipelineTargetTableEntity targetTableEntity) {
        this.targetTableEntity = targetTableEntity;
        return this;
    }

    @Override
    public CommonFullSyncWriterBuilder schema(String schema) {
        this.schema = schema;
        return this;
    }

    @Override
    public FullSyncWriterBuilder database(String database) {
        this.database = database;
        return this;
    }

    @Override
    public CommonFullSyncWriterBuilder logicalDeleteEnabled(Boolean logicalDeleteEnabled) {
        this.logicalDeleteEnabled = logicalDeleteEnabled;
        return this;
    }

    @Override
    public CommonFullSyncWriterBuilder addUpdateTimeStampColumnEnabled(Boolean addUpdateTimeStampColumnEnabled) {
        this.addUpdateTimeStampColumnEnabled = addUpdateTimeStampColumnEnabled;
        return this;
    }

    @Override
    public FullSyncWriterBuilder tableExtraConfig(TableExtraConfig tableExtraConfig) {
        this.tableExtraConfig = tableExtraConfig;
        return this;
    }

    @Override
    public FullSyncWriterBuilder inGroup(Boolean inGroup) {
        this.inGroup = inGroup;
        return this;
    }

    @Override
    public FullSyncWriterBuilder sourceDBTable(DBTable dbTable) {
        this.sourceDBTable = dbTable;
        return this;
    }

    /**
     * Stores the given node without copying it, so the caller's node object is the one build fills
     * and returns.
     */
    public static CommonFullSyncWriterBuilder newBuilder(DBWriteNode writeNode) {
        CommonFullSyncWriterBuilder commonFullSyncWriterBuilder = new CommonFullSyncWriterBuilder();
        commonFullSyncWriterBuilder.writeNode = writeNode;
        return commonFullSyncWriterBuilder;
    }


    /**
     * Sets the node's id, connection, target names and write type. The id is the fixed prefix plus
     * the entity id, so entity id 42 gives "PipelineTargetTableV1_42". In a group sync rows are
     * appended and rows with the same key are updated; otherwise the target is cleared and
     * rewritten.
     */
    private void handleBasicInfo(DBTable dbTable) {
        //write node id
        writeNode.setId("PipelineTargetTableV1_" + targetTableEntity.getId());
        writeNode.setToConnectionName(targetConfigBean.getConnectionName());

        writeNode.setToTable(dbTable.getTableName());
        writeNode.setToSchema(dbTable.getSchemaName());
        writeNode.setToDatabase(dbTable.getDatabaseName());
        //集团同步时追加写入，相同主键则更新
        if (inGroup) {
            writeNode.setWriteType(DataFlowWriteType.APPEND.getType());
            AppendWriteConf writeConf = new AppendWriteConf();
            writeConf.setUpdateStrategy(AppendWriteConf.UpdateStrategy.UPDATE_SAME_KEY.getType());
            writeNode.setWriteConfig(writeConf);
        } else {
            writeNode.setWriteType(DataFlowWriteType.DELETE_AND_WRITE.getType());
        }
    }

    /**
     * Adds a bean that reads and writes the configured logical-delete column under one name,
     * mutating the caller's list. build calls it after handleBasicInfo, so writeNode.getDBTable()
     * can use the target names set there. It returns no DDL when the flag is off or when the table
     * is not in TABLE_EXIST mode.
     */
    public Optional<String> handleLogicalDelete(List<FieldTransferBean> transferBeans, DPDialect targetDialect) {
        if (logicalDeleteEnabled) {
            FieldTransferBean logicalDeleteFieldTransferBean = getFieldTransferBean(
                    tableExtraConfig.getLogicalDeleteColumnName(),
                    tableExtraConfig.getLogicalDeleteColumnDialectTypeName()
            );
            transferBeans.add(logicalDeleteFieldTransferBean);
            // 只有table exist的时候，才添加删除列sql
            if (targetTableEntity.getToTableMode() == ToTableMode.TABLE_EXIST) {
                String logicalDeleteDialectTypeName = logicalDeleteFieldTransferBean.getWriteColumn()
                        .getDialectTypeName();
                String fullTableName = targetDialect.fullNameWithQuote(writeNode.getDBTable());
                // The null fourth argument passes no default expression for the new column.
                return Optional.of(targetDialect.addColumnDdl(fullTableName,
                        tableExtraConfig.getLogicalDeleteColumnName(),
                        logicalDeleteDialectTypeName, null));
            }
        }
        return Optional.empty();
    }

    /**
     * Adds the update-timestamp column bean and, for an existing table, returns its add-column
     * DDL.
     */
    public Optional<String> handleAddUpdateTimestamp(List<FieldTransferBean> transferBeans, DPDialect targetDialect) {
        if (addUpdateTimeStampColumnEnabled) {
            String updateTimestampColumnName = tableExtraConfig.getUpdateTimestampColumnName();
            String updateTimestampDialectTypeName = tableExtraConfig.getUpdateTimestampDialectTypeName();
            FieldTransferBean addUpdateTimestampTransferBean = getFieldTransferBean(updateTimestampColumnName, updateTimestampDialectTypeName);
            //查询的时候，不能查出来
            addUpdateTimestampTransferBean.getReadColumn().setName(null);
            transferBeans.add(addUpdateTimestampTransferBean);
            DBTable dbTable = writeNode.getDBTable();
            // 只有table exist的时候，才添加更新时间列sql
            if (targetTableEntity.getToTableMode() == ToTableMode.TABLE_EXIST) {
                String fullTableName = targetDialect.fullNameWithQuote(dbTable);
                String addTimestampColumnDdl;
                // Targets that support a default timestamp get a column defaulting to the
                // dialect's UTC-millisecond expression; other targets get a plain column, which
                // handlerPostSqls fills after the write.
                if (FullSyncWriterBuilderUtil.isDefaultTimestampDatabase(targetConfigBean.getConnectionType())) {
                    addTimestampColumnDdl = targetDialect.addColumnDdl(fullTableName,
                            updateTimestampColumnName,
                            updateTimestampDialectTypeName,
                            targetDialect.utcTimestampMillisExpression());
                } else {
                    // 不支持默认时间戳的数据库，先直接添加字段
                    addTimestampColumnDdl = targetDialect.addColumnDdl(fullTableName,
                            updateTimestampColumnName,
                            updateTimestampDialectTypeName, null);
                }
                return Optional.of(addTimestampColumnDdl);
            }
        }
        return Optional.empty();
    }

    /**
     * Only in a group sync, adds the source schema-table column bean and, for a TABLE_EXIST
     * target, returns the DDL that adds this column.
     */
    public Optional<String> handleSrcSchemaTable(List<FieldTransferBean> transferBeans,
                                                 DPDialect targetDialect) {
        if (inGroup) {
            String sourceSchemaTableColumnName = tableExtraConfig.getSourceSchemaTableColumnName();
            String sourceSchemaTableDialectTypeName = tableExtraConfig.getSourceSchemaTableDialectTypeName();
            FieldTransferBean sourceSchemaTableFieldTransferBean = getFieldTransferBean(
                    sourceSchemaTableColumnName,
                    sourceSchemaTableDialectTypeName);
            transferBeans.add(sourceSchemaTableFieldTransferBean);
            if (targetTableEntity.getToTableMode() == ToTableMode.TABLE_EXIST) {
                String sourceSchemaTableDdl = targetDialect.addColumnDdl(
                        targetDialect.fullNameWithQuote(writeNode.getDBTable()),
                        sourceSchemaTableColumnName,
                        sourceSchemaTableDialectTypeName, null);
                return Optional.of(sourceSchemaTableDdl);
            }
        }
        return Optional.empty();
    }


    @Override
    public DataFlowNode build() {

        // The connection name both looks up the datasource and picks its dialect; the dialect then
        // quotes names and formats every DDL built below.
        RdbmsDatasource targetDatasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(targetConfigBean.getConnectionName());
        DPDialect targetDialect = targetDatasource.getDialect(targetConfigBean.getConnectionName());

        // 构造 表结构数据
        DBTable dbTable = DBTable.ofDBTable(database, schema, targetTableEntity.getTable());

        handleBasicInfo(dbTable);

        // Only columns passing columnValid are kept. Each bean reads the column's source name and
        // writes the column bean itself as the target field.
        List<FieldTransferBean> transferBeans =
                targetTableEntity.getColumns().stream()
                        .filter(PipelineColumnBean::columnValid)
                        .map(column -> {
                            FieldTransferBean fieldTransferBean = new FieldTransferBean();

                            SqlFieldBean reader = new SqlFieldBean();
                            reader.setName(column.getSourceColumnName());
                            fieldTransferBean.setReadColumn(reader);

                            fieldTransferBean.setWriteColumn(column);

                            return fieldTransferBean;
                        })
                        .collect(Collectors.toList());

        List<String> addColumnSqls = new ArrayList<>();

        ToTableMode toTableMode = targetTableEntity.getToTableMode();
        // AUTO_CREATE maps to 1 and every other mode, including TABLE_EXIST, maps to 0.
        writeNode.setToTableMode(toTableMode == ToTableMode.AUTO_CREATE ? 1 : 0);


        // 构造添加delete标志列
        handleLogicalDelete(transferBeans, targetDialect).ifPresent(sql -> {
            // The three handlers run in a fixed order, so addColumnSqls lists the delete,
            // timestamp and schema-table DDLs in that order, each only if produced.
            addColumnSqls.add(sql);
            addLogicalDeleteColumnSql = sql;
        });
        // 构造添加更新时间列
        handleAddUpdateTimestamp(transferBeans, targetDialect).ifPresent(sql -> {
            addColumnSqls.add(sql);
            addTimestampColumnSql = sql;
        });

        //构造添加schemaTable列
        handleSrcSchemaTable(transferBeans, targetDialect).ifPresent(sql -> {
            addColumnSqls.add(sql);
            addSourceSchemaTableColumnSql = sql;
        });

        // Runs after the handlers, which have already read the same flags, and before the
        // create-table SQL is generated.
        handlerPostSqls(dbTable, targetDialect);

        // The create-table SQL is generated while the transfer items still hold the unfiltered
        // list, so an auto-created table also gets the update-timestamp column that the source
        // never supplies.
        if (toTableMode == ToTableMode.AUTO_CREATE) {
            writeNode.setFieldTransferItems(transferBeans);
            writeNode.setCreateTableSql(writeNode.createTableSql());
        }

        //过滤掉不从源读取的列（更新时间列）
        List<FieldTransferBean> noUpdateTimestampColumnTransferBeans = transferBeans.stream()
                .filter(bean -> StringUtils.isNotEmpty(bean.getReadColumn().getName()))
                .collect(Collectors.toList());

        // Replaces the unfiltered list set above for AUTO_CREATE, so the node reads and writes
        // only source-backed columns.
        writeNode.setFieldTransferItems(noUpdateTimestampColumnTransferBeans);

        writeNode.setAddColumnSqls(addColumnSqls);

        if (inGroup) {
            // Keeps any pre SQLs already on the node and appends this one after them, creating the
            // list when the node has none.
            List<String> preSqls = writeNode.getPreSqls();
            if (preSqls == null) {
                preSqls = new ArrayList<>();
            }
            preSqls.add(PipelineDefaultConfigManager.getDeleteSchemaTableColumnSql(targetDialect, dbTable, sourceDBTable, tableExtraConfig));
            writeNode.setPreSqls(preSqls);
        }

        // 同步注释
        writeNode.setComment(targetTableEntity.getToTableComment());
        return writeNode;
    }

    /**
     * Protected so subclasses can change the post step. When it applies, it replaces the node's
     * post SQL list with one batch update of the timestamp column, built from the table, the
     * logical-delete flag and the extra column settings.
     */
    protected void handlerPostSqls(DBTable dbTable, DPDialect targetDialect) {
        //目标库不支持默认时间戳时，通过post sql批量更新时间戳列
        if (addUpdateTimeStampColumnEnabled
                && !FullSyncWriterBuilderUtil.isDefaultTimestampDatabase(targetConfigBean.getConnectionType())) {
            writeNode.setPostSqls(Lists.newArrayList(
                    PipelineDefaultConfigManager.getBatchUpdateUpdateTimestampColumnSql(
                            targetDialect,
                            dbTable,
                            logicalDeleteEnabled,
                            tableExtraConfig
                    )
            ));
        }
    }

    /**
     * Makes a bean whose read and write sides share the same column name and dialect type; callers
     * may change either side afterward, as the timestamp handler does with the read name.
     */
    public FieldTransferBean getFieldTransferBean(String columnName, String dialectTypeName) {
        FieldTransferBean fieldTransferBean = new FieldTransferBean();

        SqlFieldBean reader = new SqlFieldBean();
        reader.setName(columnName);
        reader.setDialectTypeName(dialectTypeName);

        SqlFieldBean writer = new SqlFieldBean();
        writer.setName(columnName);
        writer.setDialectTypeName(dialectTypeName);

        fieldTransferBean.setReadColumn(reader);
        fieldTransferBean.setWriteColumn(writer);
        return fieldTransferBean;
    }

    @Override
    public Optional<String> getAddTimestampColumnSql() {
        // Empty until build has produced the timestamp DDL, meaning the flag was on and the target
        // table already existed.
        return addTimestampColumnSql == null ? Optional.empty() : Optional.of(addTimestampColumnSql);
    }

    @Override
    public Optional<String> getAddLogicalDeleteColumnSql() {
        return addLogicalDeleteColumnSql == null ? Optional.empty() : Optional.of(addLogicalDeleteColumnSql);
    }

    @Override
    public Optional<String> getAddSchemaTableColumnSql() {
        return addSourceSchemaTableColumnSql == null ? Optional.empty() : Optional.of(addSourceSchemaTableColumnSql);
    }

}
