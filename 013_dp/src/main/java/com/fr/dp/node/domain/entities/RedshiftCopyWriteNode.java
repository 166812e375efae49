/*
 * Defines a Redshift write node. When high-speed load is on, build configures a
 * RedshiftCopyBuilder writer itself; otherwise it defers to the parent DBWriteNode build. In the
 * high-speed path the target connection name supplies both datasource and dialect, unmatched field
 * mappings are dropped from the node, and the write type with its config decides which writer
 * options are set before the node is added to the builder.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.RedshiftCopyBuilder;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.DBWriterNodeUtil;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class RedshiftCopyWriteNode extends DBWriteNode {

    /**
     * Writer name passed to RedshiftCopyBuilder.newWriter on the high-speed path.
     */
    private static final String WRITER_NAME = "redshiftcopy_writer";

    private List<String> compareColumns;

    private boolean enableHighSpeedLoad;

    private String type;


    public List<String> getCompareColumns() {
        return compareColumns;
    }

    public void setCompareColumns(List<String> compareColumns) {
        this.compareColumns = compareColumns;
    }

    public boolean isEnableHighSpeedLoad() {
        return enableHighSpeedLoad;
    }

    public void setEnableHighSpeedLoad(boolean enableHighSpeedLoad) {
        this.enableHighSpeedLoad = enableHighSpeedLoad;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        // Returns this same instance, so nothing from params is substituted into the node.
        return this;

    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Both lookups run before the branch, so they use getToConnectionName even when the parent
        // build does the writing.
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(getToConnectionName());
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(getToConnectionName()).getDialect();
        if (enableHighSpeedLoad) {
            RedshiftCopyBuilder redshiftCopyWriter = (RedshiftCopyBuilder) DBWriterNodeUtil.writer(new RedshiftCopyBuilder().newWriter(id, datasource, WRITER_NAME), this);

            // Identification joins id and target table with an underscore; for example id n1 and
            // table orders give n1_orders.
            redshiftCopyWriter.wIdentification(String.format("%s_%s", id, toTable));
            //过滤掉未成功匹配到的输出字段
            List<FieldTransferBean> fieldItemsNotNull = fieldTransferItems.stream().filter(item -> StringUtils.isNotEmpty(item.getWriteColumn().getName())).collect(Collectors.toList());
            // The node's own list is replaced, so mappings whose write column name is empty stay
            // removed for every later use of this node, not only this build.
            this.setFieldTransferItems(fieldItemsNotNull);
            // A null from getByType fails here with a NullPointerException instead of reaching the
            // switch.
            DataFlowWriteType dataFlowWriteType = Objects.requireNonNull(DataFlowWriteType.getByType(writeType));
            switch (dataFlowWriteType) {
                case DELETE_AND_WRITE:
                    // The table name is quoted by the dialect, and the truncate statement is set
                    // as pre-SQL.
                    String tableFullName = dialect.fullNameWithQuote(this.getDBTable());
                    builder.addNode(redshiftCopyWriter
                            .wPreSqls(dialect.truncateSql(tableFullName)).build());
                    break;
                case APPEND:
                    //根据选择的更新策略，配置不同的内容
                    AppendWriteConf appendWriteConf = (AppendWriteConf) writeConfig;
                    // The cast above requires writeConfig to be an AppendWriteConf; its stored
                    // strategy code is mapped to an UpdateStrategy.
                    AppendWriteConf.UpdateStrategy updateStrategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());

                    switch (updateStrategy) {
                        // Compare columns are derived from this node by DBWriterNodeUtil, and
                        // force update is set to true.
                        case UPDATE_SAME_KEY:
                            builder.addNode(redshiftCopyWriter
                                    .wCompareColumns(DBWriterNodeUtil.createCompareColumns(this))
                                    .wForceUpdate("true")
                                    .build());
                            break;
                        case NONE_KEY:
                            builder.addNode(redshiftCopyWriter
                                    .wCollectOnUniqueViolation("true")
                                    .build());
                            break;
                        // Any other strategy adds no writer node to the builder.
                        default:
                            break;
                    }
                    break;
                case INCREMENTAL:
                    // Requires writeConfig to be an IncrementalWriteConf; the delete mark column
                    // comes from DBWriterNodeUtil rather than from that config.
                    IncrementalWriteConf writeConf = (IncrementalWriteConf) writeConfig;

                    builder.addNode(redshiftCopyWriter
                            .wLogicalPrimaryKey(writeConf.getLogicalPrimaryKey())
                            .wMarkColumn(writeConf.getRelationMarkField())
                            .wMarkValueMap(writeConf.getRelationMarkValues())
                            .wDeleteMarkColumn(DBWriterNodeUtil.getMarkField(this))
                            .wDeleteMode(writeConf.getDeleteMode())
                            .wUpdateNull(writeConf.isUpdateNull()).build());
                    break;

                default:
                    // Reached for any write type outside the three handled ones; the message
                    // quotes the raw writeType.
                    throw new IllegalArgumentException(String.format("[DP] write type %s is invalid.", writeType));

            }

        } else {
            // With high-speed load off, the parent build produces the writer.
            super.build(componentId, nodes, lines, builder);
        }
    }

}
