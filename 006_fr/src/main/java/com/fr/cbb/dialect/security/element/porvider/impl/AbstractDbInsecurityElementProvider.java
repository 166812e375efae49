/*
 * Base for per-database providers. Subclasses call register from init, and the first
 * getInsecurityElements call runs init once under double-checked locking before the map is read.
 * Each call then builds new elements from the registered keywords through
 * InsecurityElementCombiner, so every call returns a fresh array.
 */
package com.fr.cbb.dialect.security.element.porvider.impl;

import com.fr.cbb.dialect.security.InsecurityElementCombiner;
import com.fr.cbb.dialect.security.InsecurityElementType;
import com.fr.cbb.dialect.security.element.InsecurityElement;
import com.fr.cbb.dialect.security.element.porvider.DbInsecurityElementProvider;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 子类在init中登记关键字，首次取用时初始化
 */
public abstract class AbstractDbInsecurityElementProvider implements DbInsecurityElementProvider {

    private final Map<InsecurityElementType, List<String>> keywords = new EnumMap<>(InsecurityElementType.class);
    /**
     * This field is volatile so that a thread which sees true also sees the map that init filled.
     */
    private volatile boolean initialized;

    protected void register(InsecurityElementType type, String keyword) {
        keywords.computeIfAbsent(type, t -> new ArrayList<>()).add(keyword);
    }

    protected abstract void init();

    @Override
    public InsecurityElement[] getInsecurityElements(InsecurityElementType type) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    init();
                    initialized = true;
                }
            }
        }
        List<String> list = keywords.get(type);
        if (list == null) {
            // A type with no registered keywords gives an empty array, never null.
            return new InsecurityElement[0];
        }
        return InsecurityElementCombiner.newInstance().include(type, list.toArray(new String[0])).get();
    }
}
