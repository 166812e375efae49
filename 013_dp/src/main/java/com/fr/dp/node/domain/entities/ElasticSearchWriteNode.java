/*
 * Output node that writes rows into an Elasticsearch index through a named connection. check
 * collects the id, data source, index name, field mapping and write-config errors and logs them
 * once under the node name. render copies the node only for incremental writes, rendering the
 * relation mark values with params. build turns the field mappings and the write type into an
 * Elasticsearch writer configuration, choosing a sync strategy per write type and append update
 * strategy. Previews of target fields and field mappings get executors of their own; other preview
 * types go to the parent.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.ElasticSearchWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.ElasticSearchFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ElasticSearchTargetFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ElasticSearchWriterPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ElasticSearchWriteNode extends AbstractOutputNode implements DataConnectionProvider {
    private String toDatasourceType;
    private String connectionName;
    private String indexName;
    /**
     * Passed unchanged to the writer builder; no value is interpreted in this class.
     */
    private int indexMode;
    private WriteConf writeConfig;
    /**
     * Numeric code resolved through DataFlowWriteType in build; Jackson also reads it as the
     * property that picks the writeConfig subclass.
     */
    private int writeType;

    @Override
    public String datasourceType() {
        return this.toDatasourceType;
    }

    @Override
    public String connectionName() {
        return this.connectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), results);
        DevCheckUtils.dataSourcesCheck(this.getToDatasourceType(), this.getConnectionName(), results);
        // A missing index name is reported with the database-check message.
        if (!DevCheckUtils.check(this.indexName)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_DBWriter_Check_Database")));
        }
        NodeCheckUtils.fieldTransferCheck(this.getWriteConfig(), this.getFieldTransferItems(), results);
        NodeCheckUtils.writeConfigCheck(this.getWriteConfig(), results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, this.getName(), nodeBuildLog);
    }

    @Override
    public AbstractDataFlowNode render(List<DPParam> params) {
        // For non-incremental configs the same instance is returned unrendered, so callers share
        // state with the original.
        if (this.writeConfig instanceof IncrementalWriteConf) {
            return renderIncremental(new ElasticSearchWriteNode(), params);
        }
        return this;
    }

    private AbstractDataFlowNode renderIncremental(ElasticSearchWriteNode node, List<DPParam> params) {
        copyOutNode(this, node);
        node.setToDatasourceType(this.toDatasourceType);
        node.setConnectionName(this.connectionName);
        node.setWriteType(this.writeType);
        node.setIndexName(this.indexName);
        node.setIndexMode(this.indexMode);
        IncrementalWriteConf writeConf = new IncrementalWriteConf();
        IncrementalWriteConf sourceWriteConf = (IncrementalWriteConf) this.writeConfig;
        writeConf.setDeleteMode(sourceWriteConf.getDeleteMode());
        writeConf.setUpdateNull(sourceWriteConf.isUpdateNull());
        writeConf.setLogicalPrimaryKey(sourceWriteConf.getLogicalPrimaryKey() == null ? null : sourceWriteConf.getLogicalPrimaryKey());
        writeConf.setRelationMarkField(sourceWriteConf.getRelationMarkField());
        Map<String, String> markValues = new HashMap<>();
        // Only the values are rendered; keys stay as they are, and a null mark-value map raises
        // NullPointerException.
        sourceWriteConf.getRelationMarkValues().forEach((k, v) -> markValues.put(k, ParamRenderUtil.renderParam(v, params)));
        writeConf.setRelationMarkValues(markValues);
        writeConf.setStartWorkflow(sourceWriteConf.isStartWorkflow());
        writeConf.setStartTrigger(sourceWriteConf.isStartTrigger());
        node.setWriteConfig(writeConf);
        return node;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The connection is looked up by name on every build.
        DPDatasource datasource = DPConnectionPool.getConnection(this.connectionName).getDatasource();
        ElasticSearchWriterBuilder esBuilder = new ElasticSearchWriterBuilder(this.getId(), datasource)
                .withIndex(this.indexName)
                .withIndexMode(this.indexMode)
                .wSourceColumns(this.fieldTransferItems.stream().filter(field -> !field.isDeleted()).map(e -> e.getReadColumn().getName()).collect(Collectors.toList()))
                .wMetaColumns(this.fieldTransferItems.stream().filter(field -> !field.isDeleted()).map(FieldTransferBean::getWriteColumn).map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn).collect(Collectors.toList()))
                .wConnName(this.connectionName);
        // An unknown write type code makes getByType return null, and requireNonNull then throws
        // before any strategy is set.
        switch (Objects.requireNonNull(DataFlowWriteType.getByType(this.writeType))) {
            case DELETE_AND_WRITE:
                esBuilder.wSyncStrategy(SyncStrategy.TRUNCATE_AND_WRITE);
                break;
            case APPEND:
                // The cast requires writeConfig to be an AppendWriteConf when the write type is
                // APPEND.
                AppendWriteConf appendWriteConf = (AppendWriteConf) this.writeConfig;
                AppendWriteConf.UpdateStrategy updateStrategy = AppendWriteConf.UpdateStrategy.getByType(appendWriteConf.getUpdateStrategy());
                // Each logical key entry is a list whose element at index 1 becomes a compare
                // column; entry ["a","b"] yields "b".
                esBuilder.wCompareColumns(appendWriteConf.getLogicalPrimaryKey().stream().map(list -> list.get(1)).collect(Collectors.toList()));
                // A null update strategy from getByType makes this switch throw
                // NullPointerException.
                switch (updateStrategy) {
                    case UPDATE_SAME_KEY:
                        esBuilder.wSyncStrategy(SyncStrategy.FORCE_UPDATE);
                        break;
                    case IGNORE_SAME_KEY:
                        esBuilder.wSyncStrategy(SyncStrategy.IGNORE_SAME_KEY);
                        break;
                    case DIRTY_DATA_SAME_KEY:
                        esBuilder.wSyncStrategy(SyncStrategy.COLLECT_ON_UNIQUE_VIOLATION);
                        break;
                    case NONE_KEY:
                        esBuilder.wSyncStrategy(SyncStrategy.APPEND_INSERT);
                        break;
                }
                break;
            case INCREMENTAL:
                IncrementalWriteConf writeConf = (IncrementalWriteConf) this.writeConfig;
                String relationMarkField = writeConf.getRelationMarkField();
                // Maps the relation mark source column to its write column name, or null when no
                // non-deleted mapping matches; a null relationMarkField raises
                // NullPointerException.
                String markFiled = this.getFieldTransferItems().stream()
                        .filter(i -> !i.isDeleted() && relationMarkField.equals(i.getReadColumn().getName())).findFirst().map(f -> f.getWriteColumn().getName()).orElse(null);
                // The mark column gets the source field name, while the delete mark column gets
                // the mapped write column name found above.
                esBuilder.wSyncStrategy(SyncStrategy.MARK_WRITE)
                        .wCompareColumns(writeConf.getLogicalPrimaryKey().stream().map(list -> list.get(1)).collect(Collectors.toList()))
                        .wMarkColumn(writeConf.getRelationMarkField())
                        .wMarkValueMap(writeConf.getRelationMarkValues())
                        .wDeleteMarkColumn(markFiled)
                        .wDeleteMode(writeConf.getDeleteMode());
        }
        // Write types with no case here add the writer with no sync strategy set.
        builder.addNode(esBuilder.build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new ElasticSearchWriterPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only these two types get Elasticsearch-specific executors; the raw casts bridge the
        // generic return type.
        switch (type) {
            case TARGET_FIELDS:
                return (PreviewCacheExecutor) new ElasticSearchTargetFieldsPreviewExecutor(this);
            case FIELD_TRANSFER:
                return (PreviewCacheExecutor) new ElasticSearchFieldTransferPreviewExecutor(this);
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    /**
     * Jackson picks the subclass from the sibling "writeType" property: "5" gives AppendWriteConf
     * and "6" gives IncrementalWriteConf.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "writeType")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = AppendWriteConf.class, name = "5"),
            @JsonSubTypes.Type(value = IncrementalWriteConf.class, name = "6")
    })
    public void setWriteConfig(WriteConf writeConfig) {
        this.writeConfig = writeConfig;
    }

    public WriteConf getWriteConfig() {
        return writeConfig;
    }

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getIndexMode() {
        return indexMode;
    }

    public void setIndexMode(int indexMode) {
        this.indexMode = indexMode;
    }
}
