/*
 * Extends the relational write node so that writing goes through a stage writer. buildExtraConfig
 * picks that writer by datasource type and hands the builder the extra write SQLs, their group
 * numbers, a staging table name and the loader and transmitter kinds. When the target dialect
 * supports transactions, buildTruncateSqlConfig does not use the parent's truncate setting;
 * instead it inserts a delete statement into this node's own extra SQL list, just before the
 * "@__WRITE_SQL__" marker. That list is shared state, so the delete reaches the builder only if
 * buildTruncateSqlConfig runs before buildExtraConfig on the same node.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.integration.configuration.writer.DBWriterBuilder;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class DBWriteNodeWithTransaction extends DBWriteNode {

    /**
     * Both the plain and the transactional key of each supported pair map to one writer name, so
     * either spelling finds the same writer; for a pair (a, b), both a and b map to
     * "a_stage_writer". The map is filled once, when the class is loaded.
     */
    private static final Map<String, String> stageWriterMap = new ConcurrentHashMap<>();
    /**
     * Parallel to extraWriteSqlGroup: the group at index i belongs to the SQL at index i.
     * prependTruncateSqlToWriteSqls reads both lists by the same index, so the group list must be
     * at least as long as this one.
     */
    protected List<String> extraWriteSqls;
    protected List<Integer> extraWriteSqlGroup;

    static {
        DatasourceType.INSTANCE.getSupportTxDatasourceTypeMap().forEach((ds, dsTx) -> {
            String writerName = ds + "_stage_writer";
            stageWriterMap.put(ds, writerName);
            stageWriterMap.put(dsTx, writerName);
        });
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
        DBWriteNodeWithTransaction node = new DBWriteNodeWithTransaction();
        this.renderParams(node, params);
        // The extra SQLs are carried over only when non-empty; otherwise both lists stay null on
        // the rendered node.
        if (CollectionUtil.isNotEmpty(extraWriteSqls)) {
            node.setExtraWriteSqls(renderSqls(extraWriteSqls, params));
            // The group list is copied, so a later insertion by prependTruncateSqlToWriteSqls on
            // the rendered node leaves this node's list unchanged.
            node.setExtraWriteSqlGroup(extraWriteSqlGroup == null ? null : new ArrayList<>(extraWriteSqlGroup));
        }
        return node;
    }

    @Override
    public DataFlowNode renderOnPreview(List<DPParam> params) {
        // Preview rendering drops the extra write SQLs, so previews never run them.
        DBWriteNodeWithTransaction node = new DBWriteNodeWithTransaction();
        this.renderParams(node, params);
        return node;
    }

    @Override
    protected void buildTruncateSqlConfig(DBWriterBuilder writerBuilder, DPDialect dialect) {
        if (dialect.isSupportTransactions()) {
            // 事务场景下，清库sql改为加到写入sql前面
            String tableFullName = dialect.fullNameWithQuote(getDBTable());
            // Empty condition and value collections give a delete over the whole table.
            String tSql = dialect.deleteTemplate(Collections.emptyList(), Collections.emptyMap(), tableFullName);
            // This changes this node's lists, so each call adds one more delete before the marker.
            prependTruncateSqlToWriteSqls(tSql);
        } else {
            super.buildTruncateSqlConfig(writerBuilder, dialect);
        }
    }

    @Override
    protected void buildExtraConfig(DBWriterBuilder writerBuilder) {
        String writerName = stageWriterMap.get(datasourceType());
        // Types missing from stageWriterMap fail here, before anything else is set on the builder.
        if (StringUtils.isEmpty(writerName)) {
            throw new IllegalArgumentException("No stage writer found for datasource type: " + datasourceType());
        }
        writerBuilder.wWriterName(writerName);
        if (CollectionUtil.isNotEmpty(extraWriteSqls)) {
            writerBuilder.wExtraProperty("parameter.extraWriteSqls", extraWriteSqls);
            writerBuilder.wExtraProperty("parameter.extraWriteSqlGroup", extraWriteSqlGroup);
        }
        // Dots in the target name become underscores, e.g. id "abcdef99" and toTable "sch.orders"
        // give "stage_abcdef_sch_orders".
        String stagingName = generateStagingTableName(id, toTable.replace(".", "_"));
        // stageWriter的stagingName
        writerBuilder.wExtraProperty("parameter.stagingName", stagingName);
        // jobPostLoader的loaderStagingName
        writerBuilder.wExtraProperty("parameter.loaderStagingName", stagingName);
        // The loader kind follows the target connection's own dialect: "txSql" when it supports
        // transactions, "sql" otherwise.
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(getToConnectionName());
        DPDialect dpDialect = connection.getDialect();
        if (dpDialect.isSupportTransactions()) {
            writerBuilder.wExtraProperty("parameter.jobPostLoader", "txSql");
        } else {
            writerBuilder.wExtraProperty("parameter.jobPostLoader", "sql");
        }

        writerBuilder.wExtraProperty("parameter.batchTransmitter", "jdbc");

        if (DataFlowWriteType.getByType(writeType) == DataFlowWriteType.INCREMENTAL) {
            // The cast assumes that an incremental write type always comes with an
            // IncrementalWriteConf.
            IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;
            // 增量模式下，如果标记字段本身没有被映射，则额外映射一个标记字段
            if (fieldTransferItems.stream().filter(item -> !item.isDeleted()).map(FieldTransferBean::getReadColumn)
                    .map(SqlFieldBean::getName)
                    .noneMatch(f -> f.equals(writeConf.getRelationMarkField()))) {
                // The extra mark column is added only when no undeleted mapping reads the relation
                // mark field; it is named from the first six characters of the id.
                writerBuilder.wExtraProperty("parameter.stageMarkColumn", generateStagingMarkColumn(id));
            }
        }
    }


    @Override
    public String compatibleDatasourceTypeForCheck() {
        return DatasourceType.INSTANCE.getCompatibleDatasourceType(datasourceType());
    }

    private List<String> renderSqls(List<String> sqls, List<DPParam> params) {
        // A null list stays null, while an empty list gives an empty list; each SQL is rendered in
        // order.
        if (sqls == null) {
            return null;
        }
        return sqls.stream().map(sql -> ParamRenderUtil.renderParam(sql, params)).collect(Collectors.toList());
    }

    /**
     * 事务场景，清库sql加到写入sql前面
     * 已指定extraWriteSqls时，插入到其中"@__WRITE_SQL__"的位置之前
     */
    private void prependTruncateSqlToWriteSqls(String tSql) {
        // With no extra SQLs, a new pair of lists [delete, marker] with groups [1, 1] is built, so
        // the parent's truncate setting is not needed.
        if (CollectionUtil.isEmpty(extraWriteSqls)) {
            extraWriteSqls = new ArrayList<>();
            extraWriteSqlGroup = new ArrayList<>();
            extraWriteSqls.add(tSql);
            extraWriteSqls.add("@__WRITE_SQL__");
            extraWriteSqlGroup.add(1);
            extraWriteSqlGroup.add(1);
            return;
        }
        int idx = -1;
        int loadGroup = -1;
        // The scan does not stop at the first match, so the last marker with a non-null group
        // wins.
        for (int i = 0; i < extraWriteSqls.size(); i++) {
            String wSql = extraWriteSqls.get(i);
            Integer wGroup = extraWriteSqlGroup.get(i);
            if ("@__WRITE_SQL__".equals(wSql) && wGroup != null) {
                idx = i;
                loadGroup = wGroup;
            }
        }
        // This throws when no marker has a group, or when the marker's group is negative.
        if (loadGroup < 0) {
            throw new IllegalArgumentException("[DP] extra write sqls are invalid.");
        }
        // For example, SQLs [A, @__WRITE_SQL__, B] with groups [1, 2, 2] become [A, delete,
        // @__WRITE_SQL__, B] with groups [1, 2, 2, 2], so the delete runs in the marker's group.
        extraWriteSqls.add(idx, tSql);
        extraWriteSqlGroup.add(idx, loadGroup);
    }

    /**
     * id needs at least 6 characters or substring throws. Names longer than 13 characters are
     * cut to 13. Others stay whole.
     */
    private String generateStagingTableName(String id, String table) {
        String idShort = id.substring(0, 6);
        String tableShort = table;
        if (table.length() > 13) {
            tableShort = table.substring(0, 13);
        }
        // For example, id "abcdef99" and table "warehouse_orders_2" (18 characters) give
        // "stage_abcdef_warehouse_ord".
        return String.format("stage_%s_%s", idShort, tableShort);
    }

    private String generateStagingMarkColumn(String id) {
        // An id shorter than six characters throws StringIndexOutOfBoundsException here.
        String idShort = id.substring(0, 6);
        return "_MARK_" + idShort;
    }
}
