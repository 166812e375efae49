/*
 * Persistent row in fine_workflow_task_impl for one instance of a task. It records the instance's
 * ids, its position index, operators, completion data, route, state and timing. Ints and booleans
 * start at 0 and false, and every string and date starts null. The class only stores values, so
 * callers must keep related columns consistent with each other.
 */
package com.fr.decision.workflow.bean.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 流程任务实例表
 */
@Entity
@Table(name = "fine_workflow_task_impl")
public class WorkflowTaskImplEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * taskId, processId and frTaskId are plain strings; no reference between tables is declared.
     */
    @Column(name = "taskId")
    private String taskId;

    @Column(name = "processId")
    private String processId;

    @Column(name = "frTaskId")
    private String frTaskId;

    @Column(name = "name")
    private String name;

    /**
     * Int with no bounds check here; an unset value reads as 0, not as missing.
     */
    @Column(name = "currentNodeIdx")
    private int currentNodeIdx;

    /**
     * Kept as a string beside operatorOffsetName; nothing here keeps the two in step.
     */
    @Column(name = "operatorOffset")
    private String operatorOffset;

    @Column(name = "operatorOffsetName")
    private String operatorOffsetName;

    /**
     * Stored unparsed and declared with length 65536.
     */
    @Column(name = "operatorJSON", length = 65536)
    private String operatorJSON;

    /**
     * Primitive int with no range check; 0 on a new entity.
     */
    @Column(name = "reportOffset")
    private int reportOffset;

    /**
     * Starts false on a new entity, whereas WorkflowNode defaults to true; set it explicitly when
     * filling an instance.
     */
    @Column(name = "needAllComplete")
    private boolean needAllComplete;

    /**
     * completeState, note and nodeRoute are long text columns stored unparsed; each is null until
     * set.
     */
    @Column(name = "completeState", length = 65536)
    private String completeState;

    @Column(name = "note", length = 65536)
    private String note;

    @Column(name = "nodeRoute", length = 65536)
    private String nodeRoute;

    @Column(name = "parentId")
    private String parentId;

    /**
     * Raw int with no validation here; a new entity reads 0.
     */
    @Column(name = "state")
    private int state;

    /**
     * Long text column of length 65536, stored unparsed.
     */
    @Column(name = "sonTaskId", length = 65536)
    private String sonTaskId;

    /**
     * senderId and sender are separate columns, and nothing here ties them together.
     */
    @Column(name = "senderId")
    private String senderId;

    @Column(name = "sender")
    private String sender;

    /**
     * sendTime, createTime and deadLine are nullable and never given a default here.
     */
    @Column(name = "sendTime")
    private Date sendTime;

    @Column(name = "createTime")
    private Date createTime;

    @Column(name = "deadLine")
    private Date deadLine;

    /**
     * Primitive, so false on a new entity and never null in the column.
     */
    @Column(name = "alerted")
    private boolean alerted;

    /**
     * Long text column stored unparsed; null until set.
     */
    @Column(name = "taskBackTarget", length = 65536)
    private String taskBackTarget;

    /**
     * No-argument constructor for the persistence layer.
     */
    public WorkflowTaskImplEntity() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getFrTaskId() {
        return frTaskId;
    }

    public void setFrTaskId(String frTaskId) {
        this.frTaskId = frTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentNodeIdx() {
        return currentNodeIdx;
    }

    public void setCurrentNodeIdx(int currentNodeIdx) {
        this.currentNodeIdx = currentNodeIdx;
    }

    public String getOperatorOffset() {
        return operatorOffset;
    }

    public void setOperatorOffset(String operatorOffset) {
        this.operatorOffset = operatorOffset;
    }

    public String getOperatorOffsetName() {
        return operatorOffsetName;
    }

    public void setOperatorOffsetName(String operatorOffsetName) {
        this.operatorOffsetName = operatorOffsetName;
    }

    public String getOperatorJSON() {
        return operatorJSON;
    }

    public void setOperatorJSON(String operatorJSON) {
        this.operatorJSON = operatorJSON;
    }

    public int getReportOffset() {
        return reportOffset;
    }

    public void setReportOffset(int reportOffset) {
        this.reportOffset = reportOffset;
    }

    public boolean isNeedAllComplete() {
        return needAllComplete;
    }

    public void setNeedAllComplete(boolean needAllComplete) {
        this.needAllComplete = needAllComplete;
    }

    public String getCompleteState() {
        return completeState;
    }

    public void setCompleteState(String completeState) {
        this.completeState = completeState;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNodeRoute() {
        return nodeRoute;
    }

    public void setNodeRoute(String nodeRoute) {
        this.nodeRoute = nodeRoute;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSonTaskId() {
        return sonTaskId;
    }

    public void setSonTaskId(String sonTaskId) {
        this.sonTaskId = sonTaskId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public boolean isAlerted() {
        return alerted;
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    public String getTaskBackTarget() {
        return taskBackTarget;
    }

    public void setTaskBackTarget(String taskBackTarget) {
        this.taskBackTarget = taskBackTarget;
    }
}
