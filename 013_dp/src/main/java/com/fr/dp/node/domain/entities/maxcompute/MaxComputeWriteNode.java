/*
 * Turns a MaxCompute write node into a writer configuration. check validates that static partition
 * fields carry values. build derives insertType from the partition methods. It then picks the
 * tunnel writer when the target connection has a non-default tunnelEndpoint property, and the JDBC
 * writer otherwise. Either path adds one writer node for DELETE_AND_WRITE, or for APPEND with
 * NONE_KEY, and throws for every other combination. insertType is set only in build, so the two
 * private build paths depend on build running first; render produces a copy with parameters
 * substituted into partition values.
 */
package com.fr.dp.node.domain.entities.maxcompute;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.partition.InsertType;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.MaxComputeWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.hive.insertconf.partition.PartitionedField;
import com.fr.dp.node.domain.entities.hive.insertconf.partition.PartitionedMethod;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.file.ConnectionConfig;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * MaxCompute 写入节点
 */
public class MaxComputeWriteNode extends DBWriteNode {
    /**
     * Writer name passed to newWriter on the tunnel path; the JDBC path calls newWriter without a
     * name.
     */
    private static final String MAXCOMPUTE_TUNNEL_WRITER = "maxcompute_tunnel_writer";
    /**
     * A tunnelEndpoint equal to this value, ignoring case, is treated like an unset endpoint and
     * still selects the JDBC path.
     */
    private static final String DEFAULT_TUNNEL_ENDPOINT = "http://dt.";
    protected String type;
    /**
     * Partition fields in configured order; null or empty means an unpartitioned insert, and the
     * array is serialized to JSON for the writer.
     */
    protected PartitionedField[] partitionFields;
    /**
     * Derived by build from partitionFields rather than stored, so it is left out of JSON and
     * stays null until build runs.
     */
    @JsonIgnore
    protected InsertType insertType;

    /**
     * After the parent checks, adds one error for each STATIC partition field whose value is
     * empty. A null partitionFields is treated as having no partition fields.
     */
    @Override
    public void check(String virtualName, List<DataFlowNode> allNode, List<IDataFlowLine> allLine, BuildLog nodeBuildLog) {
        super.check(virtualName, allNode, allLine, nodeBuildLog);
        List<ValidityResult> verificationInfo = new ArrayList<>();
        Arrays.stream(partitionFields == null ? new PartitionedField[0] : partitionFields).forEach(partitionedField -> {
            if (partitionedField.getMethod().equals(PartitionedMethod.STATIC) && StringUtils.isEmpty(partitionedField.getValue())) {
                verificationInfo.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Static_Partition_Error")));
            }
        });
        // The collected errors, possibly none, are passed with this node's name to the build log
        // after the parent's checks have run.
        NodeCheckUtils.buildErrorLogOfSubNode(verificationInfo, getName(), nodeBuildLog);
    }

    /**
     * Must run before buildTunnel or buildJDBC, which read insertType. The path is chosen from the
     * target connection's properties: an empty tunnelEndpoint, or one equal to
     * DEFAULT_TUNNEL_ENDPOINT in any letter case, goes to buildJDBC, and any other value goes to
     * buildTunnel.
     */
    @Override
    public void build(String virtualName, List<DataFlowNode> allNodes, List<IDataFlowLine> allLines, ConfigurationBuilder builder) {
        // 根据配置的分区字段和分区模式确定插入的方式 TODO 目前只处理了完全静态或完全动态的情形
        if (ArrayUtils.isEmpty(partitionFields)) {
            // ArrayUtils.isEmpty is true for both a null and a zero-length array, so both lead
            // here.
            insertType = InsertType.NONE_PARTITION;
        } else {
            // For example, [STATIC, STATIC] gives STATIC_PARTITION and [DYNAMIC] gives
            // DYNAMIC_PARTITION. A mix such as [STATIC, DYNAMIC] matches neither branch and is
            // rejected.
            int staticPartitionCount = (int) Arrays.stream(partitionFields).filter(partitionedField -> partitionedField.getMethod() == PartitionedMethod.STATIC).count();
            int dynamicPartitionCount = (int) Arrays.stream(partitionFields).filter(partitionedField -> partitionedField.getMethod() == PartitionedMethod.DYNAMIC).count();
            // A field whose method is null counts toward neither total, so any such field also
            // ends in the exception; a single valid field is always fully static or fully dynamic.
            if (staticPartitionCount == partitionFields.length) {
                insertType = InsertType.STATIC_PARTITION;
            } else if (dynamicPartitionCount == partitionFields.length) {
                insertType = InsertType.DYNAMIC_PARTITION;
            } else {
                throw new IllegalArgumentException("[DP] mixed static and dynamic partition methods are not supported.");
            }
        }
        RdbmsDatasource ds = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(toConnectionName);
        // The same connection name resolves both the datasource and the stored connection; the
        // cast requires a JDBC connection and fails with ClassCastException otherwise.
        JDBCDatabaseConnection conn = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(toConnectionName);
        String tunnelEndpoint = conn.getProperties().get("tunnelEndpoint");

        if (StringUtils.isNotEmpty(tunnelEndpoint) && !StringUtils.equalsIgnoreCase(tunnelEndpoint, DEFAULT_TUNNEL_ENDPOINT)) {
            buildTunnel(ds, builder);
        } else {
            buildJDBC(ds, builder);
        }
    }

