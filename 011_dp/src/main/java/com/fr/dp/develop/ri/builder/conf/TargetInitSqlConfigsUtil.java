/*
 * Produces one Configuration per target table, each tagged with "targetTableId", for
 * RealtimeWriterBuilderUtil to use as that table's original writer config. A table in TABLE_EXIST
 * mode gets only the optional add-column SQL statements for the timestamp, logical-delete and
 * schema/table columns, plus the timestamp default flag and the serialized TableExtraConfig. Any
 * other mode gets a full-sync writer node wrapped in a data-sync job. The parameter section of
 * that job's writer step becomes the table's configuration. The output follows the order of
 * targetTableEntities.
 */
package com.fr.dp.develop.ri.builder.conf;

import com.fr.dp.component.domain.entities.DataSyncComponent;
import com.fr.dp.conf.bean.SourceChangeStrategy;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.develop.ri.builder.common.FullSyncWriterBuilder;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.infrastructure.conf.DataFlowConfCreator;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TargetInitSqlConfigsUtil {

    public static List<Configuration> buildWriterInitConf(PipelineConfigEntity configEntity,
                                                                 List<PipelineTargetTableEntity> targetTableEntities,
                                                                 Map<String, TableExtraConfig> tableAdvancedConfigMap,
                                                                 Set<String> targetId2GroupSet) {
        TargetConfigBean targetConfigBean = configEntity.getTargetConfig();
        boolean addUpdateTimeStampColumnEnabled = Boolean.TRUE.equals(targetConfigBean.getAddUpdateTimestampColumn());
        // Deletes are treated as logical only for the LOGICAL_DELETE strategy; the same rule is
        // used when building the realtime writer.
        boolean logicalDeleteEnabled = targetConfigBean.getSourceChangeStrategy().getSourceDeleteData().equals(SourceChangeStrategy.SourceDeleteDataStrategy.LOGICAL_DELETE);
        String schema = targetConfigBean.getSchema();
        if (StringUtils.isEmpty(schema)) {
            schema = ConnectionSchemaUtil.getConnectionSchema(targetConfigBean.getConnectionType(), targetConfigBean.getConnectionName());
        }

        DBTable emptyDBTable = DBTable.ofDBTable("", "", "");
        List<Configuration> configurations = new ArrayList<>();
        for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
            TableExtraConfig tableExtraConfig = tableAdvancedConfigMap.get(targetTableEntity.getId());
            // Unlike the realtime builder, which tests source table ids, group membership here is
            // tested against the target table id.
            boolean isGroupTarget = targetId2GroupSet.contains(targetTableEntity.getId());
            if (targetTableEntity.getToTableMode() == ToTableMode.TABLE_EXIST) {
                FullSyncWriterBuilder fullSyncWriterBuilder = FullSyncWriterBuilderUtil.createFullSyncWriterBuilder(targetConfigBean,
                        targetTableEntity, schema, logicalDeleteEnabled, addUpdateTimeStampColumnEnabled, isGroupTarget, tableExtraConfig, emptyDBTable);
                // The built writer itself is discarded; the builder is kept only to read the
                // optional add-column statements below.
                fullSyncWriterBuilder.build();
                Configuration configuration = Configuration.newDefault();
                // An absent statement leaves its key unset rather than storing an empty value.
                fullSyncWriterBuilder.getAddTimestampColumnSql().ifPresent(sql -> configuration.set("addTimestampColumnSql", sql));
                fullSyncWriterBuilder.getAddLogicalDeleteColumnSql().ifPresent(sql -> configuration.set("addLogicalDeleteColumnSql", sql));
                fullSyncWriterBuilder.getAddSchemaTableColumnSql().ifPresent(sql -> configuration.set("addSchemaTableColumnSql", sql));
                configuration.set("timestampColumnHasDefaultVal", FullSyncWriterBuilderUtil.isDefaultTimestampDatabase(targetConfigBean.getConnectionType()));
                // The TableExtraConfig is stored as a JSON string, not as a nested configuration.
                configuration.set("tableExtraConfig", JsonUtil.toJsonString(tableExtraConfig));
                configuration.set("targetTableId", targetTableEntity.getId());
                configurations.add(configuration);
            } else {
                CoordinateDataFlowNode coordinateDataFlowNode = FullSyncWriterBuilderUtil.buildFullSyncWriter(targetConfigBean,
                        targetTableEntity, schema, logicalDeleteEnabled, addUpdateTimeStampColumnEnabled, isGroupTarget, tableExtraConfig, emptyDBTable);
                DataSyncComponent dataSyncComponent = new DataSyncComponent();
                dataSyncComponent.setWriter(coordinateDataFlowNode);
                // The job key is "<pipeline config id>-<DBTable>", so repeated calls for the same
                // pipeline and target table reuse the existing job id.
                int jobId = DataFlowConfCreator.addOrReturnExistJobId(String.format("%s-%s", configEntity.getId(), DBTable.ofDBTable(targetTableEntity.getDatabase(), targetTableEntity.getSchema(), targetTableEntity.getTable())));
                // The execute configuration wraps a single node content, the writer node built
                // above.
                Configuration executeConf = DataFlowConfCreator.createExecuteConf(jobId, null, dataSyncComponent.getId(),
                        new ArrayList<>(Collections.singletonList(dataSyncComponent.getWriter().getNodeContent())), Collections.emptyList());
                // The writer parameters are found at job.content[0].step by matching the step type
                // to the WRITER plugin type. findAny().get() therefore requires such a step to
                // exist.
                Configuration job = executeConf.getConfiguration("job");
                // writer step parameters of the generated job
                Configuration originalConfig = job == null ? null : job.getListConfiguration("content").get(0).getListConfiguration("step")
                        .stream().filter(conf -> Objects.equals(conf.getString("type"), PluginType.WRITER.type())).findAny().get().getConfiguration("parameter");
                // The tag is the key RealtimeWriterBuilderUtil uses to match this configuration
                // back to its target table.
                originalConfig.set("targetTableId", targetTableEntity.getId());
                configurations.add(originalConfig);
            }
        }
        return configurations;
    }
}
