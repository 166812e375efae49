/*
 * Records a reset action for each container passed to sandbox and returns that same container;
 * reset runs every action in registration order, and FineModule calls it when the root stops.
 */
package com.fr.module.tool;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块工具：沙箱容器在模块树停止时恢复到初始内容，重启后不残留上次运行的数据
 */
public class ActivatorToolBox {

    private static final List<Runnable> RESETS = new CopyOnWriteArrayList<Runnable>();

    private ActivatorToolBox() {
    }

    public static <K, V> Map<K, V> sandbox(final Map<K, V> map) {
        RESETS.add(map::clear);
        return map;
    }

    public static <T, C extends Collection<T>> C sandbox(final C collection) {
        RESETS.add(collection::clear);
        return collection;
    }

    /**
     * Example: defaults [a, b] fill the collection now; after c is added, reset leaves [a, b]
     * again.
     */
    public static <T, C extends Collection<T>> C sandbox(final C collection, final T[] defaults) {
        Collections.addAll(collection, defaults);
        RESETS.add(() -> {
            collection.clear();
            Collections.addAll(collection, defaults);
        });
        return collection;
    }

    /**
     * 恢复所有沙箱容器
     */
    public static void reset() {
        for (Runnable reset : RESETS) {
            reset.run();
        }
    }
}
