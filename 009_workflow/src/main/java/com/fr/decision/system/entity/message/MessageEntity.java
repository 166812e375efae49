/*
 * Maps one row of the fine_message table and converts it to and from the Message bean. fromBean
 * and createBean copy the same nine values, the inherited id plus the eight mapped columns, so the
 * two directions stay field-for-field mirrors. A new column needs its field, its accessors and a
 * line in both converters, or it is silently dropped on one side.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 平台消息表
 */
@Entity
@Table(name = "fine_message")
public class MessageEntity extends BaseEntity implements MessageEntityConvertor {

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
     * Kept as a raw int with no range check here; a new entity holds 0 until it is set.
     */
    @Column(name = "urlType")
    private int urlType;

    @Column(name = "createTime")
    private Date createTime;

    /**
     * Both flags below are primitives, so they are false on a new entity and a null can never
     * reach the column.
     */
    @Column(name = "readed")
    private boolean readed;

    @Column(name = "toasted")
    private boolean toasted;

    /**
     * No-argument constructor that the persistence layer needs to create an instance before
     * filling the columns.
     */
    public MessageEntity() {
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

    /**
     * Builds a fresh entity from the bean and carries over its id, so the entity keeps the bean's
     * identity. A null bean fails with NullPointerException at the first getter.
     */
    public static MessageEntity fromBean(Message bean) {
        MessageEntity entity = new MessageEntity();
        entity.setId(bean.getId());
        entity.setUserId(bean.getUserId());
        entity.setUsername(bean.getUsername());
        entity.setMessage(bean.getMessage());
        entity.setUrl(bean.getUrl());
        entity.setUrlType(bean.getUrlType());
        entity.setCreateTime(bean.getCreateTime());
        entity.setReaded(bean.isReaded());
        entity.setToasted(bean.isToasted());
        return entity;
    }

    /**
     * Inverse of fromBean: returns a new Message filled from this entity's id and columns, leaving
     * the entity itself unchanged.
     */
    @Override
    public Message createBean() {
        Message bean = new Message();
        bean.setId(getId());
        bean.setUserId(this.getUserId());
        bean.setUsername(this.getUsername());
        bean.setMessage(this.getMessage());
        bean.setUrl(this.getUrl());
        bean.setUrlType(this.getUrlType());
        bean.setCreateTime(this.getCreateTime());
        bean.setReaded(this.isReaded());
        bean.setToasted(this.isToasted());
        return bean;
    }
}
