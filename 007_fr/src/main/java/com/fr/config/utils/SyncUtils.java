/*
 * Tracks a per-thread sync mode. start puts a fresh list in a ThreadLocal, addConf appends only
 * while that list exists, and stop returns the list and clears the thread's slot.
 */
package com.fr.config.utils;

import com.fr.config.holder.Conf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同步模式：当前线程中读取配置时每次都从存储重新读取，并记录期间绑定的配置项
 */
public class SyncUtils {

    private static final ThreadLocal<List<Conf>> SYNC = new ThreadLocal<List<Conf>>();

    private SyncUtils() {
    }

    public static boolean getStatus() {
        return SYNC.get() != null;
    }

    public static void start() {
        SYNC.set(new ArrayList<Conf>());
    }

    /**
     * 结束同步模式
     *
     * @return 同步期间绑定的配置项
     */
    public static List<Conf> stop() {
        List<Conf> confs = SYNC.get();
        // Removing the value ends the mode for this thread. Calling stop without start yields an
        // empty list.
        SYNC.remove();
        return confs == null ? Collections.<Conf>emptyList() : confs;
    }

    public static void addConf(Conf conf) {
        List<Conf> confs = SYNC.get();
        if (confs != null) {
            confs.add(conf);
        }
    }
}
