/*
 * Maps a department post to the fine_dep_role table by department id and post id, along with a
 * full path and the operation types that created and last changed the row. DepRole carries the
 * same fields in memory plus authority details. Every field here has a getter, a setter and a
 * chainable setter.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.entity.converter.OperationTypeConverter;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 部门职位角色表: 部门下的一个职位(职位为空时代表部门本身)
 */
@Entity
@Table(name = "fine_dep_role")
public class DepRoleEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "departmentId")
    private String departmentId;

    /**
     * No constraint is declared here, so as far as this class goes, postId may be null or repeat
     * across rows.
     */
    @Column(name = "postId")
    private String postId;

    /**
     * fullPath is a plain string with a generated column length of 65536. Nothing here derives it
     * from the ids.
     */
    @Column(name = "fullPath", length = 65536)
    private String fullPath;

    /**
     * Both operation types use OperationTypeConverter for their stored form.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "creationType")
    private OperationType creationType;

    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "lastOperationType")
    private OperationType lastOperationType;

    public DepRoleEntity() {
    }

    /**
     * Sets the inherited id and returns this, matching DepRole.id.
     */
    public DepRoleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public DepRoleEntity departmentId(String departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Like the other chainable setters, it changes this entity in place.
     */
    public DepRoleEntity postId(String postId) {
        this.postId = postId;
        return this;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public DepRoleEntity fullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public DepRoleEntity creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public DepRoleEntity lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }
}
