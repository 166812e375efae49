/*
 * Request holder for mapping one source group onto one target table within a pipeline task. It
 * also names the source and target connections, whether the target table is existing or
 * auto-created, and a flag for forcing a change of source. As an AuthEntity it reports only the
 * target connection as its auth id, so the source connection takes no part in it. It is built
 * either empty for setters or through the seven-argument constructor.
 */
package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;

public class PipelineGroupMappingBean implements AuthEntity {

    /**
     * 任务ID
     */
    private String pipelineTaskId;

    /**
     * 源数据连接
     */
    private String sourceConnectionName;

    /**
     * 分组信息
     */
    private GroupInfo sourceGroupInfo;

    /**
     * 目标连接
     */
    private String targetConnectionName;

    /**
     * 表信息
     */
    private TableInfo targetTableInfo;

    /**
     * 已有表/自动创建表
     */
    private ToTableMode toTableMode;

    /**
     * 是否强制更换数据源
     */
    private boolean forceFromDatasource;

    public PipelineGroupMappingBean() {
    }

    /**
     * The TableInfo argument, fifth in order, is stored in targetTableInfo; no argument is checked
     * for null.
     */
    public PipelineGroupMappingBean(String pipelineTaskId, String sourceConnectionName, GroupInfo sourceGroupInfo, String targetConnectionName, TableInfo targetGroupInfo, ToTableMode toTableMode, boolean forceFromDatasource) {
        this.pipelineTaskId = pipelineTaskId;
        this.sourceConnectionName = sourceConnectionName;
        this.sourceGroupInfo = sourceGroupInfo;
        this.targetConnectionName = targetConnectionName;
        this.targetTableInfo = targetGroupInfo;
        this.toTableMode = toTableMode;
        this.forceFromDatasource = forceFromDatasource;
    }

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public void setPipelineTaskId(String pipelineTaskId) {
        this.pipelineTaskId = pipelineTaskId;
    }

    public String getSourceConnectionName() {
        return sourceConnectionName;
    }

    public void setSourceConnectionName(String sourceConnectionName) {
        this.sourceConnectionName = sourceConnectionName;
    }

    public GroupInfo getSourceGroupInfo() {
        return sourceGroupInfo;
    }

    public void setSourceGroupInfo(GroupInfo sourceGroupInfo) {
        this.sourceGroupInfo = sourceGroupInfo;
    }

    public String getTargetConnectionName() {
        return targetConnectionName;
    }

    public void setTargetConnectionName(String targetConnectionName) {
        this.targetConnectionName = targetConnectionName;
    }

    public TableInfo getTargetTableInfo() {
        return targetTableInfo;
    }

    public void setTargetTableInfo(TableInfo targetTableInfo) {
        this.targetTableInfo = targetTableInfo;
    }

    public ToTableMode getToTableMode() {
        return toTableMode;
    }

    public void setToTableMode(ToTableMode toTableMode) {
        this.toTableMode = toTableMode;
    }

    public boolean isForceFromDatasource() {
        return forceFromDatasource;
    }

    public void setForceFromDatasource(boolean forceFromDatasource) {
        this.forceFromDatasource = forceFromDatasource;
    }

    /**
     * Returns only the target connection name. The table and multi-table mapping beans instead
     * report both source and target connections.
     */
    @Override
    public String getAuthId() {
        return targetConnectionName;
    }
}
