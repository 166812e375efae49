/*
 * Holds a built-in authorizable entity of the platform, placed in a tree through parentId and
 * fullPath, with plain setters and chained setters that return this for fluent building.
 */
package com.fr.decision.authority.data;

/**
 * 平台内置的权限实体(如目录、功能点), 以树组织
 */
public class Authority extends BaseAuthority {

    private String name;
    /**
     * parentId and fullPath are stored independently; setting one never updates the other, so
     * callers must keep them consistent.
     */
    private String parentId;
    private String fullPath;
    private String description;
    /**
     * expandType and expandId are stored as given; this class does not interpret them.
     */
    private int expandType;
    private String expandId;

    public Authority() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chained setters mutate this instance and return it, e.g. new
     * Authority().id(a).name(n).parentId(p).
     */
    public Authority name(String name) {
        this.name = name;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Authority parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Authority fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Authority description(String description) {
        this.description = description;
        return this;
    }

    public int getExpandType() {
        return expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public Authority expandType(int expandType) {
        this.expandType = expandType;
        return this;
    }

    public String getExpandId() {
        return expandId;
    }

    public void setExpandId(String expandId) {
        this.expandId = expandId;
    }

    public Authority expandId(String expandId) {
        this.expandId = expandId;
        return this;
    }

    /**
     * Delegates to the inherited setId so the id is stored on the base record, then returns this
     * for chaining.
     */
    public Authority id(String id) {
        setId(id);
        return this;
    }
}
