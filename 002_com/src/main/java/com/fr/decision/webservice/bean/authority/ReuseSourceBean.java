/*
 * One side of a reuse request: a type string and an array of ids, both null until set; the setter
 * keeps the array reference it is given.
 */
package com.fr.decision.webservice.bean.authority;

/**
 * 权限复用的一方: 授权对象类型及其id
 */
public class ReuseSourceBean {

    private String type;
    private String[] roleIds;

    public ReuseSourceBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }
}
