/*
 * Holds the state of trigger-based capture on SAP HANA. That state is two change table names, one
 * trigger name for each of insert, update and delete, and the last synchronised id. It implements
 * SavePoint directly, so unlike the BaseSavePoint subclasses it carries no incremental timestamp.
 * Every field is a mutable string, set through setters and left out of the JSON while null.
 */
package com.fr.dp.savepoint.domain.dataobject;

import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

public class SAPHanaTriggerV1SavePoint implements SavePoint {
    private static final long serialVersionUID = 1L;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String baseChangeTableName;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String realChangeTableName;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String insertTriggerName;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String updateTriggerName;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String deleteTriggerName;

    /**
     * Kept as a string, so any ordering or arithmetic on it happens where it is read.
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String lastSyncId;


    /**
     * Builds an empty instance. All fields stay null, and none are written to JSON, until the
     * setters fill them.
     */
    public SAPHanaTriggerV1SavePoint() {
    }

    public String getBaseChangeTableName() {
        return baseChangeTableName;
    }

    public void setBaseChangeTableName(String baseChangeTableName) {
        this.baseChangeTableName = baseChangeTableName;
    }

    public String getRealChangeTableName() {
        return realChangeTableName;
    }

    public void setRealChangeTableName(String realChangeTableName) {
        this.realChangeTableName = realChangeTableName;
    }

    public String getInsertTriggerName() {
        return insertTriggerName;
    }

    public void setInsertTriggerName(String insertTriggerName) {
        this.insertTriggerName = insertTriggerName;
    }

    public String getUpdateTriggerName() {
        return updateTriggerName;
    }

    public void setUpdateTriggerName(String updateTriggerName) {
        this.updateTriggerName = updateTriggerName;
    }

    public String getDeleteTriggerName() {
        return deleteTriggerName;
    }

    public void setDeleteTriggerName(String deleteTriggerName) {
        this.deleteTriggerName = deleteTriggerName;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }
}
