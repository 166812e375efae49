/*
 * Lists the kinds of soft-deleted objects with codes 0 to 3; POST is 2 here, unlike RoleType, and
 * no reverse lookup exists.
 */
package com.fr.decision.authority.base.constant;

/**
 * 软删除记录的对象类型
 */
public enum SoftRoleType {

    /**
     * 用户
     */
    USER(0),

    /**
     * 部门
     */
    DEPARTMENT(1),

    /**
     * 职位
     */
    POST(2),

    /**
     * 自定义角色
     */
    CUSTOM_ROLE(3);

    private final int value;

    SoftRoleType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }
}
