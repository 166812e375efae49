/*
 * Lists the values an authority record can hold, stored as the codes 0, 1 and 2 through toInteger.
 * fromInteger maps a code back and treats any unknown code as REJECT, so fromInteger(5) returns
 * REJECT.
 */
package com.fr.decision.authority.base.constant;

/**
 * 权限记录的取值
 */
public enum AuthorityValue {

    /**
     * 拒绝
     */
    REJECT(0),

    /**
     * 允许
     */
    ACCEPT(1),

    /**
     * 只为展示上级节点而给出的半选状态, 不代表真正有权限
     */
    FAKE(2);

    private final int value;

    AuthorityValue(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    public static AuthorityValue fromInteger(int value) {
        for (AuthorityValue authorityValue : values()) {
            if (authorityValue.value == value) {
                return authorityValue;
            }
        }
        return REJECT;
    }
}
