/*
 * A mutable pair of ints, a privilege type and its value; the no-argument constructor leaves both
 * at 0 until the setters run, and the two-argument constructor sets both at once.
 */
package com.fr.decision.webservice.bean.authority;

/**
 * 一项权限: 权限类型值及取值
 */
public class PrivilegeDetailBean {

    private int privilegeType;
    private int privilegeValue;

    public PrivilegeDetailBean() {
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    public PrivilegeDetailBean(int privilegeType, int privilegeValue) {
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }
}
