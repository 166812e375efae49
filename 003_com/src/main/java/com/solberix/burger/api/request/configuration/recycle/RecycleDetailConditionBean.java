/*
 * Holds the filter conditions for a recycle listing: a display-name text, sets of item types,
 * creator ids and deleter ids, and a start and an end time. It is a plain mutable bean, and
 * RecycleManageRequestBean carries one as its conditionBean. equals, hashCode and clone all cover
 * the same six fields, so a field added to one of them has to be added to the other two as well.
 */
package com.solberix.burger.api.request.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class RecycleDetailConditionBean implements Bean {
    private String itemShowName;
    private Set<Integer> itemTypes;
    private Set<String> creatorIds;
    private Set<String> deleterIds;
    /**
     * startTime and endTime are primitive longs, so an unset bound reads as 0 rather than null,
     * and nothing here checks that startTime is at or below endTime.
     */
    private long startTime;
    private long endTime;

    public String getItemShowName() {
        return itemShowName;
    }

    public void setItemShowName(String itemShowName) {
        this.itemShowName = itemShowName;
    }

    public Set<Integer> getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(Set<Integer> itemTypes) {
        this.itemTypes = itemTypes;
    }

    public Set<String> getCreatorIds() {
        return creatorIds;
    }

    public void setCreatorIds(Set<String> creatorIds) {
        this.creatorIds = creatorIds;
    }

    public Set<String> getDeleterIds() {
        return deleterIds;
    }

    public void setDeleterIds(Set<String> deleterIds) {
        this.deleterIds = deleterIds;
    }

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

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check,
        // and && stops at the first field that differs.
        return obj instanceof RecycleDetailConditionBean
                && AssistUtils.equals(this.startTime, ((RecycleDetailConditionBean) obj).startTime)
                && AssistUtils.equals(this.endTime, ((RecycleDetailConditionBean) obj).endTime)
                && AssistUtils.equals(this.itemShowName, ((RecycleDetailConditionBean) obj).itemShowName)
                && AssistUtils.equals(this.itemTypes, ((RecycleDetailConditionBean) obj).itemTypes)
                && AssistUtils.equals(this.creatorIds, ((RecycleDetailConditionBean) obj).creatorIds)
                && AssistUtils.equals(this.deleterIds, ((RecycleDetailConditionBean) obj).deleterIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.itemShowName, this.itemTypes, this.creatorIds, this.deleterIds, this.startTime, this.endTime);
    }

    @Override
    public RecycleDetailConditionBean clone() {
        RecycleDetailConditionBean cloneBean = new RecycleDetailConditionBean();
        cloneBean.setItemShowName(this.itemShowName);
        // The three sets go through BeanCloneUtils.clone, while the name and the two times are set
        // directly, since a String is immutable and the longs are copied by value.
        cloneBean.setItemTypes(BeanCloneUtils.clone(this.itemTypes));
        cloneBean.setCreatorIds(BeanCloneUtils.clone(this.creatorIds));
        cloneBean.setDeleterIds(BeanCloneUtils.clone(this.deleterIds));
        cloneBean.setStartTime(this.startTime);
        cloneBean.setEndTime(this.endTime);
        return cloneBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
