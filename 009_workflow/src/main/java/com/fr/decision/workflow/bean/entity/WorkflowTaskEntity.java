/*
 * Persistent row in fine_workflow_task that holds a task's definition as plain columns. These are
 * names and ids, the creator, long text settings, a deadline amount with its type, and boolean
 * switches. The class has no behaviour beyond accessors, so every rule about these values lives in
 * the code that reads and writes them.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 流程任务表
 */
@Entity
@Table(name = "fine_workflow_task")
public class WorkflowTaskEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    /**
     * processId and parentId are plain strings; no foreign key or existence check is declared.
     */
    @Column(name = "processId")
    private String processId;

    @Column(name = "parentId")
    private String parentId;

    @Column(name = "creatorId")
    private String creatorId;

    /**
     * Nothing here keeps this name in step with creatorId.
     */
    @Column(name = "creatorName")
    private String creatorName;

    /**
     * Null until set; unlike Workflow, there is no default time.
     */
    @Column(name = "createTime")
    private Date createTime;

    /**
     * Settings text declared with length 65536; this class stores it unparsed.
     */
    @Column(name = "issueControl", length = 65536)
    private String issueControl;

    /**
     * Primitive int with no range check, 0 on a new entity. It sits beside deadLineType, which may
     * be null.
     */
    @Column(name = "deadLineDate")
    private int deadLineDate;

    @Column(name = "deadLineType")
    private String deadLineType;

    /**
     * Unparsed text like issueControl, also declared with length 65536.
     */
    @Column(name = "remindControl", length = 65536)
    private String remindControl;

    /**
     * The three flags below are primitives: all false on a new entity and never null in the
     * column.
     */
    @Column(name = "issueOver")
    private boolean issueOver;

    @Column(name = "leapfrogBack")
    private boolean leapfrogBack;

    @Column(name = "taskNameCalculateOnce")
    private boolean taskNameCalculateOnce;

    /**
     * No-argument constructor for the persistence layer.
     */
    public WorkflowTaskEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIssueControl() {
        return issueControl;
    }

    public void setIssueControl(String issueControl) {
        this.issueControl = issueControl;
    }

    public int getDeadLineDate() {
        return deadLineDate;
    }

    public void setDeadLineDate(int deadLineDate) {
        this.deadLineDate = deadLineDate;
    }

    public String getDeadLineType() {
        return deadLineType;
    }

    public void setDeadLineType(String deadLineType) {
        this.deadLineType = deadLineType;
    }

    public String getRemindControl() {
        return remindControl;
    }

    public void setRemindControl(String remindControl) {
        this.remindControl = remindControl;
    }

    public boolean isIssueOver() {
        return issueOver;
    }

    public void setIssueOver(boolean issueOver) {
        this.issueOver = issueOver;
    }

    public boolean isLeapfrogBack() {
        return leapfrogBack;
    }

    public void setLeapfrogBack(boolean leapfrogBack) {
        this.leapfrogBack = leapfrogBack;
    }

    public boolean isTaskNameCalculateOnce() {
        return taskNameCalculateOnce;
    }

    public void setTaskNameCalculateOnce(boolean taskNameCalculateOnce) {
        this.taskNameCalculateOnce = taskNameCalculateOnce;
    }
}
