/*
 * Message subtype tied to one process task. It adds the task id, deadline and two flags, while the
 * inherited constructor supplies the user, text, link and creation time.
 */
package com.fr.decision.system.bean.message;

import java.util.Date;

/**
 * 流程待办消息: 关联一个流程任务, 记录其截止时间和是否已处理
 */
public class ProcessMessage extends Message {

    private String taskId;
    private boolean processed;
    private Date deadLine;
    private boolean alerted;

    public ProcessMessage() {
    }

    /**
     * The creation time is stamped by the parent constructor, and processed starts false.
     */
    public ProcessMessage(String userId, String taskId, String username, String message, String url, int urlType,
                          Date deadLine, boolean alerted) {
        super(userId, username, message, url, urlType);
        this.taskId = taskId;
        this.deadLine = deadLine;
        this.alerted = alerted;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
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
}
