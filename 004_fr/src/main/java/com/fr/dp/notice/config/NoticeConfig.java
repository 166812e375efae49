/*
 * Holds the on/off switches for push notifications. It covers whether to notify at all and whether
 * to show details, the same pair for dirty data, and whether to notify on data structure change
 * events. Each flag has a plain getter and setter, and nothing here links one flag to another.
 */
package com.fr.dp.notice.config;

import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 通知配置
 */
public class NoticeConfig {
    /**
     * 是否开启推送
     */
    private boolean notify;
    /**
     * 展示信息
     */
    private boolean notifyInDetail;
    /**
     * 脏数据是否开启推送
     */
    private boolean notifyDirtyData;
    /**
     * 脏数据是否展示在推送内容中
     */
    private boolean notifyDirtyDataInDetail;
    /**
     * 是否推送数据结构变更通知
     */
    @JsonProperty(required = false)
    private boolean notifyDDLChangeEvent = false;

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isNotifyInDetail() {
        return notifyInDetail;
    }

    public void setNotifyInDetail(boolean notifyInDetail) {
        this.notifyInDetail = notifyInDetail;
    }

    public boolean isNotifyDirtyData() {
        return notifyDirtyData;
    }

    public void setNotifyDirtyData(boolean notifyDirtyData) {
        this.notifyDirtyData = notifyDirtyData;
    }

    public boolean isNotifyDirtyDataInDetail() {
        return notifyDirtyDataInDetail;
    }

    public void setNotifyDirtyDataInDetail(boolean notifyDirtyDataInDetail) {
        this.notifyDirtyDataInDetail = notifyDirtyDataInDetail;
    }

    /**
     * Defaults to false and is marked as not required, so JSON that lacks this property leaves it
     * false.
     */
    public boolean isNotifyDDLChangeEvent() {
        return notifyDDLChangeEvent;
    }

    public void setNotifyDDLChangeEvent(boolean notifyDDLChangeEvent) {
        this.notifyDDLChangeEvent = notifyDDLChangeEvent;
    }
}
