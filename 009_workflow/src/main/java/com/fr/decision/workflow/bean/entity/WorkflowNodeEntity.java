/*
 * Persistent row in fine_workflow_node with the same six settings as WorkflowNode, stored as plain
 * columns.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 流程节点表
 */
@Entity
@Table(name = "fine_workflow_node")
public class WorkflowNodeEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    /**
     * Null on a new entity, while WorkflowNode starts at an empty JSON array.
     * WorkflowNode.getReportControls treats both null and empty strings as no controls.
     */
    @Column(name = "reportControl", length = 65536)
    private String reportControl;

    /**
     * Long text column; null until set.
     */
    @Column(name = "alertControl", length = 65536)
    private String alertControl;

    @Column(name = "authority")
    private String authority;

    /**
     * Starts false on a new entity, whereas WorkflowNode defaults to true, so any copy between the
     * two must set it explicitly.
     */
    @Column(name = "needAllComplete")
    private boolean needAllComplete;

    /**
     * Primitive, so false on a new entity and never null in the column.
     */
    @Column(name = "needOfflineReport")
    private boolean needOfflineReport;

    /**
     * No-argument constructor for the persistence layer.
     */
    public WorkflowNodeEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReportControl() {
        return reportControl;
    }

    public void setReportControl(String reportControl) {
        this.reportControl = reportControl;
    }

    public String getAlertControl() {
        return alertControl;
    }

    public void setAlertControl(String alertControl) {
        this.alertControl = alertControl;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public boolean isNeedAllComplete() {
        return needAllComplete;
    }

    public void setNeedAllComplete(boolean needAllComplete) {
        this.needAllComplete = needAllComplete;
    }

    public boolean isNeedOfflineReport() {
        return needOfflineReport;
    }

    public void setNeedOfflineReport(boolean needOfflineReport) {
        this.needOfflineReport = needOfflineReport;
    }
}
