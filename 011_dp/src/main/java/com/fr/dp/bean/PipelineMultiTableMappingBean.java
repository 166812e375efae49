/*
 * Request holder for a batch structure migration inside one pipeline task. It names the source and
 * target connections and the target table mode. It also holds two lists of pairs: one matches
 * single source tables to target tables, the other matches source groups to target tables. Only
 * setters fill it, as there is no explicit constructor.
 */
package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量同步中 迁移表结构包含的信息
 */
public class PipelineMultiTableMappingBean implements MultiAuthEntity {

    /**
     * 任务ID
     */
    private String pipelineTaskId;
    /**
     * 已有表/自动创建表
     */
    private ToTableMode toTableMode;
    /**
     * 源数据连接名
     */
    private String sourceConnectionName;
    /**
     * 目标数据连接名
     */
    private String targetConnectionName;

    /**
     * 单表生成需要对应的源端表和目标端表信息
     */
    private List<TableInfoPair> tableInfoPairs;

    /**
     * 分组任务需要对应的源端表和目标端表信息
     */
    private List<GroupInfoPair> groupInfoPairs;

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public void setPipelineTaskId(String pipelineTaskId) {
        this.pipelineTaskId = pipelineTaskId;
    }

    public ToTableMode getToTableMode() {
        return toTableMode;
    }

    public void setToTableMode(ToTableMode toTableMode) {
        this.toTableMode = toTableMode;
    }

    public String getSourceConnectionName() {
        return sourceConnectionName;
    }

    public void setSourceConnectionName(String sourceConnectionName) {
        this.sourceConnectionName = sourceConnectionName;
    }

    public String getTargetConnectionName() {
        return targetConnectionName;
    }

    public void setTargetConnectionName(String targetConnectionName) {
        this.targetConnectionName = targetConnectionName;
    }

    public List<TableInfoPair> getTableInfoPairs() {
        return tableInfoPairs;
    }

    public void setTableInfoPairs(List<TableInfoPair> tableInfoPairs) {
        this.tableInfoPairs = tableInfoPairs;
    }

    public List<GroupInfoPair> getGroupInfoPairs() {
        return groupInfoPairs;
    }

    public void setGroupInfoPairs(List<GroupInfoPair> groupInfoPairs) {
        this.groupInfoPairs = groupInfoPairs;
    }

    /**
     * Builds a new list on each call holding exactly two entries, source then target connection
     * name. A null name is added as null, since ArrayList accepts nulls; for example, source "a"
     * and target "b" give [a, b].
     */
    @Override
    public List<String> getMultiAuthIds() {
        List<String> ids = new ArrayList<>();
        ids.add(this.sourceConnectionName);
        ids.add(this.targetConnectionName);
        return ids;
    }
}
