/*
 * Writes to Hive-series tables that may be partitioned. check runs the parent checks and then
 * validates the partition settings. build sorts the partition fields into an InsertType and stores
 * it on the node. For unpartitioned tables it hands off to the parent build; otherwise it
 * assembles a writer configuration that knows about partitions. Subclasses supply the writer name
 * from that stored InsertType, so getWriterName depends on build having run first.
 */
package com.fr.dp.node.domain.entities.hive;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.partition.InsertType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.HiveSeriesWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.hive.insertconf.partition.PartitionedField;
import com.fr.dp.node.domain.entities.hive.insertconf.partition.PartitionedMethod;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Hive的Inceptor的分区表
 */
public abstract class AbstractHiveSeriesWriteNode
        extends DBWriteNode {

    protected String type;

    //Hive的分区表信息
    protected PartitionedField[] partitionFields;

    @JsonIgnore
    protected InsertType insertType;

    @Override
    public void check(String parsePath,
                      List<DataFlowNode> nodeList,
                      List<IDataFlowLine> lineList,
                      BuildLog nodeBuildLog) {
        // The parent checks run first; partition problems are then collected in a separate list.
        super.check(parsePath, nodeList, lineList, nodeBuildLog);
        //风险节点日志收集
        List<ValidityResult> logValidResults = new ArrayList<>();
        if (partitionFields != null) {
            // Each partition field is checked on its own, so two static fields with empty values
            // add two errors.
            Arrays.stream(partitionFields).forEach(partitionedField -> {
                //静态分区值不能为空
                if (partitionedField.getMethod().equals(PartitionedMethod.STATIC)
                        && StringUtils.isEmpty(partitionedField.getValue())) {
                    logValidResults.add(ValidityResult.ofFalse(
                            DevCheckUtils.getLocal("FDL_DataDev_Executor_Static_Partition_Error")));
                }
                //动态分区字段不能被删除
                if (partitionedField.getMethod().equals(PartitionedMethod.DYNAMIC)) {
                    // For a dynamic partition, each transfer item whose write column name equals
                    // the partition name is inspected, and every deleted match adds one error.
                    fieldTransferItems.forEach(fieldTransferBean -> {
                        if (fieldTransferBean.getWriteColumn().getName().equals(partitionedField.getName())) {
                            if (fieldTransferBean.isDeleted()) {
                                logValidResults.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Executor_Dynamic_Partition_Error")));
                            }
                        }
                    });
                }
            });
        }
        // The partition results are reported under this node's name in the same build log the
        // parent check received.
        NodeCheckUtils.buildErrorLogOfSubNode(logValidResults, this.getName(), nodeBuildLog);
    }

    @Override
    public void build(String flowParsePath,
                      List<DataFlowNode> nodeList,
                      List<IDataFlowLine> lineList,
                      ConfigurationBuilder configurationBuilder) {
        //判断是否是静态分区，是否是动态分区，混合分区
        if (partitionFields == null || partitionFields.length == 0) {
            // Null or empty partition fields mean a plain write through the parent build.
            insertType = InsertType.NONE_PARTITION;
        } else {
            // Example: with three fields, two STATIC and one DYNAMIC, staticCount is 2 and
            // dynamicCount is 1. Neither equals 3, so the result is MIXED_PARTITION, while three
            // STATIC fields would give STATIC_PARTITION.
            int staticCount = (int) Arrays.stream(partitionFields)
                    .filter(field -> field.getMethod() == PartitionedMethod.STATIC).count();
            int dynamicCount = (int) Arrays.stream(partitionFields)
                    .filter(field -> field.getMethod() == PartitionedMethod.DYNAMIC).count();
            if (staticCount == partitionFields.length) {
                insertType = InsertType.STATIC_PARTITION;
            } else if (dynamicCount == partitionFields.length) {
                insertType = InsertType.DYNAMIC_PARTITION;
            } else {
                insertType = InsertType.MIXED_PARTITION;
            }
        }

        // The classification above must come first, because buildPartitioned passes insertType to
        // the writer and getWriterName switches on it.
        switch (insertType) {
            case STATIC_PARTITION:
            case MIXED_PARTITION:
            case DYNAMIC_PARTITION:
                buildPartitioned(flowParsePath, nodeList, lineList, configurationBuilder);
                break;
            case NONE_PARTITION:
            default:
                super.build(flowParsePath, nodeList, lineList, configurationBuilder);
        }
    }

    private void buildPartitioned(String flowParsePath,
                                  List<DataFlowNode> nodeList,
                                  List<IDataFlowLine> lineList,
                                  ConfigurationBuilder configurationBuilder) {
        // The datasource here and the dialect below both come from the pooled connection looked up
        // by toConnectionName.
        RdbmsDatasource connection =
                DPConnectionPool.getRdbmsConnection(toConnectionName).getDatasource();
        // Drops mappings whose write column has no name and stores the filtered list back on the
        // node, so every later use of fieldTransferItems sees only named write columns.
        fieldTransferItems = fieldTransferItems.stream()
                .filter(fieldTransferBean -> StringUtils.isNotEmpty(fieldTransferBean.getWriteColumn().getName()))
                .collect(Collectors.toList());

        DPDialect dialect = DPConnectionPool.getRdbmsConnection(toConnectionName).getDialect();

        // The writer starts from this node's id, the target datasource and the subclass writer
        // name. It is then passed with this node through DBWriterNodeUtil.writer, and the result
        // is cast back to HiveSeriesWriterBuilder.
        HiveSeriesWriterBuilder builder = (HiveSeriesWriterBuilder) DBWriterNodeUtil.writer(
                        new HiveSeriesWriterBuilder().newWriter(id, connection, getWriterName()),
                        this);

        // Partition fields reach the writer as JSON parsed into a Configuration, and the partition
        // type is the enum name, e.g. "MIXED_PARTITION".
        Configuration configuration = Configuration.from(JsonUtil.toJsonString(partitionFields));
        builder.wPartitionedFields(configuration)
                .wPartitionedType(insertType.name());

        // If getByType yields null, requireNonNull throws NullPointerException instead of reaching
        // the default branch.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(writeType))) {
            case DELETE_AND_WRITE:
                // Delete-and-write truncates the table through a pre-SQL built on the quoted full
                // table name and flags the writer as truncate-and-write.
                String quoteTableName = dialect.fullNameWithQuote(getDBTable());
                builder.wPreSqls(dialect.truncateSql(quoteTableName));
                builder.wTruncateAndWrite(true);
                configurationBuilder.addNode(builder.build());
                break;
            case APPEND:
                // Append expects writeConfig to be an AppendWriteConf and passes its logical
                // primary key on to the writer.
                AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                AppendWriteConf.UpdateStrategy strategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                builder.wLogicalPrimaryKey(appendWriteConf.getLogicalPrimaryKey());
                //分区表追加写入只支持无主键策略
                switch (Objects.requireNonNull(strategy)) {
                    case NONE_KEY:
                        configurationBuilder.addNode(builder.build());
                        break;
                    // Any strategy other than NONE_KEY throws IllegalArgumentException, and a null
                    // strategy fails earlier in requireNonNull.
                    default:
                        throw new IllegalArgumentException("[DP] update strategy " + strategy + " is invalid.");
                }
                break;
            default:
                throw new IllegalArgumentException("[DP] write type " + writeType + " is invalid.");
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It reads insertType,
     * so it must only be called once build has set that field.
     */
    abstract String getWriterName();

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
