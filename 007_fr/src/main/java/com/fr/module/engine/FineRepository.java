/*
 * Keeps one module's singletons in a concurrent map keyed by class and its shared values in
 * copy-on-write lists keyed by StableKey. A static counter shared by every instance goes up
 * whenever values are added or an existing key is cleared, so readers can compare it with an
 * earlier reading to tell whether to read again.
 */
package com.fr.module.engine;

import com.fr.module.ModuleStableRepository;
import com.fr.module.StableKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 模块仓库的实现
 */
public class FineRepository implements ModuleStableRepository {

    /**
     * 所有仓库共享数据的修改次数
     */
    private static final AtomicLong MODIFICATIONS = new AtomicLong();

    private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<StableKey<?>, List<Object>> mutables = new ConcurrentHashMap<StableKey<?>, List<Object>>();

    /**
     * @return 共享数据的修改次数，用于判断是否需要重新读取
     */
    public static long getModifications() {
        return MODIFICATIONS.get();
    }

    @Override
    public <T> void setSingleton(Class<T> clazz, T value) {
        // ConcurrentHashMap rejects null values, so setting null removes the singleton instead.
        if (value == null) {
            singletons.remove(clazz);
        } else {
            singletons.put(clazz, value);
        }
    }

    @Override
    public <T> T getSingleton(Class<T> clazz) {
        return clazz.cast(singletons.get(clazz));
    }

    @Override
    public <T> T removeSingleton(Class<T> clazz) {
        return clazz.cast(singletons.remove(clazz));
    }

    @Override
    public <T> void addMutable(StableKey<T> key, T[] mutable) {
        // computeIfAbsent creates the list once per key even when adds race.
        List<Object> list = mutables.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Object>());
        Collections.addAll(list, mutable);
        // Counted even when the array is empty.
        MODIFICATIONS.incrementAndGet();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> findMutableBackwards(StableKey<T> key) {
        List<Object> list = mutables.get(key);
        if (list == null) {
            return Collections.emptyList();
        }
        // Returns a snapshot copy in registration order; an absent key gives an immutable empty
        // list.
        return (List<T>) new ArrayList<Object>(list);
    }

    @Override
    public void clearMutable(StableKey key) {
        // Only removing a key that existed counts as a modification.
        if (mutables.remove(key) != null) {
            MODIFICATIONS.incrementAndGet();
        }
    }
}
