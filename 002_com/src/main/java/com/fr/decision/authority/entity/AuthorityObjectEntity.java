/*
 * Maps a built-in authority object to the fine_authority_object table: name, parent id, full path,
 * description, expand type and id, and display type. parentId and fullPath are plain strings here,
 * and nothing in this class ties them together. Each field has a getter, a setter and a chainable
 * setter.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 平台内置权限实体表
 */
@Entity
@Table(name = "fine_authority_object")
public class AuthorityObjectEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Column names repeat the field names.
     */
    @Column(name = "name")
    private String name;

    @Column(name = "parentId")
    private String parentId;

    /**
     * The length values only shape the generated column size. The entity does not check string
     * lengths before saving.
     */
    @Column(name = "fullPath", length = 65536)
    private String fullPath;

    @Column(name = "description", length = 1024)
    private String description;

    /**
     * Primitive, so an unset expandType is 0 and never null. expandId, by contrast, stays null
     * until set.
     */
    @Column(name = "expandType")
    private int expandType;

    @Column(name = "expandId")
    private String expandId;

    /**
     * displayType is a free string, with no converter or check.
     */
    @Column(name = "displayType")
    private String displayType;

    public AuthorityObjectEntity() {
    }

    /**
     * Sets the inherited id through setId and returns this for chaining.
     */
    public AuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Chainable setters replace the field and return the same object.
     */
    public AuthorityObjectEntity name(String name) {
        this.name = name;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public AuthorityObjectEntity parentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public AuthorityObjectEntity fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AuthorityObjectEntity description(String description) {
        this.description = description;
        return this;
    }

    public int getExpandType() {
        return expandType;
    }

    public void setExpandType(int expandType) {
        this.expandType = expandType;
    }

    public AuthorityObjectEntity expandType(int expandType) {
        this.expandType = expandType;
        return this;
    }

    public String getExpandId() {
        return expandId;
    }

    public void setExpandId(String expandId) {
        this.expandId = expandId;
    }

    public AuthorityObjectEntity expandId(String expandId) {
        this.expandId = expandId;
        return this;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public AuthorityObjectEntity displayType(String displayType) {
        this.displayType = displayType;
        return this;
    }
}
