/*
 * Because the constructor is private, KEY is the only instance, and since equals is not
 * overridden, lookups match by reference.
 */
package com.fr.security.function;

/**
 * 求值环境的属性键: 属性值为 Boolean.TRUE 时, 表示这次计算来自远程求值, 需要校验受限的公式函数
 */
public final class RestrictScriptKey {

    public static final RestrictScriptKey KEY = new RestrictScriptKey();

    private RestrictScriptKey() {
    }

    @Override
    public String toString() {
        return "RestrictScriptKey";
    }
}
