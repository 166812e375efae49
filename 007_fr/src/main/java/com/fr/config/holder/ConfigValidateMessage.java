/*
 * Serializable carrier for the changed configuration classes and the resident cache events, in the
 * same shape that validateConfig takes them.
 */
package com.fr.config.holder;

import com.fr.config.Configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 通知其他节点刷新配置的消息
 */
public class ConfigValidateMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<Class<? extends Configuration>> configClasses;
    private final List<ResidentCacheEvent> events;

    public ConfigValidateMessage(Set<Class<? extends Configuration>> configClasses, List<ResidentCacheEvent> events) {
        // Both inputs are copied and a null becomes an empty collection, so the getters never
        // return null and later edits to the caller's set or list do not reach the message;
        // LinkedHashSet keeps the caller's iteration order.
        this.configClasses = configClasses == null ? new LinkedHashSet<Class<? extends Configuration>>() : new LinkedHashSet<Class<? extends Configuration>>(configClasses);
        this.events = events == null ? new ArrayList<ResidentCacheEvent>() : new ArrayList<ResidentCacheEvent>(events);
    }

    public Set<Class<? extends Configuration>> getConfigClasses() {
        return configClasses;
    }

    public List<ResidentCacheEvent> getEvents() {
        return events;
    }
}
