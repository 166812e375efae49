/*
 * Models a data flow node that reads rows from files through a file connection, with settings for
 * path, header row, recursion, read type, an optional condition and either auto-detected or
 * hand-configured columns. render makes a parameter-substituted copy, check validates the
 * settings, and build asks the data source for column metadata and turns it into a reader
 * configuration added to the builder. buildFileInputMap is shared by build and
 * inputReadPreviewEntity, so both describe the input to the data source the same way. The
 * FileInputEntity holds the settings of each file format and adds them to both the preview map and
 * the runtime configuration, and createPreviewExecutor picks a file-specific executor by preview
 * type.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.FileInputReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.FileInputEntity;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.FileDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.FileFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.FileInputPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * @Description: 文件读节点
 *
 */
public class FileReadNode extends AbstractInputNode implements DataConnectionProvider {
    /**
     * 文件连接名称
     */
    private String fileConnectionName;
    /**
     * 文件路径名.
     */
    private String fileAddress;
    /**
     * 第一行是不是字段名.
     */
    private boolean firstIsFieldName;
    /**
     * 是否递归导入文件.
     */
    private boolean recursive;
    /**
     * 解析文件内容的方式（级别）
     */
    private FileInputReadType readType;
    /**
     * 条件参数
     */
    private DPConditionEntity conditionEntity;
    /**
     * 对应不同类型的readerBuilder参数
     */
    private FileInputEntity fileInputEntity;
    /**
     * 字段配置
     */
    private List<SqlFieldBean> readColumns;
    /**
     * 条件字符串
     */
    private String conditionString;
    /**
     * 是否自动获取字段
     */
    private boolean autoFetchInputField = true;


