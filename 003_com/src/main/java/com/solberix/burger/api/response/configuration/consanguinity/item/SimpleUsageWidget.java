/*
 * Mutable data holder for a widget entry and the element type of SimpleUsageReport's widget list.
 * It has the same fields as a report, minus publishStatus and the nested list. equals, hashCode
 * and clone each cover all nine fields, all of them strings or primitives.
 */
package com.solberix.burger.api.response.configuration.consanguinity.item;

import com.fr.stable.AssistUtils;

public class SimpleUsageWidget implements SimpleUsageBean {
    private String id;
    private String name;
    private String createBy;
    private long   createTime;
    private String position;
    private boolean available;
    private boolean manageable;
    private String parentId;
    private long   lastUpdateTime;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isManageable() {
        return manageable;
    }

    public void setManageable(boolean manageable) {
        this.manageable = manageable;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Checks the three primitive flags and createTime first, then the five strings, with
     * lastUpdateTime last. The chain stops at the first mismatch, and null or another type returns
     * false. Example: widgets differing only in lastUpdateTime, 100 versus 200, are unequal.
     */
    public boolean equals(Object o) {
        return (o instanceof SimpleUsageWidget) &&
                AssistUtils.equals(this.createTime,((SimpleUsageWidget) o).createTime) &&
                AssistUtils.equals(this.available,((SimpleUsageWidget) o).available) &&
                AssistUtils.equals(this.manageable,((SimpleUsageWidget) o).manageable) &&
                AssistUtils.equals(this.id,((SimpleUsageWidget) o).id) &&
                AssistUtils.equals(this.name,((SimpleUsageWidget) o).name) &&
                AssistUtils.equals(this.createBy,((SimpleUsageWidget) o).createBy) &&
                AssistUtils.equals(this.position,((SimpleUsageWidget) o).position) &&
                AssistUtils.equals(this.parentId,((SimpleUsageWidget) o).parentId) &&
                AssistUtils.equals(this.lastUpdateTime,((SimpleUsageWidget) o).lastUpdateTime);
    }

    /**
     * Hashes the same nine fields that equals compares, so equal widgets hash alike. Changing a
     * field after the widget is inserted into a hash-based collection changes its hash there.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                id,
                name,
                createBy,
                createTime,
                position,
                available,
                manageable,
                parentId,
                lastUpdateTime
        );
    }

    /**
     * Copies each of the nine fields by setter into a new instance. With only strings and
     * primitives, the copy is independent: setLastUpdateTime on the copy leaves the original's
     * timestamp unchanged. A new field must be added here as well as to equals and hashCode.
     */
    @Override
    public SimpleUsageWidget clone() {
        SimpleUsageWidget bean = new SimpleUsageWidget();
        bean.setAvailable(available);
        bean.setCreateBy(createBy);
        bean.setName(name);
        bean.setPosition(position);
        bean.setId(id);
        bean.setCreateTime(createTime);
        bean.setManageable(manageable);
        bean.setParentId(parentId);
        bean.setLastUpdateTime(lastUpdateTime);
        return bean;
    }

    /**
     * Delegates with the whole instance rather than with a field list.
     */
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
