/*
 * Builds a node that writes the incoming rows to a file through a named file connection. render
 * makes a copy with parameters substituted, check gathers every validation failure into the node's
 * build log, and build turns the settings into one writer configuration and adds it to the
 * ConfigurationBuilder. The FileOutputEntity takes part in all three steps: it is rendered, adds
 * its own checks, and supplies the file suffix and extra writer settings. Preview executors are
 * picked by preview type, and the connection name and datasource type are also exposed through
 * DataConnectionProvider.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.rs.file.FileExistStrategy;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.FileWriterBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.FileOutputEntity;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.FileFieldTransferPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.FileTargetFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.FileWriterPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FileWriteNode extends AbstractOutputNode implements DataConnectionProvider {

    /**
     * Datasource type key. build uses it to look up the DPDatasource, and datasourceType() returns
     * it.
     */
    private String toDatasourceType;
    /**
     * The only store for the connection name. setFileConnectionName and setConnectionName both
     * write this field.
     */
    private String fileConnectionName;
    /**
     * Folder and file name may hold parameters, which render substitutes. build joins them with
     * the suffix into the output path.
     */
    private String folderAddress;
    private String fileName;
    /**
     * Must be non-null before build, which calls name() on it without a guard.
     */
    private FileExistStrategy fileExistStrategy;
    private boolean firstIsFieldName;
    /**
     * When split is true, check requires rowNumberPerFile to be at least 1, or at least 2 when
     * firstIsFieldName is also true.
     */
    private boolean split;
    private int rowNumberPerFile;
    /**
     * Must be non-null: render, check and build all dereference it without a null check.
     */
    private FileOutputEntity outputEntity;

    /**
     * Only folderAddress, fileName and outputEntity go through parameter rendering. The other
     * settings, including the fieldTransferItems list, are handed to the copy as they are, and
     * this node is left unchanged.
     */
    @Override
    public AbstractDataFlowNode render(List<DPParam> params) {
        FileWriteNode renderedNode = new FileWriteNode();
        copyDataFlowNode(this, renderedNode);
        renderedNode.setToDatasourceType(toDatasourceType);
        renderedNode.setFileConnectionName(fileConnectionName);
        renderedNode.setFolderAddress(ParamRenderUtil.renderParam(folderAddress, params));
        renderedNode.setFileName(ParamRenderUtil.renderParam(fileName, params));
        renderedNode.setFileExistStrategy(fileExistStrategy);
        renderedNode.setFirstIsFieldName(firstIsFieldName);
        renderedNode.setOutputEntity(outputEntity.renderParam(params));
        renderedNode.setFieldTransferItems(fieldTransferItems);
        renderedNode.setSplit(split);
        renderedNode.setRowNumberPerFile(rowNumberPerFile);
        return renderedNode;
    }

    /**
     * Collects every failure instead of stopping at the first one, so a single build log entry can
     * list all problems under the node's name.
     */
    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        if (StringUtils.isEmpty(toDatasourceType)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Csv_Datasource_Type_Empty")));
        }
        if (StringUtils.isEmpty(fileConnectionName)) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Csv_Connection_Empty")));
        }
        if (StringUtils.isEmpty(folderAddress)) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Csv_Folder_Address_Empty")));
        }
        if (StringUtils.isEmpty(fileName)) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Csv_File_Name_Empty")));
        }
        // fieldTransferItems must be non-null here. An empty list is reported as an error.
        if (fieldTransferItems.isEmpty()) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Csv_Fields_Empty")));
        }
        // Worked example: with split on, rowNumberPerFile 1 passes when firstIsFieldName is false
        // but fails when it is true. 0 or a negative value fails in both cases.
        if (isSplit()) {
            if (!firstIsFieldName && rowNumberPerFile <= 0) {
                results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Row_Number_Of_File")));
            }
            if (firstIsFieldName && rowNumberPerFile <= 1) {
                results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_Row_Number_Of_File_With_First_Is_Filed_Name")));
            }
        }
        // The output entity appends its own failures to the same list, so they are reported
        // together with the node's.
        outputEntity.check(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // With fileName "orders" and suffix "csv" the name becomes "orders.csv". With an empty
        // suffix fileName is used as it is. pathJoin then puts the name under folderAddress.
        String suffix = outputEntity.getSuffix();
        String filename = StringUtils.isEmpty(suffix) ? fileName : String.join(".", fileName, suffix);
        String filepath = StableUtils.pathJoin(new String[]{folderAddress, filename});
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(toDatasourceType);
        // The header holds the write-column names of the field items not marked deleted, in list
        // order.
        Configuration conf = new FileWriterBuilder(id, datasource).outDataSourceType(toDatasourceType).fileConnectionName(fileConnectionName)
                .fileExistStrategy(fileExistStrategy.name()).filePath(filepath).firstIsFieldName(firstIsFieldName)
                .header(fieldTransferItems.stream().filter(field -> !field.isDeleted()).map(fieldTransferBean ->
                        fieldTransferBean.getWriteColumn().getName()).collect(Collectors.toList())).split(split)
                .rowNumberPerFile(rowNumberPerFile).build();
        // The output entity adds its settings to conf before conf is added to the builder, so this
        // call must stay ahead of addNode.
        outputEntity.buildNodeConf(conf);
        builder.addNode(conf);
    }


    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new FileWriterPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    /**
     * Only TARGET_FIELDS and FIELD_TRANSFER get file-specific executors; every other type goes to
     * the parent class. The raw casts are needed because these executors' type arguments are not
     * tied to PARAM, RESULT and BEAN.
     */
    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes,
                                                                                                 List<IDataFlowLine> lines,
                                                                                                 List<DPParam> params,
                                                                                                 int previewIndex) {
        switch (type) {
            case TARGET_FIELDS:
                return (PreviewCacheExecutor) new FileTargetFieldsPreviewExecutor();
            case FIELD_TRANSFER:
                return (PreviewCacheExecutor) new FileFieldTransferPreviewExecutor();
            default:
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
        }
    }

    public void setFileConnectionName(String fileConnectionName) {
        this.fileConnectionName = fileConnectionName;
    }

    public void setFolderAddress(String folderAddress) {
        this.folderAddress = folderAddress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExistStrategy(FileExistStrategy fileExistStrategy) {
        this.fileExistStrategy = fileExistStrategy;
    }

    public void setFirstIsFieldName(boolean firstIsFieldName) {
        this.firstIsFieldName = firstIsFieldName;
    }

    public void setOutputEntity(FileOutputEntity outputEntity) {
        this.outputEntity = outputEntity;
    }

    public void setToDatasourceType(String toDatasourceType) {
        this.toDatasourceType = toDatasourceType;
    }

    public String getToDatasourceType() {
        return toDatasourceType;
    }

    public String getFileConnectionName() {
        return fileConnectionName;
    }

    public String getFolderAddress() {
        return folderAddress;
    }

    public String getFileName() {
        return fileName;
    }

    public FileExistStrategy getFileExistStrategy() {
        return fileExistStrategy;
    }

    public boolean isFirstIsFieldName() {
        return firstIsFieldName;
    }

    public FileOutputEntity getOutputEntity() {
        return outputEntity;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public int getRowNumberPerFile() {
        return rowNumberPerFile;
    }

    public void setRowNumberPerFile(int rowNumberPerFile) {
        this.rowNumberPerFile = rowNumberPerFile;
    }

    /**
     * These DataConnectionProvider methods read and write the same fields as the file-specific
     * accessors.
     */
    @Override
    public String connectionName() {
        return fileConnectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.fileConnectionName = connectionName;
    }

    @Override
    public String datasourceType() {
        return toDatasourceType;
    }
}
