/*
 * Shared writer logic for PostgreSQL-family targets. build dispatches on the load type. For COPY
 * and PARALLEL_LOAD, it creates a writer named by the subclass's getWriterName and drops field
 * items without a write column name. It then hands the writer to buildWriteMode, which maps the
 * write type and update strategy to a sync strategy and adds at most one node to the
 * ConfigurationBuilder. JDBC or an unset load type defers to the parent build. createTableSql
 * assembles the target table DDL from the non-deleted write columns and an optional partition
 * config.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.GPLoadBuilder;
import com.fr.dp.integration.configuration.writer.PostgresSeriesWriterBuilder;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Greenplum、Postgres写入节点
 *
 */
public abstract class AbstractPGSeriesWriteNode extends DBWriteNode {

    /**
     * Not read by any build path in this class; GaussDBWriteNode.render copies it to the new node.
     */
    protected String type;
    /**
     * load type
     */
    protected LoadType loadType;
    /**
     * 分区表的情况
     */
    protected Object partitionConfig;

    /**
     * getLoadType, not the field, drives the switch, so a null loadType takes the JDBC branch
     * instead of failing.
     */
    @Override
    public void build(String virtualName, List<DataFlowNode> allNodes, List<IDataFlowLine> allLines, ConfigurationBuilder builder) {
        RdbmsDatasource ds = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(toConnectionName);

        switch (getLoadType()) {
            case COPY:
                buildCopy(ds, builder);
                break;
            case PARALLEL_LOAD:
                buildParallelLoad(ds, builder);
                break;
            case JDBC:
            default:
                super.build(virtualName, allNodes, allLines, builder);
        }
    }

    /**
     * The writer is created before the field list is narrowed; setFieldTransferItems then replaces
     * the node's list with only the items whose write column has a name.
     */
    protected void buildCopy(RdbmsDatasource ds, ConfigurationBuilder builder) {
        PostgresSeriesWriterBuilder inputBuilder = (PostgresSeriesWriterBuilder) DBWriterNodeUtil.writer(new PostgresSeriesWriterBuilder().newWriter(id, ds, getWriterName()), this);
        List<FieldTransferBean> filterList = fieldTransferItems.stream().filter(i -> StringUtils.isNotEmpty(i.getWriteColumn().getName())).collect(Collectors.toList());
        setFieldTransferItems(filterList);
        buildWriteMode(inputBuilder, builder);
    }

    protected void buildParallelLoad(RdbmsDatasource ds, ConfigurationBuilder builder) {
        GPLoadBuilder gpLoadBuilder = (GPLoadBuilder) DBWriterNodeUtil.writer(new GPLoadBuilder().newWriter(id, ds, getWriterName()), this);
        // Dots in toTable become underscores so each name is a single part; for id n1 and toTable
        // public.orders this gives ext_gpload_n1_public_orders, staging_gpload_n1_public_orders
        // and n1_public_orders.csv.
        gpLoadBuilder.wExternalName(String.format("ext_gpload_%s_%s", id, toTable.replace(".", "_")))
                .wStagingName(String.format("staging_gpload_%s_%s", id, toTable.replace(".", "_")))
                .wFileName(String.format("%s_%s.csv", id, toTable.replace(".", "_")));
        gpLoadBuilder.wOpenGpLoad(true);
        List<FieldTransferBean> filterList = fieldTransferItems.stream().filter(i -> StringUtils.isNotEmpty(i.getWriteColumn().getName())).collect(Collectors.toList());
        setFieldTransferItems(filterList);
        buildWriteMode(gpLoadBuilder, builder);
    }

