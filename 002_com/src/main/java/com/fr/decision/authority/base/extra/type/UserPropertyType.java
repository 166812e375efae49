/*
 * Holds the code 1 for extended properties owned by users; the class cannot be instantiated.
 */
package com.fr.decision.authority.base.extra.type;

/**
 * 扩展属性所属的对象类型: 用户
 */
public class UserPropertyType {

    /**
     * 属于用户的扩展属性
     */
    public static final int TYPE = 1;

    private UserPropertyType() {
    }
}
