/*
 * Mutable holder of a count of dirty records for one task, source table and error type, optionally
 * with the error's parameter list. One constructor leaves params null. The other parses them from
 * a JSON array string.
 */
package com.fr.dp.integration.core.dirty.bean;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.util.JsonUtil;

import java.util.List;

public class DirtyDataTypeBean {
    private String taskId;
    private String sourceTableId;
    private DirtyDataErrorType errorType;
    private List<String> params;
    private int num;

    /**
     * params stays null on this path, so callers must handle a missing parameter list.
     */
    public DirtyDataTypeBean(String taskId, String sourceTableId, DirtyDataErrorType errorType, long num) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.errorType = errorType;
        // Narrowed with a plain cast, so counts are expected to fit in an int.
        this.num = (int) num;
    }

    public DirtyDataTypeBean(String taskId, String sourceTableId, DirtyDataErrorType errorType, String paramsStr, long num) {
        this.taskId = taskId;
        this.sourceTableId = sourceTableId;
        this.errorType = errorType;
        // JSON is parsed here, so a malformed paramsStr surfaces while the bean is being built.
        this.params = JsonUtil.parseToList(paramsStr);
        this.num = (int) num;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public void setSourceTableId(String sourceTableId) {
        this.sourceTableId = sourceTableId;
    }

    public DirtyDataErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(DirtyDataErrorType errorType) {
        this.errorType = errorType;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
