/*
 * Incremental-write settings holder: a numeric delete mode, whether null values overwrite, logical
 * primary key groups, a relation mark field with a string map of mark values, and two flags for
 * follow-up actions after success. There is no validation or defaulting beyond Java's, so unset
 * values are 0, false or null. Getters and setters read and write the fields directly.
 */
package com.fr.dp.node.domain.entities.writeconf;

import java.util.List;
import java.util.Map;

/**
 * 增量写
 */
public class IncrementalWriteConf extends WriteConf {
    /**
     * 删除策略
     */
    private int deleteMode;

    /**
     * 更新空值
     */
    private boolean updateNull;

    /**
     * 逻辑主键
     */
    private List<List<String>> logicalPrimaryKey;

    /*
     * 关联标识字段
     */
    private String relationMarkField;

    /**
     * Mark values keyed by string, set as given; the mapping's meaning is decided by whoever
     * consumes it.
     */
    private Map<String,String> relationMarkValues;
    //任务执行成功后发起工作流
    private boolean startWorkflow;
    //任务执行成功后触发相关调度任务
    private boolean startTrigger;

    /**
     * Returned as a raw int; no mapping to named modes is done here.
     */
    public int getDeleteMode() {
        return deleteMode;
    }

    public boolean isUpdateNull() {
        return updateNull;
    }

    public List<List<String>> getLogicalPrimaryKey() {
        return logicalPrimaryKey;
    }

    public String getRelationMarkField() {
        return relationMarkField;
    }

    public Map<String, String> getRelationMarkValues() {
        return relationMarkValues;
    }

    public void setDeleteMode(int deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setUpdateNull(boolean updateNull) {
        this.updateNull = updateNull;
    }

    public void setLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        this.logicalPrimaryKey = logicalPrimaryKey;
    }

    public void setRelationMarkField(String relationMarkField) {
        this.relationMarkField = relationMarkField;
    }

    public void setRelationMarkValues(Map<String, String> relationMarkValues) {
        this.relationMarkValues = relationMarkValues;
    }

    public boolean isStartWorkflow() {
        return startWorkflow;
    }

    public void setStartWorkflow(boolean startWorkflow) {
        this.startWorkflow = startWorkflow;
    }

    public boolean isStartTrigger() {
        return startTrigger;
    }

    public void setStartTrigger(boolean startTrigger) {
        this.startTrigger = startTrigger;
    }
}
