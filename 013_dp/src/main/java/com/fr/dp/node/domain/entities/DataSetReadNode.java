/*
 * Models an input node that reads from a dataset set up on a page, named by datasource type,
 * dataset type, dataset name and connection. render() builds a copy whose dataset name is resolved
 * through DataSetReadNodeHelper with the run's parameters. build() looks up the datasource,
 * fetches its column metadata and adds a dataset reader configuration to the shared
 * ConfigurationBuilder. check() records validation failures in the build log, and
 * createPreviewExecutor() serves data and field previews.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.DatasetReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.preview.reader.ReaderDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.reader.ReaderFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 页面配置的数据集作为数据流输入节点类型的实体类
 */
public class DataSetReadNode extends AbstractInputNode implements DataConnectionProvider {
    private String datasetName;

    private String datasetType;

    /**
     * Returned both by getConnectionName() and by connectionName() from DataConnectionProvider.
     */
    private String connectionName;

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public void setDatasetType(String datasetType) {
        this.datasetType = datasetType;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getDatasetType() {
        return datasetType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public DataSetReadNode render(List<DPParam> params) {
        DataSetReadNode renderedNode = new DataSetReadNode();
        copyInputNode(this, renderedNode);
        renderedNode.setDatasetType(this.datasetType);
        renderedNode.setConnectionName(this.connectionName);
        renderedNode.setFromDatasourceType(this.fromDatasourceType);
        // Only the dataset name goes through the parameters; for a server dataset that cannot be
        // found, the rendered node gets a null name.
        renderedNode.setDatasetName(DataSetReadNodeHelper.readDatasetName(params, this.fromDatasourceType, this.datasetName));
        return renderedNode;
    }


    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(fromDatasourceType);
        // The map has the same keys as the preview entity, plus the flag that marks execution on
        // the engine side.
        Map<String, Object> entityMap = buildServerTableInput(fromDatasourceType, datasetType, datasetName, connectionName);
        //运营环境执行标识
        entityMap.put("isEngineSide", true);
        List<DPMetaColumn> columnMetaData = datasource.getColumnMetaData(entityMap);
        // Each of the four column lists is built from the same metadata list in the same order, so
        // index i in each list describes the same column.
        Configuration configuration = new DatasetReaderBuilder(id, datasource)
                .newReader()
                .rDatasetName(datasetName)
                .rConnectionName(connectionName)
                .rColumns(columnMetaData.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columnMetaData.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columnMetaData.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columnMetaData.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build();
        builder.addNode(configuration);
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        Map<String, Object> resultMap = buildServerTableInput(fromDatasourceType, datasetType, datasetName, connectionName);
        // A null samples field becomes a fresh empty list, so the preview map never holds null
        // there.
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return resultMap;
    }

    private Map<String, Object> buildServerTableInput(
            String dsType,
            String datasetType,
            String datasetName,
            String connectionName
    ) {
        // A new mutable map is built on each call, so callers may add keys without touching other
        // calls.
        Map<String, Object> previewMap = new HashMap<>();
        previewMap.put("dsType", dsType);
        previewMap.put("datasetType", datasetType);
        previewMap.put("datasetName", datasetName);
        previewMap.put("connectionName", connectionName);
        previewMap.put("pluginType", "reader");
        return previewMap;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), results);
        DevCheckUtils.dataSourcesCheck(this.getFromDatasourceType(),this.getDatasetName(),results);
        // The dataset type is checked only for server datasets; an unknown source type gives null
        // and skips this check.
        if (DatasetType.SERVER_DATASET==DatasetType.get(this.getFromDatasourceType()) &&
                !DevCheckUtils.check(getDatasetType())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_DataSetType")));
        }
        // The collected failures are logged under this node's name.
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                List<DataFlowNode> nodes,
                                                                                                List<IDataFlowLine> lines,
                                                                                                List<DPParam> params,
                                                                                                int previewIndex) {
        // Only data preview and field preview are supported; any other type throws
        // UnsupportedOperationException.
        switch (type) {
            case INPUT_DATA_PREVIEW: {
                return (PreviewCacheExecutor) new ReaderDataPreviewExecutor(this, false);
            }
            case PREVIEW_FIELDS: {
                return (PreviewCacheExecutor) new ReaderFieldsPreviewExecutor(this, false);
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public String datasourceType() {
        // Returns the source type only when it equals "finepublicdataset", ignoring case; for any
        // other type it returns null.
        return "finepublicdataset".equalsIgnoreCase(fromDatasourceType) ? fromDatasourceType : null;
    }

    @Override
    public String connectionName() {
        return connectionName;
    }
}
