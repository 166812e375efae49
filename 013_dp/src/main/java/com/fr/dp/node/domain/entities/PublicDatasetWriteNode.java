/*
 * Describes a data flow output node that writes rows into a public dataset table. It holds the
 * target connection, the table identity, an optional catalog path, the write mode and the engine
 * type, along with the field mappings from its parent class. Check gathers failures for the id,
 * connection, table name, catalog path, field mappings and write configuration, then logs them
 * under the node name. Build looks up the datasource by type and picks the writer constructor from
 * the engine type. It passes on only the mappings not marked deleted and adds clear-table and
 * package settings when the write type or table mode call for them. Rendering with parameters
 * leaves the node unchanged.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.domain.valueobject.PublicDataSetCatalogBean;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.DatasetWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.field.FieldTransferBean;
import com.fr.dp.node.domain.entities.writeconf.AppendWriteConf;
import com.fr.dp.node.domain.entities.writeconf.IncrementalWriteConf;
import com.fr.dp.node.domain.entities.writeconf.WriteConf;
import com.fr.dp.node.domain.valueobject.DataFlowWriteType;
import com.fr.dp.node.domain.valueobjects.EngineType;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.PublicDatasetFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PublicDatasetPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PublicDatasetTargetFieldPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PublicDatasetWriteNode extends AbstractOutputNode implements DataConnectionProvider {
    /**
     * Writer name handed to the DatasetWriterBuilder constructor in build whenever the engine type
     * is not POLARS.
     */
    private static final String PUBLIC_DATASET_POLARS_DATA_LAKE = "finepublicdataset_polars_data_lake_writer";
    /**
     * 数据连接类型
     */
    private String toDatasourceType;

    /**
     * 数据连接名称
     */
    private String toConnectionName;

    /**
     * 目标表id
     */
    private String toTableId;

    /**
     * 目标表名
     */
    private String toTableName;

    /**
     * 目标表目录结构
     */
    private List<PublicDataSetCatalogBean> toTablePath;
    /**
     * 目标表模式，1 表示按目录结构写入
     */
    private int toTableMode = 0;

    /**
     * Its concrete type is chosen by Jackson from the writeType property; see setWriteConfig.
     */
    private WriteConf writeConfig;
    /**
     * Numeric write type; build maps it through DataFlowWriteType and clears the target table
     * first only when it resolves to DELETE_AND_WRITE.
     */
    private int writeType;

    /**
     * Numeric engine code that build resolves through EngineType.getByType to choose the writer
     * constructor.
     */
    private int toWriteEngineType;

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public String getToConnectionName() {
        return toConnectionName;
    }

    public void setToConnectionName(String toConnectionName) {
        this.toConnectionName = toConnectionName;
    }

    public String getToTableId() {
        return toTableId;
    }

    public void setToTableId(String toTableId) {
        this.toTableId = toTableId;
    }

    public String getToTableName() {
        return toTableName;
    }

    public void setToTableName(String toTableName) {
        this.toTableName = toTableName;
    }

    public List<PublicDataSetCatalogBean> getToTablePath() {
        return toTablePath;
    }

    public void setToTablePath(List<PublicDataSetCatalogBean> toTablePath) {
        this.toTablePath = toTablePath;
    }

    public int getToTableMode() {
        return toTableMode;
    }

    public void setToTableMode(int toTableMode) {
        this.toTableMode = toTableMode;
    }

    public WriteConf getWriteConfig() {
        return writeConfig;
    }

    public int getToWriteEngineType() {
        return toWriteEngineType;
    }

    public void setToWriteEngineType(int toWriteEngineType) {
        this.toWriteEngineType = toWriteEngineType;
    }

    /**
     * Jackson reads the sibling writeType property of the enclosing JSON object to pick the
     * subtype: "5" deserializes into AppendWriteConf and "6" into IncrementalWriteConf.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "writeType")
    @JsonSubTypes({@JsonSubTypes.Type(value = AppendWriteConf.class, name = "5"),
            @JsonSubTypes.Type(value = IncrementalWriteConf.class, name = "6")
    })
    public void setWriteConfig(WriteConf writeConfig) {
        this.writeConfig = writeConfig;
    }

    /**
     * These three methods expose the target connection through DataConnectionProvider, so
     * setConnectionName replaces the same toConnectionName field that the getter and setter above
     * read and write.
     */
    @Override
    public String datasourceType() {
        return toDatasourceType;
    }

    @Override
    public String connectionName() {
        return toConnectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.toConnectionName = connectionName;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // All checks run in a fixed order and append to one list, so a single run reports every
        // failure at once instead of stopping at the first one.
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dataSourcesCheck(this.getToDatasourceType(), this.getToConnectionName(), results);
        if (!DevCheckUtils.check(toTableName)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_DBWriter_Check_Database")));
        }

        // A catalog path is required only in table mode 1; in mode 0 a null or empty toTablePath
        // is accepted.
        if (1 == toTableMode && (toTablePath == null || toTablePath.isEmpty())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_PublicData_Writer_Check_Path")));
        }
        // The field-mapping check and the write-config check both take the deserialized write
        // configuration, so their outcome depends on which subtype writeType selected.
        NodeCheckUtils.fieldTransferCheck(getWriteConfig(), getFieldTransferItems(), results);
        NodeCheckUtils.writeConfigCheck(getWriteConfig(), results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(toDatasourceType);

        // With engine POLARS the builder is created from the datasource looked up above; with any
        // other engine it is created from the fixed writer name.
        EngineType engineType = EngineType.getByType(toWriteEngineType);
        DatasetWriterBuilder datasetWriterBuilder = (engineType == EngineType.POLARS ?
                new DatasetWriterBuilder(id, datasource) :
                new DatasetWriterBuilder(id, PUBLIC_DATASET_POLARS_DATA_LAKE))
                .tableId(toTableId)
                .tableName(toTableName)
                .connectionName(toConnectionName)
                .toTableMode(toTableMode)
                .wSourceColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(e -> e.getReadColumn().getName())
                        .collect(Collectors.toList()))
                .wTargetMetaColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(FieldTransferBean::getWriteColumn)
                        .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                        .collect(Collectors.toList()))
                .wSourceMetaColumns(fieldTransferItems.stream()
                        .filter(field -> !field.isDeleted())
                        .map(FieldTransferBean::getReadColumn)
                        .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                        .collect(Collectors.toList()));

        // Only DELETE_AND_WRITE sets the clear-table flag; every other write type leaves the
        // builder at its default.
        if (DataFlowWriteType.getByType(writeType) == DataFlowWriteType.DELETE_AND_WRITE) {
            datasetWriterBuilder = datasetWriterBuilder.shouldClearTable(true);
        }

        // The last element of the path is the innermost catalog. For a path [root, sales, daily],
        // the id of daily becomes the package id.
        if (1 == toTableMode && !toTablePath.isEmpty()) {
            String parentPackageId = toTablePath.get(toTablePath.size() - 1).getId();
            datasetWriterBuilder = datasetWriterBuilder.packageId(parentPackageId);
        }

        builder.addNode(datasetWriterBuilder.build());
    }

    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new PublicDatasetPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Target-field and field-transfer previews are built here; any other type goes to the
        // parent class.
        switch (type) {
            case TARGET_FIELDS:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new PublicDatasetTargetFieldPreviewExecutor(this);
            case FIELD_TRANSFER:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new PublicDatasetFieldTransferPreviewExecutor(this);
            default:
        }
        return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
    }

    @Override
    public PublicDatasetWriteNode render(List<DPParam> params) {
        // Returns the same instance, so the given parameters have no effect on this node's
        // settings.
        return this;
    }
}
