/*
 * Wraps the department-post, custom role or user under graded management, chosen by roleType, and
 * reports the wrapped object's id as its own.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.personnel.DepRole;

/**
 * 分级管理的对象: 一个部门职位、自定义角色或用户
 */
public class GradeAuthority extends BaseAuthority {

    private RoleType roleType;
    private DepRole depRole;
    private CustomRole customRole;
    private User user;

    public GradeAuthority() {
    }

    /**
     * @return 所管理对象的id
     */
    @Override
    public String getId() {
        if (roleType == null) {
            // With no roleType, the id set on the record itself is used.
            return super.getId();
        }
        // Example: roleType CUSTOM with customRole id r1 returns r1 even if setId stored another
        // id. A matching type whose object is null returns null, not the stored id.
        switch (roleType) {
            case DEP:
                return depRole == null ? null : depRole.getId();
            case CUSTOM:
                return customRole == null ? null : customRole.getId();
            case USER:
                return user == null ? null : user.getId();
            default:
                // Any other RoleType value also falls back to the stored id.
                return super.getId();
        }
    }

    public GradeAuthority roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    /**
     * Setting an object whose kind differs from roleType has no effect on getId.
     */
    public GradeAuthority depRole(DepRole depRole) {
        this.depRole = depRole;
        return this;
    }

    public GradeAuthority customRole(CustomRole customRole) {
        this.customRole = customRole;
        return this;
    }

    public GradeAuthority user(User user) {
        this.user = user;
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public DepRole getDepRole() {
        return depRole;
    }

    public void setDepRole(DepRole depRole) {
        this.depRole = depRole;
    }

    public CustomRole getCustomRole() {
        return customRole;
    }

    public void setCustomRole(CustomRole customRole) {
        this.customRole = customRole;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
