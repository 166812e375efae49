/*
 * Collects three independent id sets, for users, department-posts and custom roles, each starting
 * empty, so duplicate ids collapse.
 */
package com.fr.decision.authority.data;

import java.util.HashSet;
import java.util.Set;

/**
 * 一组角色: 用户、部门职位、自定义角色
 */
public class RoleData {

    private Set<String> userIds = new HashSet<>();
    private Set<String> depRoleIds = new HashSet<>();
    private Set<String> customRoleIds = new HashSet<>();

    public RoleData() {
    }

    /**
     * Getters return the live sets, so adding to one changes this object; setters replace the set
     * outright and may store null.
     */
    public Set<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    public Set<String> getDepRoleIds() {
        return depRoleIds;
    }

    public void setDepRoleIds(Set<String> depRoleIds) {
        this.depRoleIds = depRoleIds;
    }

    public Set<String> getCustomRoleIds() {
        return customRoleIds;
    }

    public void setCustomRoleIds(Set<String> customRoleIds) {
        this.customRoleIds = customRoleIds;
    }
}
