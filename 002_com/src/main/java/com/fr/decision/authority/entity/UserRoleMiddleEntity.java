/*
 * Maps one row of fine_user_role_middle linking a userId to a roleId, with roleType telling which
 * kind of role that id refers to. Each field has a getter, a setter and a chainable setter
 * returning this.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 用户与角色(部门职位、自定义角色)的关系表
 */
@Entity
@Table(name = "fine_user_role_middle")
public class UserRoleMiddleEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "userId")
    private String userId;

    @Column(name = "roleId")
    private String roleId;

    @Column(name = "roleType")
    private RoleType roleType;

    public UserRoleMiddleEntity() {
    }

    public UserRoleMiddleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserRoleMiddleEntity userId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public UserRoleMiddleEntity roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public UserRoleMiddleEntity roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }
}
