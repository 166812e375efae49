/*
 * Holds one data development work node as it is exported and imported: the inherited id, version,
 * name and type, plus the node's external dependencies, sub-work names, work attribute, workflow
 * file contents and export check information. Fields are filled either by the all-arguments
 * constructor or by setters on an instance made with the no-argument one. setWorkAttribute also
 * accepts the older DeprecatedAttributeEntity shape and splits it into a WorkAttributeEntity and a
 * NodeExportInfo.
 */
package com.fr.dp.transfer.interfaces.dto;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.devwork.work.domain.entities.export.DeprecatedAttributeEntity;
import com.fr.dp.devwork.work.domain.entities.export.NodeExportInfo;
import com.fr.dp.devwork.work.domain.entities.export.WorkAttributeEntity;

import java.util.Map;
import java.util.Optional;

/**
 * 数据开发导入导出DTO
 */
public class DataDevNodeTransferDTO extends NodeTransferDTO {
    // 用于记录当前任务依赖的数据集、表字段、数据连接ID
    private Map<String, Object> externalObjs;
    //用于记录当前任务依赖的子任务ID
    private Map<String, String> subWorkNames;
    //记录工作流配置
    private WorkAttributeEntity workAttributeEntity;
    //记录导出的工作流文件内容
    private Map<String, Object> workFileMap;
    //保存导出节点的信息，用于校验
    private NodeExportInfo nodeExportInfo;

    public DataDevNodeTransferDTO() {
    }

    /**
     * workId is stored as the inherited id; the map and entity arguments are kept by reference, so
     * later changes made by the caller show through this object.
     */
    public DataDevNodeTransferDTO(String workId, String version, String name, String type,
                                  Map<String, Object> externalObjs,
                                  Map<String, String> subWorkNames, WorkAttributeEntity workAttributeEntity, Map<String, Object> workFileMap,
                                  NodeExportInfo nodeExportInfo) {
        this.setId(workId);
        this.setVersion(version);
        this.setName(name);
        this.setType(type);
        this.externalObjs = externalObjs;
        this.subWorkNames = subWorkNames;
        this.workAttributeEntity = workAttributeEntity;
        this.workFileMap = workFileMap;
        this.nodeExportInfo = nodeExportInfo;
    }

    public Map<String, Object> getExternalObjs() {
        return externalObjs;
    }

    public void setExternalObjs(Map<String, Object> externalObjs) {
        this.externalObjs = externalObjs;
    }

    /**
     * Builds both workAttributeEntity and nodeExportInfo afresh from the deprecated attribute,
     * replacing whatever either field held before; a null argument throws NullPointerException at
     * the first getter.
     */
    public void setWorkAttribute(DeprecatedAttributeEntity workAttribute) {
        this.workAttributeEntity = new WorkAttributeEntity();
        workAttributeEntity.setErrorLimit(workAttribute.getErrorLimit());
        workAttributeEntity.setNotice(workAttribute.getNotice());
        workAttributeEntity.setRetry(workAttribute.getRetry());
        workAttributeEntity.setTimeout(workAttribute.getTimeout());
        workAttributeEntity.setWorkExtraAttribute(workAttribute.getWorkExtraAttribute());

        this.nodeExportInfo = new NodeExportInfo();
        // A missing check state is stored as CheckState.UNKNOWN rather than null, so a deprecated
        // attribute with no state yields UNKNOWN while one with a state keeps it.
        this.nodeExportInfo.setCheckState(Optional.ofNullable(workAttribute.getCheckState()).orElse(CheckState.UNKNOWN));
        this.nodeExportInfo.setDescribe(workAttribute.getDescribe());
    }

    public WorkAttributeEntity getWorkAttributeEntity() {
        return workAttributeEntity;
    }

    public void setWorkAttributeEntity(WorkAttributeEntity workAttributeEntity) {
        this.workAttributeEntity = workAttributeEntity;
    }

    public Map<String, String> getSubWorkNames() {
        return subWorkNames;
    }

    public void setSubWorkNames(Map<String, String> subWorkNames) {
        this.subWorkNames = subWorkNames;
    }

    public Map<String, Object> getWorkFileMap() {
        return workFileMap;
    }

    public void setWorkFileMap(Map<String, Object> workFileMap) {
        this.workFileMap = workFileMap;
    }

    public NodeExportInfo getNodeExportInfo() {
        return nodeExportInfo;
    }

    public void setNodeExportInfo(NodeExportInfo nodeExportInfo) {
        this.nodeExportInfo = nodeExportInfo;
    }
}
