/*
 * Describes the write side of a file transfer: the target connection, the folder and file name to
 * write, and what to do when the file already exists. render makes a copy with parameters
 * substituted into the folder and file name, check reports empty settings to the build log, and
 * build adds these fields to the writer configuration made by the parent classes.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.rs.file.FileExistStrategy;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 文件传输写节点
 */
public class FileWriteFileTransferNode extends FileTransferOutputNode {
    /**
     * 目标文件连接名
     */
    private String fileConnectionName;
    /**
     * 目标文件所在的文件夹的路径
     */
    private String folderAddress;
    /**
     * 目标文件名
     */
    private String fileName;
    /**
     * 文件存在策略
     */
    private FileExistStrategy fileExistStrategy;

    public String getFileConnectionName() {
        return fileConnectionName;
    }

    public void setFileConnectionName(String fileConnectionName) {
        this.fileConnectionName = fileConnectionName;
    }

    public String getFolderAddress() {
        return folderAddress;
    }

    public void setFolderAddress(String folderAddress) {
        this.folderAddress = folderAddress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileExistStrategy getFileExistStrategy() {
        return fileExistStrategy;
    }

    public void setFileExistStrategy(FileExistStrategy fileExistStrategy) {
        this.fileExistStrategy = fileExistStrategy;
    }

    /**
     * Only folderAddress and fileName are rendered with params; the connection name and exist
     * strategy are copied unchanged, and the base fields and toDatasourceType come through
     * copyOutputNode.
     */
    @Override
    public FileWriteFileTransferNode render(List<DPParam> params) {
        FileWriteFileTransferNode renderedNode = new FileWriteFileTransferNode();
        copyOutputNode(this, renderedNode);
        renderedNode.setFileConnectionName(getFileConnectionName());
        renderedNode.setFolderAddress(ParamRenderUtil.renderParam(getFolderAddress(), params));
        renderedNode.setFileName(ParamRenderUtil.renderParam(getFileName(), params));
        renderedNode.setFileExistStrategy(getFileExistStrategy());
        return renderedNode;
    }

    /**
     * All failures go into one list so the node's log shows every problem at once; the file exist
     * strategy is not checked here.
     */
    @Override
    public void check(BuildLog buildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // The target data source type is checked with the connection name, as the source type is
        // on read nodes.
        DevCheckUtils.dataSourcesCheck(getToDatasourceType(), getFileConnectionName(), results);
        // Folder and file name are checked separately, so when both are empty two messages are
        // logged.
        if (StringUtils.isEmpty(folderAddress)) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_File_Transfer_Folder_Address_Empty")));
        }
        if (StringUtils.isEmpty(fileName)) {
            results.add(ValidityResult.ofFalseLocal(DevCheckUtils.getLocal("FDL_DataDev_File_Transfer_File_Name_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), buildLog);
    }

    /**
     * Starts from stepId, type set to the writer plugin type, and toDatasourceType, then adds the
     * target fields; fileExistStrategy is set as the enum value itself.
     */
    @Override
    public Configuration build() {
        Configuration configuration = super.build();
        configuration.set("fileConnectionName", getFileConnectionName());
        configuration.set("folderAddress", getFolderAddress());
        configuration.set("fileName", getFileName());
        configuration.set("fileExistStrategy", getFileExistStrategy());
        return configuration;
    }
}
