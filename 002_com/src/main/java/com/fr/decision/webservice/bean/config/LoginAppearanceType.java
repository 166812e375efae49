/*
 * Maps each login page source to a fixed int through toInteger: LOGIN_PLUGIN gives 1 and LOGIN_URL
 * gives 2.
 */
package com.fr.decision.webservice.bean.config;

/**
 * 登录页的来源; 值 0 表示平台自带的登录页
 */
public enum LoginAppearanceType {

    /**
     * 插件提供的登录页
     */
    LOGIN_PLUGIN(1),

    /**
     * 跳转到自定义的登录地址
     */
    LOGIN_URL(2);

    private final int value;

    LoginAppearanceType(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }
}
