/*
 * Carries the descriptive record of one operation: who ran it, its category and sub-category, its
 * query id, a component type code, a time zone and six long timing values. It is a plain value
 * bean with no logic linking its fields. equals, hashCode and clone each handle all thirteen
 * fields, so a new field must be added to each of the three, or copies and comparisons will
 * silently leave it out.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 基础信息Bean，包含如下信息：
 * - queryId：操作Id
 * - startTime：操作开始时间，长整形的时间戳
 * - endTime：操作结束时间，长整形的时间戳
 */
public class PerformInfo implements Bean {
    private static final long serialVersionUID = -1810142133191898800L;
    private long startTime;
    private long endTime;
    private String user;
    private String realName;
    private String category;
    private String subCategory;
    private String queryId;
    /**
     * componentType is a primitive int, so an unset bean reports 0 for it, while the String fields
     * report null.
     */
    private int componentType;
    private String timezone;
    /**
     * These four longs are set, compared and copied independently of startTime and endTime. None
     * is computed from another inside this class, so values such as serverToBrowserTime must be
     * filled in by the caller.
     */
    private long start, renderStart, end, serverToBrowserTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getRenderStart() {
        return renderStart;
    }

    public void setRenderStart(long renderStart) {
        this.renderStart = renderStart;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getServerToBrowserTime() {
        return serverToBrowserTime;
    }

    public void setServerToBrowserTime(long serverToBrowserTime) {
        this.serverToBrowserTime = serverToBrowserTime;
    }

    @Override
    public boolean equals(Object obj) {
        // The primitive fields are compared first and the String fields after. Because the checks
        // are joined with &&, the first mismatch skips the remaining comparisons.
        return obj instanceof PerformInfo && AssistUtils.equals(this.startTime, ((PerformInfo) obj).startTime)
                && AssistUtils.equals(this.endTime, ((PerformInfo) obj).endTime)
                && AssistUtils.equals(this.componentType, (((PerformInfo) obj)).componentType)
                && AssistUtils.equals(this.start, ((PerformInfo) obj).start)
                && AssistUtils.equals(this.renderStart, ((PerformInfo) obj).renderStart)
                && AssistUtils.equals(this.end, ((PerformInfo) obj).end)
                && AssistUtils.equals(this.serverToBrowserTime, ((PerformInfo) obj).serverToBrowserTime)
                && AssistUtils.equals(this.user, ((PerformInfo) obj).user)
                && AssistUtils.equals(this.realName, ((PerformInfo) obj).realName)
                && AssistUtils.equals(this.category, ((PerformInfo) obj).category)
                && AssistUtils.equals(this.subCategory, ((PerformInfo) obj).subCategory)
                && AssistUtils.equals(this.queryId, ((PerformInfo) obj).queryId)
                && AssistUtils.equals(this.timezone, ((PerformInfo) obj).timezone);
    }

    @Override
    public int hashCode() {
        // The hash covers the same thirteen fields that equals compares, which keeps equals and
        // hashCode in step. Any field added to one of them must be added to the other.
        return AssistUtils.hashCode(this.startTime, endTime, this.user, this.realName, this.category, this.subCategory, this.queryId, this.componentType, this.timezone, this.start, this.renderStart, this.end, this.serverToBrowserTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PerformInfo clone() {
        // The primitives are copied by value and the Strings by reference. Since Strings cannot be
        // changed after creation, the copy shares no mutable state with this bean.
        PerformInfo bean = new PerformInfo();
        bean.setStartTime(this.startTime);
        bean.setEndTime(this.endTime);
        bean.setUser(this.user);
        bean.setRealName(this.realName);
        bean.setCategory(this.category);
        bean.setSubCategory(this.subCategory);
        bean.setQueryId(this.queryId);
        bean.setComponentType(this.componentType);
        bean.setTimezone(this.timezone);
        bean.setStart(this.start);
        bean.setRenderStart(this.renderStart);
        bean.setEnd(this.end);
        bean.setServerToBrowserTime(this.serverToBrowserTime);
        return bean;
    }
}
