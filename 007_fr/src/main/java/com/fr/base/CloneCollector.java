/*
 * Records, per thread, the objects copied between start and finish. collectCloning adds to the
 * list only while collecting is on for that thread, so calls outside a start–finish pair are
 * ignored.
 */
package com.fr.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集当前线程在一段过程中被复制的对象(如数据连接、数据集的引用)
 */
public final class CloneCollector {

    private static final ThreadLocal<List<Object>> COLLECTED = new ThreadLocal<>();

    private CloneCollector() {
    }

    /**
     * 开始在当前线程收集
     */
    public static void start() {
        // A second start replaces the list in progress, discarding what it held.
        COLLECTED.set(new ArrayList<>());
    }

    /**
     * 结束收集
     *
     * @return 开始以来被复制的对象, 未开始时为空
     */
    public static List<Object> finish() {
        List<Object> collected = COLLECTED.get();
        // Removed so a pooled thread does not keep the list or keep collecting.
        COLLECTED.remove();
        // Without a start, finish gives a new empty list rather than null.
        return collected == null ? new ArrayList<>() : collected;
    }

    /**
     * 记下一个正被复制的对象; 当前线程未开始收集时不记
     */
    public static void collectCloning(Object object) {
        List<Object> collected = COLLECTED.get();
        if (collected != null) {
            collected.add(object);
        }
    }
}
