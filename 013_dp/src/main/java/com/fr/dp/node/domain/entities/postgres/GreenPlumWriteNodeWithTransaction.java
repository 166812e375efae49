/*
 * Extends the write node so the writer gets staging names, grouped extra SQL and a txSql post
 * loader. build picks the path by load type. COPY is refused. PARALLEL_LOAD runs
 * buildParallelLoad, buildWriteMode and buildExtraConfigOnParallelLoad in that order and adds one
 * writer node to the builder. JDBC and any other type go to the parent build. extraWriteSqls and
 * extraWriteSqlGroup are parallel lists read by render and both extra-config methods;
 * prependTruncateSqlToWriteSqls inserts into both in place.
 */
package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPGreenPlumDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.DBWriterBuilder;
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
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class GreenPlumWriteNodeWithTransaction extends GreenPlumWriteNode {
    /**
     * Used as the schema for staging, external and loader staging tables alike.
     */
    private static final String STAGING_SCHEMA = "gpfdist_temp";
    protected List<String> extraWriteSqls;
    /**
     * Holds the group for the extraWriteSqls entry at the same index;
     * prependTruncateSqlToWriteSqls reads one entry per SQL, so a shorter list throws
     * IndexOutOfBoundsException.
     */
    protected List<Integer> extraWriteSqlGroup;

    public GreenPlumWriteNodeWithTransaction() {
    }

    public GreenPlumWriteNodeWithTransaction(LoadType loadType) {
        super(loadType);
    }

    public List<String> getExtraWriteSqls() {
        return extraWriteSqls;
    }

    public void setExtraWriteSqls(List<String> extraWriteSqls) {
        this.extraWriteSqls = extraWriteSqls;
    }

    public List<Integer> getExtraWriteSqlGroup() {
        return extraWriteSqlGroup;
    }

    public void setExtraWriteSqlGroup(List<Integer> extraWriteSqlGroup) {
        this.extraWriteSqlGroup = extraWriteSqlGroup;
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        GreenPlumWriteNodeWithTransaction node = new GreenPlumWriteNodeWithTransaction(loadType);
        node.setType(type);
        node.setDistributeConfig(getDistributeConfig());
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        // Extra SQL is copied only when present. Each statement is rendered with params, and the
        // group list is copied into a new list so inserts on one node leave the other's list
        // unchanged.
        if (CollectionUtil.isNotEmpty(extraWriteSqls)) {
            node.setExtraWriteSqls(this.renderSqls(extraWriteSqls, params));
            node.setExtraWriteSqlGroup(extraWriteSqlGroup == null ? null : new ArrayList<>(extraWriteSqlGroup));
        }
        return node;
    }

    @Override
    public DataFlowNode renderOnPreview(List<DPParam> params) {
        // Unlike render, the preview copy gets no extra write SQL or groups.
        GreenPlumWriteNodeWithTransaction node = new GreenPlumWriteNodeWithTransaction(loadType);
        node.setType(type);
        node.setDistributeConfig(getDistributeConfig());
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        return node;
    }

    @Override
    public void build(String componentId,
                      List<DataFlowNode> nodes,
                      List<IDataFlowLine> lines,
                      ConfigurationBuilder builder) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.toConnectionName);
        switch (this.getLoadType()) {
            case COPY:
                // A transactional node cannot use COPY; the build fails here instead of falling
                // back.
                throw new UnsupportedOperationException("loadType with COPY on transaction");
            case PARALLEL_LOAD:
                buildParallelLoad(datasource, builder);
                break;
            case JDBC:
            default:
                super.build(componentId, nodes, lines, builder);
        }
    }

    @Override
    public String compatibleDatasourceTypeForCheck() {
        return "greenplum";
    }

    @Override
    protected void buildTruncateSqlConfig(DBWriterBuilder writerBuilder, DPDialect dialect) {
        // Builds a delete with no conditions against the quoted full table name and only records
        // it as extra SQL; when there is no marker to place it before, it is discarded.
        String tableFullName = dialect.fullNameWithQuote(this.getDBTable());
        this.prependTruncateSqlToWriteSqls(
                dialect.deleteTemplate(
                        Collections.emptyList(),
                        Collections.emptyMap(),
                        tableFullName));
    }

    @Override
    protected void buildExtraConfig(DBWriterBuilder writerBuilder) {
        // Sets the stage writer name whenever this hook runs, whatever the load type.
        writerBuilder.wWriterName("greenplum_stage_writer");
        if (CollectionUtil.isNotEmpty(extraWriteSqls)) {
            writerBuilder.wExtraProperty("parameter.extraWriteSqls", extraWriteSqls);
            writerBuilder.wExtraProperty("parameter.extraWriteSqlGroup", extraWriteSqlGroup);
        }
        writerBuilder.wExtraProperty(
                "parameter.loaderStagingSchema",
                STAGING_SCHEMA
        );
        // For example, id a1b2c3d4 and table public.orders give stage_a1b2c3_public_orders.
        writerBuilder.wExtraProperty(
                "parameter.loaderStagingName",
                generateStagingTableName(this.id, this.toTable.replace(".", "_"))
        );
        writerBuilder.wExtraProperty("parameter.jobPostLoader", "txSql");
        writerBuilder.wExtraProperty("parameter.batchTransmitter", "jdbc");
        // The cast assumes an INCREMENTAL node always carries an IncrementalWriteConf.
        if (DataFlowWriteType.getByType(this.writeType) == DataFlowWriteType.INCREMENTAL) {
            IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
            // - 如果没有在前端定义关联字段，就创建一个关联字段
            if (this.fieldTransferItems.stream()
                    .filter(item -> !item.isDeleted())
                    .map(FieldTransferBean::getReadColumn)
                    .map(SqlFieldBean::getName)
                    .noneMatch(f -> f.equals(writeConf.getRelationMarkField()))) {
                // Example: mark field flag with live read columns id and name adds stageMarkColumn
                // _MARK_a1b2c3 for id a1b2c3d4; a read column named flag would add nothing.
                writerBuilder.wExtraProperty("parameter.stageMarkColumn", generateStagingMarkColumn(id));
            }
        }
    }

    @Override
    protected void buildParallelLoad(RdbmsDatasource datasource, ConfigurationBuilder builder) {
        // DBWriterNodeUtil.writer fills the new builder from this node; the cast relies on it
        // returning a GPLoadBuilder.
        GPLoadBuilder gpLoadBuilder = (GPLoadBuilder) DBWriterNodeUtil.writer(
                new GPLoadBuilder().newWriter(this.id, datasource, "gpload_tx_writer"),
                this
        );

        // Dots in the target table become underscores, so id n1a2b3 and table public.orders give
        // ext_gpload_tx_n1a2b3_public_orders, staging_gpload_tx_n1a2b3_public_orders and
        // n1a2b3_public_orders.csv.
        gpLoadBuilder.wExternalName(String.format("ext_gpload_tx_%s_%s", id, this.toTable.replace(".", "_")))
                .wStagingName(String.format("staging_gpload_tx_%s_%s", id, this.toTable.replace(".", "_")))
                .wFileName(String.format("%s_%s.csv", id, this.toTable.replace(".", "_")));

        gpLoadBuilder.wOpenGpLoad(true);

        // Mappings whose write column has an empty name are dropped before the write mode is
        // built.
        List<FieldTransferBean> fieldItemsNotNull = this.fieldTransferItems.stream()
                .filter(item -> StringUtils.isNotEmpty(item.getWriteColumn().getName()))
                .collect(Collectors.toList());

        // Replaces the node's own list, not a copy, so everything after this that reads the node's
        // fields sees only the kept mappings.
        this.setFieldTransferItems(fieldItemsNotNull);
        // build write sql
        buildWriteMode(gpLoadBuilder, builder);
    }

    private void buildWriteMode(PostgresSeriesWriterBuilder writerBuilder, ConfigurationBuilder builder) {
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(this.toConnectionName).getDialect();
        // True only for DELETE_AND_WRITE and the NONE_KEY append strategy; it selects the
        // external-table branch in buildExtraConfigOnParallelLoad.
        boolean onlyUseExternal = false;
        // requireNonNull turns an unknown write type into NullPointerException here, so the
        // default branch is reached only by a recognised type that has no case below.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(this.writeType))) {
            case DELETE_AND_WRITE: {
                // Puts the full-table delete into the extra SQL ahead of the write marker, if
                // there is one.
                this.buildTruncateSqlConfig(writerBuilder, dialect);
                writerBuilder.wSyncStrategy(SyncStrategy.TRUNCATE_AND_WRITE)
                        .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this))
                        .wTruncateAndWrite(true);
                onlyUseExternal = true;
                break;
            }
            case APPEND: {
                AppendWriteConf appendWriteConf = (AppendWriteConf) this.writeConfig;
                // A null strategy makes the inner switch throw NullPointerException; a strategy
                // with no case sets no sync strategy.
                AppendWriteConf.UpdateStrategy updateStrategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                writerBuilder.wLogicalPrimaryKey(DBWriterNodeUtil.filterLogicalPrimaryKey(this, appendWriteConf.getLogicalPrimaryKey()));
                switch (updateStrategy) {
                    case UPDATE_SAME_KEY:
                        writerBuilder.wSyncStrategy(SyncStrategy.FORCE_UPDATE)
                                .wForceUpdate("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this));
                        break;
                    case IGNORE_SAME_KEY:
                        writerBuilder.wSyncStrategy(SyncStrategy.IGNORE_SAME_KEY)
                                .wIgnoreInsert("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this));
                        break;
                    case DIRTY_DATA_SAME_KEY:
                        writerBuilder.wSyncStrategy(SyncStrategy.COLLECT_ON_UNIQUE_VIOLATION)
                                .wCollectOnUniqueViolation("true")
                                .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this));
                        break;
                    // The only append case without compare columns, and the only one that sets
                    // onlyUseExternal.
                    case NONE_KEY:
                        writerBuilder.wSyncStrategy(SyncStrategy.APPEND_INSERT)
                                .wNoPkInsert("true");
                        onlyUseExternal = true;
                        break;
                }
                break;
            }
            case INCREMENTAL: {
                IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
                writerBuilder.wSyncStrategy(SyncStrategy.MARK_WRITE)
                        .wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(DBWriterNodeUtil.getMarkField(this))
                        .wDeleteMode(writeConf.getDeleteMode())
                        .wUpdateNull(writeConf.isUpdateNull())
                        .build();
                break;
            }
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }

        // Extra properties are applied after the strategy, just before the builder is built and
        // added to the configuration as a node.
        buildExtraConfigOnParallelLoad(writerBuilder, onlyUseExternal);

        builder.addNode(writerBuilder.build());
    }

    private void buildExtraConfigOnParallelLoad(DBWriterBuilder writerBuilder, boolean onlyUseExternal) {
        if (CollectionUtil.isNotEmpty(extraWriteSqls)) {
            writerBuilder.wExtraProperty("parameter.extraWriteSqls", extraWriteSqls);
            writerBuilder.wExtraProperty("parameter.extraWriteSqlGroup", extraWriteSqlGroup);
        }
        writerBuilder.wExtraProperty(
                "parameter.stagingSchema",
                STAGING_SCHEMA
        );
        writerBuilder.wExtraProperty(
                "parameter.externalSchema",
                STAGING_SCHEMA
        );
        writerBuilder.wExtraProperty(
                "parameter.loaderStagingSchema",
                STAGING_SCHEMA
        );
        // copyProperty links parameter.loaderStagingName to parameter.externalName when
        // onlyUseExternal is true and to parameter.stagingName otherwise; useExternalAsStaging
        // below passes the same flag.
        if (onlyUseExternal) {
            writerBuilder.copyProperty("parameter.externalName", "parameter.loaderStagingName");
        } else {
            writerBuilder.copyProperty("parameter.stagingName", "parameter.loaderStagingName");
        }
        writerBuilder.wExtraProperty("parameter.useExternalAsStaging", onlyUseExternal);
        // The node id is passed as the file subdirectory; the batch transmitter is gpload here and
        // jdbc in buildExtraConfig.
        writerBuilder.wExtraProperty("parameter.fileSubDir", id);
        writerBuilder.wExtraProperty("parameter.jobPostLoader", "txSql");
        writerBuilder.wExtraProperty("parameter.batchTransmitter", "gpload");
        // 加载前关闭优化器，加载后重新打开
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(this.toConnectionName).getDialect();
        // Optimizer pre-load and post-load SQL is set only when the pooled connection's dialect is
        // DPGreenPlumDialect; any other dialect gets neither.
        if (dialect instanceof DPGreenPlumDialect) {
            DPGreenPlumDialect gpLoadDialect = (DPGreenPlumDialect) dialect;
            writerBuilder.wExtraProperty("parameter.loaderPreSql", gpLoadDialect.closeOptimizerSql());
            writerBuilder.wExtraProperty("parameter.loaderPostSql", gpLoadDialect.openOptimizerSql());
        }
        // Same mark-column rule as in buildExtraConfig.
        if (DataFlowWriteType.getByType(this.writeType) == DataFlowWriteType.INCREMENTAL) {
            IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
            // - 如果没有在前端定义关联字段，就创建一个关联字段
            if (this.fieldTransferItems.stream()
                    .filter(item -> !item.isDeleted())
                    .map(FieldTransferBean::getReadColumn)
                    .map(SqlFieldBean::getName)
                    .noneMatch(f -> f.equals(writeConf.getRelationMarkField()))) {
                writerBuilder.wExtraProperty("parameter.stageMarkColumn", generateStagingMarkColumn(id));
            }
        }
    }

    private List<String> renderSqls(List<String> sqls, List<DPParam> params) {
        // Null stays null; otherwise every statement is rendered with params, keeping order and
        // count.
        if (sqls == null) {
            return null;
        }
        return sqls.stream().map(sql -> ParamRenderUtil.renderParam(sql, params))
                .collect(Collectors.toList());
    }

    private boolean prependTruncateSqlToWriteSqls(String tSql) {
        // Null or empty extra SQL leaves both lists untouched, and the statement goes unused.
        if (CollectionUtil.isEmpty(this.extraWriteSqls)) {
            return false;
        }
        int idx = -1;
        int loadGroup = -1;
        // The loop has no break, so the last marker with a non-null group wins. Example: SQL [A,
        // @__WRITE_SQL__, B] with groups [0, 1, 2] gives idx 1 and group 1. The insert yields [A,
        // tSql, @__WRITE_SQL__, B] with groups [0, 1, 1, 2], so the delete sits in the marker's
        // group just before it.
        for (int i = 0; i < this.extraWriteSqls.size(); i++) {
            String wSql = this.extraWriteSqls.get(i);
            Integer wGroup = this.extraWriteSqlGroup.get(i);
            if ("@__WRITE_SQL__".equals(wSql) && wGroup != null) {
                idx = i;
                loadGroup = wGroup;
            }
        }

        // No marker with a group, or a marker whose group is negative, leaves the lists as they
        // were.
        if (loadGroup < 0) {
            return false;
        }

        // Both lists are changed in place and must accept inserts; the marker shifts to idx plus
        // one.
        this.extraWriteSqls.add(idx, tSql);
        this.extraWriteSqlGroup.add(idx, loadGroup);
        return true;
    }

    private String generateStagingTableName(String id, String table) {
        // An id shorter than six characters throws StringIndexOutOfBoundsException here.
        String idShort = id.substring(0, 6);
        String tableShort = table;
        // Tables longer than 43 characters are cut, so the name is at most 6 + 6 + 1 + 43 = 56
        // characters.
        if (table.length() > 43) {
            tableShort = table.substring(0, 43);
        }

        return String.format("stage_%s_%s", idShort, tableShort);
    }

    private String generateStagingMarkColumn(String id) {
        // For example, id a1b2c3d4 gives _MARK_a1b2c3; ids under six characters throw here too.
        String idShort = id.substring(0, 6);
        return "_MARK_" + idShort;
    }
}
