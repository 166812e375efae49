/*
 * Keeps plugin-injected objects grouped by tag name, each tag mapping to a copy-on-write set in
 * mount order. mount and demount first offer the injection to the subclass hook and fall back to
 * the shared map only when the hook returns false. Readers can get a snapshot for a tag, the last
 * object mounted, or a default instance created lazily and cached per class.
 */
package com.fr.plugin;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 扩展类管理器：按接口标签保存插件注入的实现。
 * 子类对需要特殊处理的注入返回true，其他注入按标签存放。
 */
public abstract class AbstractExtraClassManager {

    /**
     * Each set is a CopyOnWriteArraySet, so duplicates are ignored, iteration keeps insertion
     * order, and readers iterating during a mount see no concurrent-modification error.
     */
    private final Map<String, Set<Object>> injections = new ConcurrentHashMap<>();
    /**
     * Holds one instance per default class, created on first demand and shared by every tag that
     * names that class.
     */
    private final Map<Class<?>, Object> defaults = new ConcurrentHashMap<>();

    /**
     * Adds an injection; false when it was already there.
     */
    public boolean mount(PluginSingleInjection injection) {
        if (injection == null) {
            return false;
        }
        // A subclass that handles the injection itself reports success even when getObject is
        // null.
        if (mountSpecific(injection)) {
            return true;
        }
        if (injection.getObject() == null) {
            return false;
        }
        // computeIfAbsent creates the tag's set atomically; add returns false when an equal object
        // is already under the tag.
        return injections.computeIfAbsent(injection.getName(), key -> new CopyOnWriteArraySet<>()).add(injection.getObject());
    }

    public boolean demount(PluginSingleInjection injection) {
        if (injection == null) {
            return false;
        }
        if (demountSpecific(injection)) {
            return true;
        }
        Set<Object> set = injections.get(injection.getName());
        // A set stays in the map after its last object is removed, which is why contain and
        // getArray also check for emptiness.
        return set != null && set.remove(injection.getObject());
    }

    /**
     * All implementations mounted under the tag, in mounting order; never null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Set getArray(String tagName) {
        Set<Object> set = injections.get(tagName);
        if (set == null || set.isEmpty()) {
            return Collections.emptySet();
        }
        // Copies into a LinkedHashSet, so the caller holds a fixed snapshot that later mounts and
        // demounts do not change.
        return Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }

    /**
     * The most recently mounted implementation under the tag, or null.
     */
    public Object getSingle(String tagName) {
        Set<Object> set = injections.get(tagName);
        if (set == null) {
            return null;
        }
        Object last = null;
        // Walks the whole set because it offers no direct access to its last element; with A
        // mounted and then B, B is returned, and an emptied set gives null.
        for (Iterator<Object> it = set.iterator(); it.hasNext(); ) {
            last = it.next();
        }
        return last;
    }

    /**
     * Like getSingle, but falls back to one shared instance of the default class.
     */
    public Object getSingle(String tagName, Class<?> defaultClass) {
        Object single = getSingle(tagName);
        if (single != null || defaultClass == null) {
            return single;
        }
        // ConcurrentHashMap.computeIfAbsent records nothing when the function returns null, so a
        // class without a usable no-argument constructor is logged and retried on each later call.
        return defaults.computeIfAbsent(defaultClass, clazz -> {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
        });
    }

    /**
     * Whether anything is mounted under the tag.
     */
    public boolean contain(String tagName) {
        Set<Object> set = injections.get(tagName);
        return set != null && !set.isEmpty();
    }

    protected abstract boolean mountSpecific(PluginSingleInjection injection);

    protected abstract boolean demountSpecific(PluginSingleInjection injection);
}
