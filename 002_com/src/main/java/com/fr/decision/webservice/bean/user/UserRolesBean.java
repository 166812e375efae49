/*
 * Pairs a user's custom role ids with department-role entries; either the two-argument constructor
 * or the setters fill both lists, which are kept by reference.
 */
package com.fr.decision.webservice.bean.user;

import java.util.List;

/**
 * 用户的角色: 自定义角色和部门职位
 */
public class UserRolesBean {

    private List<String> customRoleIds;
    private List<DepRoleBean> depRoleBeans;

    public UserRolesBean() {
    }

    public List<String> getCustomRoleIds() {
        return customRoleIds;
    }

    public void setCustomRoleIds(List<String> customRoleIds) {
        this.customRoleIds = customRoleIds;
    }

    /**
     * Accessors are named DepRoles, so bean introspection sees a property depRoles, not
     * depRoleBeans.
     */
    public List<DepRoleBean> getDepRoles() {
        return depRoleBeans;
    }

    public void setDepRoles(List<DepRoleBean> depRoleBeans) {
        this.depRoleBeans = depRoleBeans;
    }

    public UserRolesBean(List<String> customRoleIds, List<DepRoleBean> depRoleBeans) {
        this.customRoleIds = customRoleIds;
        this.depRoleBeans = depRoleBeans;
    }
}
