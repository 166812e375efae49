/*
 * Picks and configures the writer for a full sync according to the target connection type.
 * createFullSyncWriterBuilder creates a type-specific write node, hands it to the matching
 * builder, and then applies the settings common to every target. buildFullSyncWriter calls build()
 * on that builder and wraps the resulting node in a CoordinateDataFlowNode.
 * isDefaultTimestampDatabase answers from a fixed set of type names.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.bean.postgres.PGTargetConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.clickhouse.ClickHouseFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.common.CommonFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.common.FullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.dorissr.DorisSRFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.gaussdb.GaussDBMmpFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.greenplum.GreenPlumFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.publicdata.PublicDatasetFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.redshift.RedshiftFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.seaboxmpp.SeaboxMppFullSyncWriterBuilder;
import com.fr.dp.develop.ri.builder.ymatrix.YMatrixMmpFullSyncWriterBuilder;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.ClickHouseCMTWriteNode;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.node.domain.entities.DorisSRDBWriteNode;
import com.fr.dp.node.domain.entities.PublicDatasetWriteNode;
import com.fr.dp.node.domain.entities.RedshiftCopyWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.postgres.GaussDBWriteNode;
import com.fr.dp.node.domain.entities.postgres.GreenPlumWriteNode;
import com.fr.dp.node.domain.entities.postgres.LoadType;
import com.fr.dp.node.domain.entities.postgres.PolardbWriteNode;
import com.fr.dp.node.domain.entities.postgres.PostgreSQLWriteNode;
import com.fr.dp.node.domain.entities.postgres.SeaboxMppWriteNode;
import com.fr.dp.node.domain.entities.postgres.YMatrixWriterNode;
import com.fr.dp.util.JsonUtil;
import com.fr.third.guava.collect.ImmutableSet;

import java.util.Set;

public class FullSyncWriterBuilderUtil {

    /**
     * Read only through isDefaultTimestampDatabase; membership is an exact, case-sensitive string
     * match.
     */
    private static final Set<String> DEFAULT_TIMESTAMP_DATABASE = ImmutableSet.of(
            "greenplum",
            "gpload",
            "gaussdb",
            "seaboxmpp"
    );

    public static CoordinateDataFlowNode buildFullSyncWriter(TargetConfigBean targetConfigBean,
                                                             PipelineTargetTableEntity targetTableEntity,
                                                             String schema, boolean logicalDeleteEnabled,
                                                             boolean addUpdateTimeStampColumnEnabled,
                                                             boolean inGroup,
                                                             TableExtraConfig tableExtraConfig, DBTable sourceDBTable) {
        CoordinateDataFlowNode coordinateDataFlowNode = new CoordinateDataFlowNode();
        // Building here leaves no chance to change the builder first; createFullSyncWriterBuilder
        // returns it unbuilt.
        DataFlowNode dataFlowNode =
                createFullSyncWriterBuilder(targetConfigBean, targetTableEntity, schema, logicalDeleteEnabled,
                        addUpdateTimeStampColumnEnabled, inGroup, tableExtraConfig, sourceDBTable).build();
        coordinateDataFlowNode.setNodeContent(dataFlowNode);
        return coordinateDataFlowNode;
    }

    public static FullSyncWriterBuilder createFullSyncWriterBuilder(TargetConfigBean targetConfigBean,
                                                                    PipelineTargetTableEntity targetTableEntity,
                                                                    String schema, boolean logicalDeleteEnabled,
                                                                    boolean addUpdateTimeStampColumnEnabled,
                                                                    boolean inGroup,
                                                                    TableExtraConfig tableExtraConfig, DBTable sourceDBTable) {
        FullSyncWriterBuilder fullSyncWriterBuilder;
        String connectionType = targetConfigBean.getConnectionType();
        // A switch on a String throws NullPointerException when the type is null; any type name
        // not listed falls to the default case with a generic DBWriteNode and the common builder.
        switch (connectionType) {
            case "clickhouse":
                fullSyncWriterBuilder = ClickHouseFullSyncWriterBuilder.newBuilder(new ClickHouseCMTWriteNode());
                break;
            case "postgresql":
                PostgreSQLWriteNode postgreSQLWriteNode = new PostgreSQLWriteNode();
                // partitionConfig is declared in this case, but all cases share the switch's
                // scope, so later cases reassign this same variable instead of declaring it; each
                // case reads it afresh from tableExtraConfig, and a null value leaves the node's
                // own partition setting untouched.
                Object partitionConfig = tableExtraConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    postgreSQLWriteNode.setPartitionConfig(partitionConfig);
                }
                fullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(postgreSQLWriteNode);
                break;
            case "greenplum":
            case "gpload":
                // Greenplum and gpload share one node that loads with COPY and one
                // Greenplum-specific builder.
                GreenPlumWriteNode greenPlumWriteNode = new GreenPlumWriteNode(LoadType.COPY);
                partitionConfig = tableExtraConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    greenPlumWriteNode.setPartitionConfig(partitionConfig);
                }
                Object distributeConfig = tableExtraConfig.getDistributeConfig();
                if (distributeConfig != null) {
                    // The distribute config is held as a plain object; serializing it to JSON and
                    // parsing it back converts it into a DistributeConfig, provided its fields map
                    // onto that class.
                    DistributeConfig config =
                            JsonUtil.parseToObject(JsonUtil.toJsonString(distributeConfig), DistributeConfig.class);
                    greenPlumWriteNode.setDistributeConfig(config);
                }
                fullSyncWriterBuilder = GreenPlumFullSyncWriterBuilder.newBuilder(greenPlumWriteNode);
                break;
            case "ymatrix":
                // YMatrix repeats the Greenplum setup, COPY loading plus optional partition and
                // distribute configs, with its own node and builder.
                YMatrixWriterNode writerNode = new YMatrixWriterNode(LoadType.COPY);
                partitionConfig = tableExtraConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    writerNode.setPartitionConfig(partitionConfig);
                }
                distributeConfig = tableExtraConfig.getDistributeConfig();
                if (distributeConfig != null) {
                    DistributeConfig config =
                            JsonUtil.parseToObject(JsonUtil.toJsonString(distributeConfig), DistributeConfig.class);
                    writerNode.setDistributeConfig(config);
                }
                fullSyncWriterBuilder = YMatrixMmpFullSyncWriterBuilder.newBuilder(writerNode);
                break;
            case "seaboxmpp":
                // SeaboxMPP takes no partition or distribute settings from tableExtraConfig here,
                // unlike the Greenplum, YMatrix and GaussDB cases.
                SeaboxMppWriteNode seaboxMppWriteNode = new SeaboxMppWriteNode(LoadType.COPY);
                fullSyncWriterBuilder = SeaboxMppFullSyncWriterBuilder.newBuilder(seaboxMppWriteNode);
                break;
            case "gaussdb":
                // GaussDB is the only case that needs the PostgreSQL-specific config bean, for its
                // load type; a bean of another class throws ClassCastException, and
                // LoadType.valueOf throws IllegalArgumentException for a name that is not a
                // LoadType constant, or NullPointerException for null.
                PGTargetConfigBean gaussdbTargetConfigBean = (PGTargetConfigBean) targetConfigBean;
                String loadType = gaussdbTargetConfigBean.getLoadType();
                GaussDBWriteNode gaussDBWriteNode = new GaussDBWriteNode(LoadType.valueOf(loadType));
                partitionConfig = tableExtraConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    gaussDBWriteNode.setPartitionConfig(partitionConfig);
                }
                distributeConfig = tableExtraConfig.getDistributeConfig();
                if (distributeConfig != null) {
                    DistributeConfig config =
                            JsonUtil.parseToObject(JsonUtil.toJsonString(distributeConfig), DistributeConfig.class);
                    gaussDBWriteNode.setDistributeConfig(config);
                }
                fullSyncWriterBuilder = GaussDBMmpFullSyncWriterBuilder.newBuilder(gaussDBWriteNode);
                break;
            case "doris":
            case "starrocks":
                // Doris and StarRocks share one node, whose table type comes from
                // tableExtraConfig.
                DorisSRDBWriteNode dorisSRDBWriteNode = new DorisSRDBWriteNode(tableExtraConfig.getTableType());
                fullSyncWriterBuilder = DorisSRFullSyncWriterBuilder.newBuilder(dorisSRDBWriteNode);
                break;
            case "redshift":
                // With high-speed load on, Redshift uses a COPY-based node and its own builder;
                // otherwise it gets the same generic writer as the default case.
                fullSyncWriterBuilder = targetConfigBean.isEnableHighSpeedLoad()
                        ? RedshiftFullSyncWriterBuilder.newBuilder(new RedshiftCopyWriteNode())
                        : CommonFullSyncWriterBuilder.newBuilder(new DBWriteNode());
                break;
            case "finepublicdataset":
                fullSyncWriterBuilder = PublicDatasetFullSyncWriterBuilder.newBuilder(new PublicDatasetWriteNode());
                break;
            case "polardbpostgresql":
                // PolarDB for PostgreSQL takes only the partition config, like plain PostgreSQL,
                // and uses the common builder.
                PolardbWriteNode polardbWriteNode = new PolardbWriteNode();
                partitionConfig = tableExtraConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    polardbWriteNode.setPartitionConfig(partitionConfig);
                }
                fullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(polardbWriteNode);
                break;
            default:
                fullSyncWriterBuilder = CommonFullSyncWriterBuilder.newBuilder(new DBWriteNode());
        }
        // Whatever node was chosen, every builder receives the same common settings, with the
        // database name taken from the target config bean; the builder is returned without calling
        // build().
        return fullSyncWriterBuilder.targetConfigBean(targetConfigBean)
                .pipelineTargetTableEntity(targetTableEntity)
                .schema(schema)
                .inGroup(inGroup)
                .sourceDBTable(sourceDBTable)
                .database(targetConfigBean.getDatabase())
                .logicalDeleteEnabled(logicalDeleteEnabled)
                .addUpdateTimeStampColumnEnabled(addUpdateTimeStampColumnEnabled)
                .tableExtraConfig(tableExtraConfig);
    }

    /**
     * True only for greenplum, gpload, gaussdb and seaboxmpp; null or any other spelling gives
     * false.
     */
    public static boolean isDefaultTimestampDatabase(String connType) {
        return DEFAULT_TIMESTAMP_DATABASE.contains(connType);
    }
}
