/*
 * Request holder for mapping one source table to one target table within a pipeline task. It also
 * carries both connection names, the target table mode, and a flag for forcing a change of source.
 * As a MultiAuthEntity it reports both connections as auth ids, whereas the group mapping bean
 * reports only the target. It is filled either through setters after the no-argument constructor
 * or all at once through the seven-argument one.
 */
package com.fr.dp.bean;

import com.fr.dp.auth.domain.entities.MultiAuthEntity;
import com.fr.dp.config.domain.entities.bean.ToTableMode;

import java.util.ArrayList;
import java.util.List;

public class PipelineTableMappingBean implements MultiAuthEntity {

    /**
     * 任务ID
     */
    private String pipelineTaskId;

    /**
     * 源表信息
     */
    private TableInfo sourceTableInfo;

    /**
     * 源数据连接
     */
    private String sourceConnectionName;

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

    public PipelineTableMappingBean() {
    }

    /**
     * Parameter order differs from field order: source table, source connection, target table,
     * then target connection. Swapping the two TableInfo or the two String arguments still
     * compiles but mixes up source and target.
     */
    public PipelineTableMappingBean(String pipelineTaskId, TableInfo sourceTableInfo, String sourceConnectionName, TableInfo targetTableInfo, String targetConnectionName, ToTableMode toTableMode, boolean forceFromDatasource) {
        this.pipelineTaskId = pipelineTaskId;
        this.sourceTableInfo = sourceTableInfo;
        this.sourceConnectionName = sourceConnectionName;
        this.targetTableInfo = targetTableInfo;
        this.targetConnectionName = targetConnectionName;
        this.toTableMode = toTableMode;
        this.forceFromDatasource = forceFromDatasource;
    }

    public String getPipelineTaskId() {
        return pipelineTaskId;
    }

    public void setPipelineTaskId(String pipelineTaskId) {
        this.pipelineTaskId = pipelineTaskId;
    }

    public TableInfo getSourceTableInfo() {
        return sourceTableInfo;
    }

    public void setSourceTableInfo(TableInfo sourceTableInfo) {
        this.sourceTableInfo = sourceTableInfo;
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
     * Returns a fresh two-element list, source connection first and target second, the same layout
     * as the multi-table mapping bean; null names stay in as entries.
     */
    @Override
    public List<String> getMultiAuthIds() {
        List<String> ids = new ArrayList<>();
        ids.add(this.sourceConnectionName);
        ids.add(this.targetConnectionName);
        return ids;
    }

}
