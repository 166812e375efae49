/*
 * Holds the filter criteria for a publish query as a mutable bean: five sets of ids or codes, a
 * start time, an end time and an item name. Each field is set and read through plain accessors.
 * equals, hashCode and clone each cover all eight fields, so a new field must be added to all
 * three to keep equal beans hashing alike and clones complete. PublishManageRequestBean carries
 * one of these next to its paging values.
 */
package com.solberix.burger.api.request.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Set;

public class PublishDetailConditionBean implements Bean {

    /**
     * The setter and getter pass this reference through unchanged. A caller that mutates the set
     * it passed in, or the one it got back, changes this bean's state, and the same holds for the
     * other four sets.
     */
    private Set<Integer> publishStatus;
    private Set<Integer> itemTypes;
    private Set<String> userIds;
    private Set<String> roleIds;
    private Set<String> depIds;
    /**
     * Primitive longs default to 0 when never set, so an unset start or end time cannot be told
     * apart from an explicit 0.
     */
    private long startTime;
    private long endTime;
    private String itemName;

    public Set<Integer> getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(Set<Integer> publishStatus) {
        this.publishStatus = publishStatus;
    }

    public Set<Integer> getItemTypes() {
        return itemTypes;
    }

    public void setItemTypes(Set<Integer> itemTypes) {
        this.itemTypes = itemTypes;
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    public Set<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(Set<String> roleIds) {
        this.roleIds = roleIds;
    }

    public Set<String> getDepIds() {
        return depIds;
    }

    public void setDepIds(Set<String> depIds) {
        this.depIds = depIds;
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

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test yields false for null and for other types before any cast runs. The
        // fields are then compared one by one with short-circuit &&, so the first mismatch stops
        // the chain.
        return o instanceof PublishDetailConditionBean && AssistUtils.equals(this.publishStatus, ((PublishDetailConditionBean) o).publishStatus) && AssistUtils.equals(this.itemTypes, ((PublishDetailConditionBean) o).itemTypes) && AssistUtils.equals(this.userIds, ((PublishDetailConditionBean) o).userIds) && AssistUtils.equals(this.roleIds, ((PublishDetailConditionBean) o).roleIds) && AssistUtils.equals(this.depIds, ((PublishDetailConditionBean) o).depIds) && AssistUtils.equals(this.startTime, ((PublishDetailConditionBean) o).startTime) && AssistUtils.equals(this.endTime, ((PublishDetailConditionBean) o).endTime) && AssistUtils.equals(this.itemName, ((PublishDetailConditionBean) o).itemName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.publishStatus, this.itemTypes, this.userIds, this.roleIds, this.depIds, this.startTime, this.endTime, this.itemName});
    }

    @Override
    public PublishDetailConditionBean clone() {
        // Built through the no-arg constructor and setters instead of super.clone(). The five sets
        // go through BeanCloneUtils.clone, while the two longs and the immutable String are
        // assigned as they are.
        PublishDetailConditionBean pb = new PublishDetailConditionBean();
        pb.setPublishStatus(BeanCloneUtils.clone(this.publishStatus));
        pb.setItemTypes(BeanCloneUtils.clone(this.itemTypes));
        pb.setUserIds(BeanCloneUtils.clone(this.userIds));
        pb.setRoleIds(BeanCloneUtils.clone(this.roleIds));
        pb.setDepIds(BeanCloneUtils.clone(this.depIds));
        pb.setStartTime(this.startTime);
        pb.setEndTime(this.endTime);
        pb.setItemName(this.itemName);
        return pb;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
