/*
 * Serializable outcome of importing one entity, as returned by importData: the import id and type
 * that identify it, the entity and dependency paths, a success flag and a message.
 */
package com.fr.decision.webservice.bean.data.transfer.importation;

import java.io.Serializable;
import java.util.List;

/**
 * 一个实体的导入结果
 */
public class TransferImportResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String importId;
    private int entityType;
    private String fullPath;
    /**
     * Plain path strings, without the per-entry flags of TransferImportDisplayDataBean.
     */
    private List<String> dependencyPath;
    /**
     * An integer separate from entityType, set only through its setter.
     */
    private int entryType;
    /**
     * False until setImportResult(true) is called, since neither constructor sets it.
     */
    private boolean importResult;
    private String importMsg;

    public TransferImportResultBean() {
    }

    /**
     * Leaves paths, flag and message unset for the caller to fill after the import attempt.
     */
    public TransferImportResultBean(String importId, int entityType) {
        this.importId = importId;
        this.entityType = entityType;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public List<String> getDependencyPath() {
        return dependencyPath;
    }

    public void setDependencyPath(List<String> dependencyPath) {
        this.dependencyPath = dependencyPath;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public boolean isImportResult() {
        return importResult;
    }

    public void setImportResult(boolean importResult) {
        this.importResult = importResult;
    }

    public String getImportMsg() {
        return importMsg;
    }

    public void setImportMsg(String importMsg) {
        this.importMsg = importMsg;
    }
}
