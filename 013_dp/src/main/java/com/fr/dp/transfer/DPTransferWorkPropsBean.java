/*
 * Holds the migration properties of a single ETL work: a version string, external objects keyed by
 * string, a map of sub-work names, and the work's attribute entity. It only stores these values
 * and hands them back. The maps are kept as passed, so any change made through a getter's result
 * also changes the bean.
 */
package com.fr.dp.transfer;

import com.fr.dp.devwork.work.domain.entities.export.WorkAttributeEntity;

import java.util.Map;

/**
 * 迁移bean，提供ETL作业的迁移能力
 */
public class DPTransferWorkPropsBean {
    private String version;
    /**
     * The values are typed Object; this has the same Map<String, Object> shape that
     * TransferUtil.getImportWorkBook passes to WorkIdUtil.changeNodeIds.
     */
    private Map<String, Object> externalObjs;
    private Map<String, String> subWorkNames;
    private WorkAttributeEntity workAttributeEntity;

    public DPTransferWorkPropsBean() {
    }

    public DPTransferWorkPropsBean(String version, Map<String, Object> externalObjs, Map<String, String> subWorkNames, WorkAttributeEntity workAttributeEntity) {
        this.version = version;
        this.externalObjs = externalObjs;
        this.subWorkNames = subWorkNames;
        this.workAttributeEntity = workAttributeEntity;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getExternalObjs() {
        return externalObjs;
    }

    public void setExternalObjs(Map<String, Object> externalObjs) {
        this.externalObjs = externalObjs;
    }

    public Map<String, String> getSubWorkNames() {
        return subWorkNames;
    }

    public void setSubWorkNames(Map<String, String> subWorkNames) {
        this.subWorkNames = subWorkNames;
    }

    public WorkAttributeEntity getWorkAttributeEntity() {
        return workAttributeEntity;
    }

    public void setWorkAttributeEntity(WorkAttributeEntity workAttributeEntity) {
        this.workAttributeEntity = workAttributeEntity;
    }
}
