/*
 * Keeps one process-wide set of closed update task keys. A key counts as open until closeLaunch
 * adds it, and counts as open again after openLaunch removes it.
 */
package com.fr.update;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 升级任务的开关: 关闭的任务在启动时不执行
 */
public class ResourceUpdateManager {

    private static final Set<String> CLOSED = new CopyOnWriteArraySet<>();

    private ResourceUpdateManager() {
    }

    /**
     * @param key 任务的键
     * @return 启动时是否执行
     */
    public static boolean isLaunchOpen(String key) {
        // A null key is always reported as closed.
        return key != null && !CLOSED.contains(key);
    }

    public static void closeLaunch(String key) {
        CLOSED.add(key);
    }

    public static void openLaunch(String key) {
        CLOSED.remove(key);
    }
}