    private void buildTunnel(RdbmsDatasource ds, ConfigurationBuilder builder) {
        MaxComputeWriterBuilder maxComputeWriterBuilder = (MaxComputeWriterBuilder) DBWriterNodeUtil.writer(new MaxComputeWriterBuilder().newWriter(id, ds, MAXCOMPUTE_TUNNEL_WRITER), this);
        // Items whose write column has no name are dropped from the node's own list; unlike
        // buildJDBC, deleted items are kept and no copy of the original list is passed to the
        // writer.
        fieldTransferItems = fieldTransferItems.stream().filter(fieldTransferBean -> StringUtils.isNotEmpty(fieldTransferBean.getWriteColumn().getName())).collect(Collectors.toList());

        Configuration config = Configuration.from(JsonUtil.toJsonString(partitionFields));
        // insertType.name() gives the writer the enum constant name, for example STATIC_PARTITION.
        maxComputeWriterBuilder.wPartitionedFields(config).wPartitionedType(insertType.name());


        // requireNonNull makes an unrecognized writeType fail with NullPointerException instead of
        // reaching the default branch.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                maxComputeWriterBuilder.wTruncateAndWrite(true);
                builder.addNode(maxComputeWriterBuilder.build());
                break;
            case APPEND:
                // For APPEND, writeConfig must be an AppendWriteConf; any other type fails the
                // cast.
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy type = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                maxComputeWriterBuilder.wTruncateAndWrite(false);
                maxComputeWriterBuilder.wLogicalPrimaryKey(appendWriteConf.getLogicalPrimaryKey());
                // Only NONE_KEY produces a node; the keyed strategies are rejected with
                // IllegalArgumentException, and a null strategy from getByType throws
                // NullPointerException at this switch.
                switch (type) {
                    case NONE_KEY:
                        builder.addNode(maxComputeWriterBuilder.build());
                        break;
                    case UPDATE_SAME_KEY:
                    case DIRTY_DATA_SAME_KEY:
                    case IGNORE_SAME_KEY:
                    default:
                        throw new IllegalArgumentException("[DP] update strategy " + type + " is invalid.");
                }
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
    }

    private void buildJDBC(RdbmsDatasource ds, ConfigurationBuilder builder) {
        // The unfiltered list is copied before fieldTransferItems is reassigned, so the writer
        // still receives every original item, deleted ones included.
        List<FieldTransferBean> originFields = new ArrayList<>(fieldTransferItems);

        // 过滤掉已删除的字段和未设置写入列名的字段
        fieldTransferItems = fieldTransferItems.stream().filter(i -> !i.isDeleted()).filter(fieldTransferBean -> StringUtils.isNotEmpty(fieldTransferBean.getWriteColumn().getName())).collect(Collectors.toList());
        MaxComputeWriterBuilder maxComputeWriterBuilder = (MaxComputeWriterBuilder) DBWriterNodeUtil.writer(new MaxComputeWriterBuilder().newWriter(id, ds), this, originFields);

        Configuration config = Configuration.from(JsonUtil.toJsonString(partitionFields));
        // The dialect is used only by the DELETE_AND_WRITE branch to build the truncate
        // configuration.
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(toConnectionName).getDialect();
        maxComputeWriterBuilder.wPartitionedFields(config).wPartitionedType(insertType.name());


        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                // Truncate settings are added before build so they are part of the built writer
                // node.
                buildTruncateSqlConfig(maxComputeWriterBuilder, dialect);
                maxComputeWriterBuilder.wTruncateAndWrite(true);
                builder.addNode(maxComputeWriterBuilder.build());
                break;
            case APPEND:
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy type = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                // Unlike the tunnel path, wTruncateAndWrite is not set here for APPEND.
                maxComputeWriterBuilder.wLogicalPrimaryKey(appendWriteConf.getLogicalPrimaryKey());
                switch (type) {
                    case NONE_KEY:
                        builder.addNode(maxComputeWriterBuilder.build());
                        break;
                    case UPDATE_SAME_KEY:
                    case DIRTY_DATA_SAME_KEY:
                    case IGNORE_SAME_KEY:
                    default:
                        throw new IllegalArgumentException("[DP] update strategy " + type + " is invalid.");
                }
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
    }


    /**
     * Renders parameters into a new node and into each partition value, changing this node's
     * PartitionedField objects in place, and returns the new node. No partition value is rendered
     * when partitionFields is null.
     */
    @Override
    public DBWriteNode render(List<DPParam> params) {

        MaxComputeWriteNode node = new MaxComputeWriteNode();
        renderParams(node, params);
        // type is copied as is, without parameter rendering.
        node.setType(type);
        if (partitionFields != null) {
            Arrays.stream(partitionFields).forEach(partitionedField -> {
                partitionedField.setValue(ParamRenderUtil.renderParam(partitionedField.getValue(), params));
            });
            // The new node shares this node's array, so both see the rendered values.
            node.setPartitionFields(partitionFields);
        }

        return node;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PartitionedField[] getPartitionFields() {
        return partitionFields;
    }

    public void setPartitionFields(PartitionedField[] partitionFields) {
        this.partitionFields = partitionFields;
    }
}
