/*
 * Mutable data holder for a report entry that carries its own metadata plus a list of
 * SimpleUsageWidget items. equals, hashCode and clone each cover all eleven fields, so the three
 * stay consistent with one another. clone treats the widget list differently from the scalar
 * fields, routing it through BeanCloneUtils.
 */
package com.solberix.burger.api.response.configuration.consanguinity.item;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleUsageReport implements SimpleUsageBean {
    private String id;
    private String name;
    private String createBy;
    private long   createTime;
    private String position;
    private boolean available;
    private boolean manageable;
    private String parentId;
    private long lastUpdateTime;
    private int publishStatus;
    /**
     * The setter stores the caller's list reference as given rather than copying it. The list is
     * compared and hashed like every other field, so reports with equal scalars but different
     * widget lists are unequal.
     */
    private List<SimpleUsageWidget> widgets;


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

    public List<SimpleUsageWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<SimpleUsageWidget> widgets) {
        this.widgets = widgets;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    /**
     * Short-circuits on the first mismatch, testing the primitive fields before the strings and
     * the widget list. Null or any non-SimpleUsageReport fails the instanceof check and yields
     * false. Example: two reports that differ only in publishStatus, 1 versus 2, compare unequal.
     */
    public boolean equals(Object o) {
        return (o instanceof SimpleUsageReport) &&
                AssistUtils.equals(this.createTime,((SimpleUsageReport) o).createTime) &&
                AssistUtils.equals(this.available,((SimpleUsageReport) o).available) &&
                AssistUtils.equals(this.manageable,((SimpleUsageReport) o).manageable) &&
                AssistUtils.equals(this.lastUpdateTime,((SimpleUsageReport) o).lastUpdateTime) &&
                AssistUtils.equals(this.publishStatus,((SimpleUsageReport) o).publishStatus) &&
                AssistUtils.equals(this.id,((SimpleUsageReport) o).id) &&
                AssistUtils.equals(this.name,((SimpleUsageReport) o).name) &&
                AssistUtils.equals(this.createBy,((SimpleUsageReport) o).createBy) &&
                AssistUtils.equals(this.position,((SimpleUsageReport) o).position) &&
                AssistUtils.equals(this.parentId,((SimpleUsageReport) o).parentId) &&
                AssistUtils.equals(this.widgets,((SimpleUsageReport) o).widgets);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal reports hash equally. Changing
     * any field, widgets included, after the report is placed in a hash-based collection changes
     * its hash there.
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
                lastUpdateTime,
                publishStatus,
                widgets
        );
    }

    /**
     * Builds the copy through setters instead of super.clone, so Cloneable plays no part. Strings
     * and primitives carry over as values, while the widget list is passed through
     * BeanCloneUtils.clone rather than assigned directly. A new field must be added here as well
     * as to equals and hashCode.
     */
    @Override
    public SimpleUsageReport clone() {
        SimpleUsageReport bean = new SimpleUsageReport();
        bean.setAvailable(available);
        bean.setCreateBy(createBy);
        bean.setName(name);
        bean.setPosition(position);
        bean.setParentId(parentId);
        bean.setId(id);
        bean.setCreateTime(createTime);
        bean.setManageable(manageable);
        bean.setWidgets(BeanCloneUtils.clone(widgets));
        bean.setLastUpdateTime(lastUpdateTime);
        bean.setPublishStatus(publishStatus);
        return bean;
    }

    /**
     * Passes the whole instance to AssistUtils instead of listing fields, unlike equals and
     * hashCode.
     */
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
