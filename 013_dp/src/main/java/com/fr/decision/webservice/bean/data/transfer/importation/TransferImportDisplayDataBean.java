/*
 * Serializable view of one entity built by a builder's buildImportData: its type, its full path
 * with an importability flag, and one flagged entry per dependency origin path.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;
import java.util.List;

/**
 * 导入前展示的一个实体及其依赖
 */
public class TransferImportDisplayDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int entityType;
    private TransferImportDataValidBean entityFullPath;
    /**
     * Each entry pairs a dependency's original path with its own valid flag. It is null until set,
     * since neither constructor fills it.
     */
    private List<TransferImportDataValidBean> dependencyOriginPath;

    public TransferImportDisplayDataBean() {
    }

    /**
     * Leaves both path fields null for the builder to fill.
     */
    public TransferImportDisplayDataBean(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public TransferImportDataValidBean getEntityFullPath() {
        return entityFullPath;
    }

    public void setEntityFullPath(TransferImportDataValidBean entityFullPath) {
        this.entityFullPath = entityFullPath;
    }

    public List<TransferImportDataValidBean> getDependencyOriginPath() {
        return dependencyOriginPath;
    }

    public void setDependencyOriginPath(List<TransferImportDataValidBean> dependencyOriginPath) {
        this.dependencyOriginPath = dependencyOriginPath;
    }
}
