package com.fr.locale;

/**
 * 国际化文件的使用范围
 */
public enum LocaleScope {
    /**
     * 服务端
     */
    SERVER,
    /**
     * 前端页面
     */
    WEB
}
