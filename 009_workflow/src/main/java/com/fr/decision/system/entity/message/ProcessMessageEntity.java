/*
 * Maps one row of fine_process_message and converts it to and from the ProcessMessage bean. It
 * carries the same eight columns as MessageEntity plus four more: the task id, the processed flag,
 * the deadline and the alerted flag. Both converters copy all twelve plus the inherited id. A
 * column added here must also be copied in fromBean and createBean, or it is lost on that side.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.ProcessMessage;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 流程待办消息表
 */
@Entity
@Table(name = "fine_process_message")
public class ProcessMessageEntity extends BaseEntity implements MessageEntityConvertor {

    private static final long serialVersionUID = 1L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "username")
    private String username;

    @Column(name = "message")
    private String message;

    @Column(name = "url")
    private String url;

    /**
     * Raw int with no check here; 0 on a new entity.
     */
    @Column(name = "urlType")
    private int urlType;

    @Column(name = "createTime")
    private Date createTime;

    @Column(name = "readed")
    private boolean readed;

    @Column(name = "toasted")
    private boolean toasted;

    /**
     * Task id as a plain string; this class enforces no link to a task row.
     */
    @Column(name = "taskId")
    private String taskId;

    /**
     * processed and alerted are primitives: false on a new entity and never null in the column.
     */
    @Column(name = "processed")
    private boolean processed;

    /**
     * May be null; nothing here requires a deadline.
     */
    @Column(name = "deadLine")
    private Date deadLine;

    @Column(name = "alerted")
    private boolean alerted;

    /**
     * No-argument constructor required for the persistence layer to create rows.
     */
    public ProcessMessageEntity() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isToasted() {
        return toasted;
    }

    public void setToasted(boolean toasted) {
        this.toasted = toasted;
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

    /**
     * Copies all thirteen values, id included, from the bean into a new entity. A null bean throws
     * NullPointerException at the first getter.
     */
    public static ProcessMessageEntity fromBean(ProcessMessage bean) {
        ProcessMessageEntity entity = new ProcessMessageEntity();
        entity.setId(bean.getId());
        entity.setUserId(bean.getUserId());
        entity.setUsername(bean.getUsername());
        entity.setMessage(bean.getMessage());
        entity.setUrl(bean.getUrl());
        entity.setUrlType(bean.getUrlType());
        entity.setCreateTime(bean.getCreateTime());
        entity.setReaded(bean.isReaded());
        entity.setToasted(bean.isToasted());
        entity.setTaskId(bean.getTaskId());
        entity.setProcessed(bean.isProcessed());
        entity.setDeadLine(bean.getDeadLine());
        entity.setAlerted(bean.isAlerted());
        return entity;
    }

    /**
     * Covariant override: ProcessMessage is returned where the interface expects a Message, so
     * ProcessMessage must be a Message subtype. Callers holding a MessageEntityConvertor therefore
     * receive it without any cast.
     */
    @Override
    public ProcessMessage createBean() {
        // Mirrors fromBean value for value, in the same order of fields.
        ProcessMessage bean = new ProcessMessage();
        bean.setId(getId());
        bean.setUserId(this.getUserId());
        bean.setUsername(this.getUsername());
        bean.setMessage(this.getMessage());
        bean.setUrl(this.getUrl());
        bean.setUrlType(this.getUrlType());
        bean.setCreateTime(this.getCreateTime());
        bean.setReaded(this.isReaded());
        bean.setToasted(this.isToasted());
        bean.setTaskId(this.getTaskId());
        bean.setProcessed(this.isProcessed());
        bean.setDeadLine(this.getDeadLine());
        bean.setAlerted(this.isAlerted());
        return bean;
    }
}
