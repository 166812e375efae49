/*
 * Describes the read side of a file transfer: which file connection and path to read, whether to
 * recurse, which suffixes and read type apply, and an optional condition. render produces a new
 * node with parameters substituted, check gathers validation failures into the build log, and
 * build adds these fields on top of the configuration made by the parent classes. Both render and
 * build reach the parent classes: render copies their fields through copyInputNode, and build
 * starts from their configuration.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.file.FileInputReadType;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description: 文件传输读节点
 *
 */
public class FileReadFileTransferNode extends FileTransferInputNode {
    /**
     * 文件连接
     */
    private String fileConnectionName;
    /**
     * 文件路径
     */
    private String fileAddress;
    /**
     * 是否递归导入文件.
     */
    private boolean recursive;
    /**
     * 支持的文件格式后缀
     */
    private String supportedSuffixes;
    /**
     * 解析文件内容的方式（级别）
     */
    private FileInputReadType readType;
    /**
     * 条件参数
     */
    private DPConditionEntity conditionEntity;
    /**
     * 条件字符串
     */
    private String conditionString;

    /**
     * Returns a fresh node instead of changing this one. Only fileAddress and the condition entity
     * get parameters substituted, while the connection name, recursion flag, read type and
     * suffixes are carried over as they are; conditionString is left unset on the copy.
     */
    @Override
    public FileReadFileTransferNode render(List<DPParam> params) {
        FileReadFileTransferNode renderedNode = new FileReadFileTransferNode();
        // Copies the base node fields through copyNode, then fromDatasourceType.
        copyInputNode(this, renderedNode);
        // A null condition entity stays null on the rendered node instead of being rendered.
        if (Objects.nonNull(conditionEntity)) {
            renderedNode.setConditionEntity(conditionEntity.renderParam(params));
        }
        renderedNode.setFileConnectionName(fileConnectionName);
        renderedNode.setFileAddress(ParamRenderUtil.renderParam(fileAddress, params));
        renderedNode.setRecursive(recursive);
        renderedNode.setReadType(readType);
        renderedNode.setSupportedSuffixes(supportedSuffixes);
        return renderedNode;
    }

    /**
     * Every failure goes into one list before logging, so all problems of the node are reported
     * together under its name, not just the first.
     */
    @Override
    public void check(BuildLog buildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(getId(), results);
        // The source data source type is validated together with the connection name;
        // DevCheckUtils decides what counts as a failure.
        DevCheckUtils.dataSourcesCheck(getFromDatasourceType(), getFileConnectionName(), results);

        // An empty path is reported with a localized message; recursion, read type and suffixes
        // are not checked here.
        if (StringUtils.isEmpty(fileAddress)) {
            results.add(ValidityResult.of(false, DevCheckUtils.getLocal("FDL_DataDev_File_Address_Is_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), buildLog);
    }

    /**
     * Starts from the parent configuration holding stepId, type set to the reader plugin type, and
     * fromDatasourceType, then adds this node's fields under keys named after them.
     */
    @Override
    public Configuration build() {
        Configuration configuration = super.build();
        configuration.set("fileConnectionName", this.fileConnectionName);
        configuration.set("fileAddress", this.fileAddress);
        configuration.set("recursive", this.recursive);
        configuration.set("readType", this.readType);
        configuration.set("supportedSuffixes", this.supportedSuffixes);
        // The condition entity is stored as a JSON string, whereas readType is set as the enum
        // value itself.
        configuration.set("conditionEntity", JsonUtil.toJsonString(conditionEntity));
        return configuration;
    }

    public String getFileConnectionName() {
        return this.fileConnectionName;
    }

    public void setFileConnectionName(String fileConnectionName) {
        this.fileConnectionName = fileConnectionName;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public FileInputReadType getReadType() {
        return readType;
    }

    public void setReadType(FileInputReadType readType) {
        this.readType = readType;
    }

    public DPConditionEntity getConditionEntity() {
        return conditionEntity;
    }

    public void setConditionEntity(DPConditionEntity conditionEntity) {
        this.conditionEntity = conditionEntity;
    }

    public String getConditionString() {
        return conditionString;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public String getSupportedSuffixes() {
        return supportedSuffixes;
    }

    public void setSupportedSuffixes(String supportedSuffixes) {
        this.supportedSuffixes = supportedSuffixes;
    }
}