    /**
     * The parameter is typed as PostgresSeriesWriterBuilder so the COPY writer and the
     * GPLoadBuilder share this method; each case sets a sync strategy with its matching flag, then
     * builds and adds the node to dpBuilder.
     */
    private void buildWriteMode(PostgresSeriesWriterBuilder builder, ConfigurationBuilder dpBuilder) {
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(toConnectionName).getDialect();
        // requireNonNull turns an unrecognized writeType into a NullPointerException rather than
        // the default branch.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                // The quoted, schema-qualified table name feeds the truncate statement, which is
                // registered as a pre-SQL together with the truncate-and-write flag.
                String fullName = dialect.fullNameWithQuote(getDBTable());
                builder.wSyncStrategy(SyncStrategy.TRUNCATE_AND_WRITE).wCompareColumns(DBWriterNodeUtil.createCompareColumns(this));
                builder.wPreSqls(dialect.truncateSql(fullName)).wTruncateAndWrite(true);
                dpBuilder.addNode(builder.build());
                break;
            case APPEND:
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy type = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                // The append key goes through filterLogicalPrimaryKey with this node once, before
                // the strategy switch, so every keyed case uses the same filtered key.
                builder.wLogicalPrimaryKey(DBWriterNodeUtil.filterLogicalPrimaryKey(this, appendWriteConf.getLogicalPrimaryKey()));
                switch (type) {
                    case UPDATE_SAME_KEY:
                        dpBuilder.addNode(builder.wSyncStrategy(SyncStrategy.FORCE_UPDATE)
                                .wForceUpdate("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this)).build());
                        break;
                    case IGNORE_SAME_KEY:
                        dpBuilder.addNode(builder.wSyncStrategy(SyncStrategy.IGNORE_SAME_KEY)
                                .wIgnoreInsert("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this)).build());
                        break;
                    case DIRTY_DATA_SAME_KEY:
                        dpBuilder.addNode(builder.wSyncStrategy(SyncStrategy.COLLECT_ON_UNIQUE_VIOLATION)
                                .wCollectOnUniqueViolation("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this)).build());
                        break;
                    // Keyless appends set no compare columns.
                    case NONE_KEY:
                        dpBuilder.addNode(builder.wSyncStrategy(SyncStrategy.APPEND_INSERT).wNoPkInsert("true").build());
                        break;
                    // Any other strategy adds no node and raises no error.
                    default:
                        break;
                }
                break;
            case INCREMENTAL:
                // For INCREMENTAL, writeConfig must be an IncrementalWriteConf; unlike APPEND, the
                // logical key is taken from the config without filtering.
                IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;
                dpBuilder.addNode(builder.wSyncStrategy(SyncStrategy.MARK_WRITE)
                        .wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(DBWriterNodeUtil.getMarkField(this))
                        .wDeleteMode(writeConf.getDeleteMode())
                        .wUpdateNull(writeConf.isUpdateNull())
                        .build());
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
    }

    /**
     * A preset createTableSql is returned unchanged; otherwise the DDL is generated again from the
     * target connection on each call.
     */
    @Override
    public String createTableSql() {
        if (this.createTableSql != null) {
            return createTableSql;
        }

        Map<String, String> properties = new HashMap<>();
        // partitionConfig is passed as JSON only when set, while schemaName and tableName are
        // always added.
        if (partitionConfig != null) {
            properties.put("partitionConfig", JsonUtil.toJsonString(partitionConfig));
        }

        DBTable dbTable = getDBTable();
        properties.put("schemaName", dbTable.getSchemaName());
        properties.put("tableName", dbTable.getTableName());

        DPRdbmsConnection conn = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = conn.getDialect();

        // Deleted items are excluded, and each remaining write column is converted to dialect
        // column metadata in list order.
        List<DialectMetaColumn> writerField = getFieldTransferItems().stream().filter(fieldTransferBean -> !fieldTransferBean.isDeleted()).map(i -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(i.getWriteColumn())).collect(Collectors.toList());
        return conn.createTableSql(writerField, dpDialect.fullNameWithQuote(getDBTable()), properties);
    }

    /**
     * Null defaults to JDBC; code that reads the field directly, as subclasses do, sees the raw
     * value.
     */
    public LoadType getLoadType() {
        return loadType == null ? LoadType.JDBC : loadType;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    /**
     * Package-private hook that lets each subclass map its load type to the writer name used by
     * buildCopy and buildParallelLoad.
     */
    abstract String getWriterName();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getPartitionConfig() {
        return partitionConfig;
    }

    public void setPartitionConfig(Object partitionConfig) {
        this.partitionConfig = partitionConfig;
    }
}
