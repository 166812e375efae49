/*
 * Holds one shared InterProvider per use, each built once when the class loads: server text reads
 * SERVER-scope module files, front-end and client share a WEB-scope provider, and the designer's
 * has no scope.
 */
package com.fr.locale;

import com.fr.locale.impl.FineInterProvider;

/**
 * 各使用范围的国际化入口
 */
public class InterProviderFactory {

    private static final InterProvider SERVER = new FineInterProvider(LocaleScope.SERVER);
    private static final InterProvider WEB = new FineInterProvider(LocaleScope.WEB);
    /**
     * 设计器的国际化只有插件添加的文件
     */
    private static final InterProvider DESIGN = new FineInterProvider(null);

    private InterProviderFactory() {
    }

    /**
     * 服务端国际化
     */
    public static InterProvider getProvider() {
        return SERVER;
    }

    /**
     * 前端页面国际化
     */
    public static InterProvider getFrontProvider() {
        return WEB;
    }

    /**
     * 客户端(浏览器)取全部键值所用的国际化
     */
    public static InterProvider getClientProvider() {
        // Same instance as getFrontProvider, so resources added through either show up in both.
        return WEB;
    }

    /**
     * 设计器国际化
     */
    public static InterProvider getDesignI18nProvider() {
        return DESIGN;
    }
}
