/*
 * Fluent builder that assembles a task's operation metadata as a Configuration. newOperationInfo
 * parses a starting config string and resets the table list, and each w setter writes one key.
 * addTableInfo collects per-table entries, and build stores that list under tableInfos and returns
 * the working object. newOperationInfo must be called first, because both fields are null until it
 * creates them.
 */
package com.fr.dp.integration.core.job.schedule.build;

import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 操作元数据构建
 *
 */
public class OperationInfoBuilder {
    /**
     * Working document the setters write into. Each newOperationInfo call replaces it, so a
     * builder instance holds one operation at a time.
     */
    protected Configuration operationInfo;

    /**
     * Table entries gathered by addTableInfo. They are written into operationInfo only when build
     * runs.
     */
    protected List<Configuration> tableInfos;

    public OperationInfoBuilder newOperationInfo(String config) {
        this.operationInfo = Configuration.from(config);
        this.tableInfos = new ArrayList<>();
        return this;
    }

    public OperationInfoBuilder wTaskStatus(String taskStatus) {
        operationInfo.set("taskStatus", taskStatus);
        return this;
    }

    public OperationInfoBuilder wSavePoint(Map<String, Object> savePoint) {
        operationInfo.set("savePoint", savePoint);
        return this;
    }

    public OperationInfoBuilder wReadModeName(String readModeName) {
        operationInfo.set("readModeName", readModeName);
        return this;
    }

    public OperationInfoBuilder wPipelineTaskId(String pipelineTaskId) {
        operationInfo.set("pipelineTaskId", pipelineTaskId);
        return this;
    }

    public OperationInfoBuilder wLastLogTime(long lastLogTime) {
        operationInfo.set("lastLogTime", lastLogTime);
        return this;
    }

    public OperationInfoBuilder wWorkDuration(long workDuration) {
        operationInfo.set("workDuration", workDuration);
        return this;
    }

    public OperationInfoBuilder wReadRecordSpeed(long readRecordSpeed) {
        operationInfo.set("readRecordSpeed", readRecordSpeed);
        return this;
    }

    public OperationInfoBuilder wReadByteSpeed(long readByteSpeed) {
        operationInfo.set("readByteSpeed", readByteSpeed);
        return this;
    }

    public OperationInfoBuilder wWriteRecordSpeed(long wWriteRecordSpeed) {
        operationInfo.set("writeRecordSpeed", wWriteRecordSpeed);
        return this;
    }

    public OperationInfoBuilder wWriteByteSpeed(long writeByteSpeed) {
        operationInfo.set("writeByteSpeed", writeByteSpeed);
        return this;
    }

    public OperationInfoBuilder addTableInfo(Configuration tableInfo) {
        tableInfos.add(tableInfo);
        return this;
    }

    /**
     * Sets tableInfos last, so it overwrites any tableInfos key in the parsed config. The returned
     * object is the builder's own field, so setter calls made after build still change what the
     * caller holds.
     */
    public Configuration build() {
        operationInfo.set("tableInfos",tableInfos);
        return operationInfo;
    }

}
