/*
 * A single shared instance keeps a timestamp that update moves to the current time; it starts at
 * class-load time.
 */
package com.fr.web.cache;

/**
 * 前端资源（含国际化文字）最近一次改变的时刻，供资源缓存判断是否失效
 */
public class ResourceModify {

    private static final ResourceModify INSTANCE = new ResourceModify();

    /**
     * Volatile so a read in any thread sees the latest update.
     */
    private volatile long lastModified = System.currentTimeMillis();

    public static ResourceModify getInstance() {
        return INSTANCE;
    }

    private ResourceModify() {
    }

    /**
     * 资源已改变
     */
    public void update() {
        lastModified = System.currentTimeMillis();
    }

    /**
     * @return 最近一次改变的时刻（毫秒），启动时为启动时刻
     */
    public long getLastModified() {
        return lastModified;
    }
}
