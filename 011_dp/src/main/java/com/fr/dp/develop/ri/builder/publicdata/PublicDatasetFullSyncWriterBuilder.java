/*
 * Turns a pipeline target table into a public-dataset write node that does a full
 * delete-and-rewrite into the Polars data lake engine. The setters store their inputs in fields,
 * and `build()` reads only the target config and target table entity, so both must be set before
 * it is called. `build()` fills in and returns the same node instance that was handed to
 * `newBuilder`, rather than a new one. None of the column-DDL getters produce SQL for this target.
 */
package com.fr.dp.develop.ri.builder.publicdata;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.develop.ri.builder.common.FullSyncWriterBuilder;
import com.fr.dp.integration.core.util.TableExtraConfig;
import com.fr.dp.node.domain.entities.PublicDatasetWriteNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.domain.valueobjects.EngineType;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class PublicDatasetFullSyncWriterBuilder implements FullSyncWriterBuilder {
    /**
     * The node passed to `newBuilder`; `build()` mutates it in place, so calling `build()` twice
     * rewrites the same object.
     */
    private PublicDatasetWriteNode publicDatasetWriteNode;
    private TargetConfigBean targetConfigBean;
    private PipelineTargetTableEntity targetTableEntity;
    private String schema;
    private String database;
    private Boolean inGroup;
    private DBTable sourceDBTable;
    private TableExtraConfig tableExtraConfig;

    /**
     * Use this factory instead of the constructor: without it `publicDatasetWriteNode` stays null
     * and `build()` fails when it sets the id.
     */
    public static PublicDatasetFullSyncWriterBuilder newBuilder(PublicDatasetWriteNode publicDatasetWriteNode) {
        PublicDatasetFullSyncWriterBuilder publicDatasetFullSyncWriterBuilder = new PublicDatasetFullSyncWriterBuilder();
        publicDatasetFullSyncWriterBuilder.publicDatasetWriteNode = publicDatasetWriteNode;
        return publicDatasetFullSyncWriterBuilder;
    }

    /**
     * The three column-SQL getters all return empty, so callers run no extra ALTER/DDL step for a
     * public dataset target.
     */
    @Override
    public Optional<String> getAddTimestampColumnSql() {
        return Optional.empty();
    }

    @Override
    public Optional<String> getAddLogicalDeleteColumnSql() {
        return Optional.empty();
    }

    @Override
    public Optional<String> getAddSchemaTableColumnSql() {
        return Optional.empty();
    }

    @Override
    public FullSyncWriterBuilder targetConfigBean(TargetConfigBean targetConfigBean) {
        this.targetConfigBean = targetConfigBean;
        return this;
    }

    @Override
    public FullSyncWriterBuilder pipelineTargetTableEntity(PipelineTargetTableEntity targetTableEntity) {
        this.targetTableEntity = targetTableEntity;
        return this;
    }

    @Override
    public FullSyncWriterBuilder schema(String schema) {
        this.schema = schema;
        return this;
    }

    @Override
    public FullSyncWriterBuilder database(String database) {
        this.database = database;
        return this;
    }

    /**
     * The flag is not stored, so it has no effect on the node that `build()` produces.
     */
    @Override
    public FullSyncWriterBuilder logicalDeleteEnabled(Boolean logicalDeleteEnabled) {
        return this;
    }

    @Override
    public FullSyncWriterBuilder addUpdateTimeStampColumnEnabled(Boolean addUpdateTimeStampColumnEnabled) {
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

    @Override
    public DataFlowNode build() {
        // The datasource is looked up by the target connection name only to copy its type onto the
        // node further down.
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDbName(targetConfigBean.getConnectionName());
        // Only columns passing `columnValid` become transfer items, so a table with no valid
        // columns yields an empty mapping list. Each item reads by source column name and writes
        // using the pipeline column bean itself.
        List<FieldTransferBean> transferBeans = targetTableEntity.getColumns().stream().filter(PipelineColumnBean::columnValid).map(column -> {
            FieldTransferBean fieldTransferBean = new FieldTransferBean();
            SqlFieldBean reader = new SqlFieldBean();
            reader.setName(column.getSourceColumnName());
            fieldTransferBean.setReadColumn(reader);
            fieldTransferBean.setWriteColumn(column);
            return fieldTransferBean;
        }).collect(Collectors.toList());

        // The id is derived from the target table entity, e.g. an entity id of 42 gives
        // "PipelineTargetTableV1_42", so the same table always maps to the same node id.
        publicDatasetWriteNode.setId("PipelineTargetTableV1_" + targetTableEntity.getId());
        publicDatasetWriteNode.setToWriteEngineType(EngineType.POLARS_DATA_LAKE.getType());
        // Full sync clears the target and then writes, instead of merging with existing rows.
        publicDatasetWriteNode.setWriteType(DataFlowWriteType.DELETE_AND_WRITE.getType());
        publicDatasetWriteNode.setFieldTransferItems(transferBeans);
        publicDatasetWriteNode.setToTableMode(0);
        publicDatasetWriteNode.setToConnectionName(targetConfigBean.getConnectionName());
        publicDatasetWriteNode.setToDatasourceType(datasource.dsType());
        // The node's target table id is taken from the entity's table value.
        publicDatasetWriteNode.setToTableId(targetTableEntity.getTable());
        return publicDatasetWriteNode;
    }
}
