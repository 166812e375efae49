/*
 * Plain data for one entry of the calendar catalog tree. Each entry links to its parent through
 * pid, and type tells a folder from a calendar. There is no equals or hashCode, so entries compare
 * by identity.
 */
package com.fr.dp.plan.domain.dataobject.catalog;

import com.fr.dp.catalog.domain.valueobject.NodeType;

/**
 * A node of the calendar catalog: id, parent id, name, creation time and whether it is a folder
 * or a calendar.
 */
public class PlanCalendarCatalogDO {

    private String id;

    /**
     * Id of the parent entry. Nothing here checks that it names an existing entry.
     */
    private String pid;

    private String name;

    private long createTime;

    private NodeType type;

    public PlanCalendarCatalogDO() {
    }

    /**
     * Stores all five values as given, without validation.
     */
    public PlanCalendarCatalogDO(String id, String pid, String name, long createTime, NodeType type) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.createTime = createTime;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public NodeType getType() {
        return type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }
}
