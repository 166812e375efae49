/*
 * Data holder for one message sent to one user. The five-argument constructor fills the
 * addressing, text and link fields and stamps the creation time, while the no-argument constructor
 * leaves every field unset for setters to fill.
 */
package com.fr.decision.system.bean.message;

import java.util.Date;

/**
 * 发给一个用户的平台消息
 */
public class Message {

    private String id;
    private String userId;
    private String username;
    private String message;
    private String url;
    /**
     * Stored as a plain int; MessageUrlType.parse turns it into a type, and unknown values give
     * NONE.
     */
    private int urlType;
    private Date createTime;
    /**
     * Both flags start false in either constructor.
     */
    private boolean readed;
    private boolean toasted;

    public Message() {
    }

    /**
     * Leaves id null and sets createTime to the moment of construction.
     */
    public Message(String userId, String username, String message, String url, int urlType) {
        this.userId = userId;
        this.username = username;
        this.message = message;
        this.url = url;
        this.urlType = urlType;
        this.createTime = new Date();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