    public void setFileConnectionName(String fileConnectionName) {
        this.fileConnectionName = fileConnectionName;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public void setFirstIsFieldName(boolean firstIsFieldName) {
        this.firstIsFieldName = firstIsFieldName;
    }

    public String getFileConnectionName() {
        return fileConnectionName;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public boolean isFirstIsFieldName() {
        return firstIsFieldName;
    }

    public FileInputEntity getFileInputEntity() {
        return fileInputEntity;
    }

    public void setFileInputEntity(FileInputEntity fileInputEntity) {
        this.fileInputEntity = fileInputEntity;
    }

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }

    public void setConditionEntity(DPConditionEntity conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    public FileInputReadType getReadType() {
        return readType;
    }

    public void setReadType(FileInputReadType readType) {
        this.readType = readType;
    }

    public List<SqlFieldBean> getReadColumns() {
        return readColumns;
    }

    public void setReadColumns(List<SqlFieldBean> readColumns) {
        this.readColumns = readColumns;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public String getConditionString() {
        return conditionString;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public boolean isAutoFetchInputField() {
        return autoFetchInputField;
    }

    public void setAutoFetchInputField(boolean autoFetchInputField) {
        this.autoFetchInputField = autoFetchInputField;
    }

    /**
     * Builds a new node rather than mutating this one. fileAddress and, when present, the file
     * input entity and condition entity are rendered with params; the other fields are carried
     * over unchanged, and the copy holds the same readColumns list instance, so changing that list
     * affects both nodes. conditionString is left unset on the copy.
     */
    @Override
    public FileReadNode render(List<DPParam> params) {
        FileReadNode renderedNode = new FileReadNode();
        copyInputNode(this, renderedNode);
        renderedNode.setFileAddress(ParamRenderUtil.renderParam(fileAddress, params));
        renderedNode.setFileConnectionName(fileConnectionName);
        renderedNode.setFirstIsFieldName(firstIsFieldName);
        // A null fileInputEntity stays null on the copy; build, buildFileInputMap and check call
        // methods on it, so it must be set before those run.
        if (Objects.nonNull(fileInputEntity)) {
            renderedNode.setFileInputEntity(fileInputEntity.renderParam(params));
        }
        renderedNode.setReadColumns(readColumns);
        renderedNode.setReadType(readType);
        renderedNode.setRecursive(recursive);
        if (Objects.nonNull(conditionEntity)) {
            renderedNode.setConditionEntity(conditionEntity.renderParam(params));

        }
        renderedNode.setAutoFetchInputField(autoFetchInputField);
        return renderedNode;
    }

    /**
     * Resolves the data source by fromDatasourceType and asks it for column metadata from the same
     * map used for preview. It then splits each column's name, type, precision and scale into
     * parallel lists on the reader, so position i in every list describes the same column.
     */
    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(fromDatasourceType);
        // When autoFetchInputField is false and readColumns is non-empty, the map carries the
        // configured columns as dialect meta columns; otherwise it carries an empty list and the
        // data source supplies the columns.
        List<DialectMetaColumn> columnMetaData = datasource.getColumnMetaData(buildFileInputMap());
        Configuration conf = new FileInputReaderBuilder(id, datasource)
                .newReader()
                .rFileConnectionName(fileConnectionName)
                .rFileAddress(fileAddress)
                .rFirstIsFieldName(firstIsFieldName)
                .rReadType(readType)
                .rRecursive(recursive)
                .rConditionEntity(JsonUtil.toJsonString(conditionEntity))
                .rMetaColumns(columnMetaData)
                .rColumns(columnMetaData.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columnMetaData.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columnMetaData.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columnMetaData.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build();

        //把各自文件的build输出的运行时配置， merge到输出上
        fileInputEntity.buildNodeConf(conf);
        // The node adds a single reader configuration to the builder, after the format-specific
        // settings have been merged into it.
        builder.addNode(conf);

    }

    /**
     * Returns the file input description plus the sample rows under samples; with no samples set,
     * an empty list is sent instead of null.
     */
    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        Map<String, Object> resultMap = buildFileInputMap();
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return resultMap;
    }

    /**
     * Each call builds a new HashMap, so callers may add keys, as inputReadPreviewEntity does with
     * samples, without affecting other calls.
     */
    private Map<String, Object> buildFileInputMap() {
        Map<String, Object> previewMap = new HashMap<>();
        previewMap.put("dsType", fromDatasourceType);
        previewMap.put("fileConnectionName", fileConnectionName);
        previewMap.put("fileAddress", fileAddress);
        previewMap.put("firstIsFieldName", firstIsFieldName);
        previewMap.put("conditionEntity", JsonUtil.toJsonString(conditionEntity));
        previewMap.put("recursive", recursive);
        // Configured columns are sent only when auto fetch is off and some are set; for example,
        // autoFetchInputField true, its default, with three configured columns still sends an
        // empty list.
        previewMap.put("readColumns", (autoFetchInputField || CollectionUtils.isEmpty(readColumns))
                ? Collections.emptyList() :
                readColumns.stream().map(s -> SqlFieldBeanConverter.sqlFieldBeanToDialectMetaColumn(s)).collect(Collectors.toList()));
        // readType must be set before this map is built, as name() is called on it.
        previewMap.put("readType", readType.name());
        previewMap.put("autoFetchInputField", this.autoFetchInputField);
        // Lets the format-specific entity add its own keys to the same map after the common ones.
        fileInputEntity.buildPreviewMap(previewMap);
        return previewMap;
    }

    /**
     * Every failure is collected first and then logged under the node name in one go.
     */
    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        DevCheckUtils.dataSourcesCheck(getFromDatasourceType(), getFileConnectionName(), results);
        // Columns are validated only when they are configured by hand; with auto fetch on,
        // readColumns is ignored here, as it is in buildFileInputMap.
        if (!this.autoFetchInputField) {
            if (CollectionUtils.isEmpty(this.readColumns)) {
                results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_Field_EMPTY")));
            } else if (readColumns.stream().anyMatch(f -> StringUtils.isEmpty(f.getName()) || f.getType() == 0)) {
                results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_Field_NAME_OR_TYPE_EMPTY")));
            }
        }

        // The address is required only for the FILE read type; other read types pass with an empty
        // address.
        if (readType == FileInputReadType.FILE && StringUtils.isEmpty(fileAddress)) {
            results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_File_Address_Is_Empty")));
        }
        // The format-specific entity appends its own results to the same list before logging.
        getFileInputEntity().check(results);

        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    /**
     * Whole-flow preview of this node is handled by FileInputPreviewExecutor, which receives the
     * node, the flow and the params.
     */
    @Override
    public FileInputPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                          List<DPParam> params, int previewIndex, String componentName) {
        return new FileInputPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    /**
     * Maps each preview type to an executor: parameter preview and field refresh both use
     * FileFieldsPreviewExecutor with the params, input data preview uses FileDataPreviewExecutor
     * with only this node, and any other type goes to the parent. The casts are unchecked, so the
     * caller's type arguments must match what the chosen executor produces.
     */
    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes,
                                                                                                 List<IDataFlowLine> lines,
                                                                                                 List<DPParam> params,
                                                                                                 int previewIndex) {
        switch (type) {
            case PARAM_PREVIEW:
            case REFRESH_INPUT_FIELDS:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new FileFieldsPreviewExecutor(this, params);
            case INPUT_DATA_PREVIEW:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new FileDataPreviewExecutor(this);
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    /**
     * Exposes fileConnectionName through DataConnectionProvider, so setConnectionName and
     * setFileConnectionName write the same field.
     */
    @Override
    public String connectionName() {
        return fileConnectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.fileConnectionName = connectionName;
    }

    /**
     * Reports fromDatasourceType, the same value build uses to look up the data source.
     */
    @Override
    public String datasourceType() {
        return fromDatasourceType;
    }

}
