/*
 * Lists the kinds of grantee, with codes 0 to 3. fromInteger maps a code back and throws
 * IllegalArgumentException for any other code, so fromInteger(4) fails instead of falling back.
 */
package com.fr.decision.authority.base.constant;

/**
 * 被授权者的类型
 */
public enum RoleType {

    /**
     * 用户
     */
    USER(0),

    /**
     * 部门职位
     */
    DEP(1),

    /**
     * 自定义角色
     */
    CUSTOM(2),

    /**
     * 职位
     */
    POST(3);

    private final int value;

    RoleType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    public static RoleType fromInteger(int value) {
        for (RoleType roleType : values()) {
            if (roleType.value == value) {
                return roleType;
            }
        }
        throw new IllegalArgumentException("Unknown role type: " + value);
    }
}
