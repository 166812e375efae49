/*
 * Collects the style names that are referenced but not yet configured in one shared set; the
 * concurrent key set lets callers add from several threads and keeps each name once.
 */
package com.fr.base;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 被引用但尚未配置的样式名
 */
public final class TempNameStyle {

    private static final TempNameStyle INSTANCE = new TempNameStyle();

    private final Set<String> names = ConcurrentHashMap.newKeySet();

    public static TempNameStyle getInstance() {
        return INSTANCE;
    }

    private TempNameStyle() {
    }

    /**
     * 记下一个尚未配置的样式名
     */
    public void addStyle(String name) {
        // Null names are dropped because the concurrent key set rejects null elements.
        if (name != null) {
            names.add(name);
        }
    }
}
