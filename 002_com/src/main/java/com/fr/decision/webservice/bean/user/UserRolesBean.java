package com.fr.decision.webservice.bean.user;

import java.util.List;

/**
 * 用户的角色: 自定义角色和部门职位
 */
public class UserRolesBean {

    private String[] customRoleIds;
    private List<DepRoleBean> depRoleBeans;

    public UserRolesBean() {
    }

    public String[] getCustomRoleIds() {
        return customRoleIds;
    }

    public void setCustomRoleIds(String[] customRoleIds) {
        this.customRoleIds = customRoleIds;
    }

    public List<DepRoleBean> getDepRoleBeans() {
        return depRoleBeans;
    }

    public void setDepRoleBeans(List<DepRoleBean> depRoleBeans) {
        this.depRoleBeans = depRoleBeans;
    }

    public UserRolesBean(String[] customRoleIds, List<DepRoleBean> depRoleBeans) {
        this.customRoleIds = customRoleIds;
        this.depRoleBeans = depRoleBeans;
    }
}
