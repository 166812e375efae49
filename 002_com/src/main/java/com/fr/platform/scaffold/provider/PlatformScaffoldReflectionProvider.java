/*
 * Default helpers for loading classes across class loaders and appending a query parameter to a
 * URL.
 */
package com.fr.platform.scaffold.provider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类加载与地址拼接
 */
public interface PlatformScaffoldReflectionProvider {

    /**
     * 按名称加载类, 先用线程上下文类加载器, 再用本接口的类加载器
     */
    default Class<?> classForName(String className) throws ClassNotFoundException {
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        if (contextLoader != null) {
            try {
                // Passing false loads the class without running its static initializers.
                return Class.forName(className, false, contextLoader);
            } catch (ClassNotFoundException ignore) {
                // 退回本接口的类加载器
            }
        }
        // A null context loader or a miss there falls back here; if this loader also misses, its
        // ClassNotFoundException reaches the caller.
        return Class.forName(className, false, PlatformScaffoldReflectionProvider.class.getClassLoader());
    }

    /**
     * 给地址追加一个查询参数, 参数名和值按 UTF-8 编码; 地址中的 #片段 保持在最后
     */
    default String appendQuery(String url, String name, String value) {
        String fragment = "";
        String base = url == null ? "" : url;
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        // Worked cases: a gets ?, a? and a?x=1& get nothing, a?x=1 gets &; so
        // appendQuery("p?x=1#top", "n", "a b") gives p?x=1&n=a+b#top.
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        try {
            return base + separator + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8") + fragment;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
