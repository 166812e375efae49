/*
 * Holds the ServletContext that init stores when the web application starts, so static code
 * elsewhere can reach it. Until init runs, getServletContext returns null and getServerInfo
 * returns an empty string.
 */
package com.fr.web;

import com.fr.log.FineLoggerFactory;

import javax.servlet.ServletContext;

/**
 * 当前运行所在的J2EE容器
 */
public class J2EEContainer {

    private static volatile ServletContext servletContext;

    private J2EEContainer() {
    }

    public static void init(ServletContext context) {
        servletContext = context;
        FineLoggerFactory.getLogger().info("J2EE container: {}", context.getServerInfo());
    }

    public static ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * @return 容器的名称与版本，未初始化时为空串
     */
    public static String getServerInfo() {
        ServletContext context = servletContext;
        return context == null ? "" : context.getServerInfo();
    }
}
