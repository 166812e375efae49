/*
 * Holds one injected implementation: the interface tag it was declared under, the instance, and
 * its plugin.xml attributes.
 */
package com.fr.plugin.injectable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件注入的一个实现：接口标签、实例及其在plugin.xml中的属性
 */
public class PluginSingleInjection {

    private final String name;
    private final Object object;
    private final Map<String, String> attributes;

    public PluginSingleInjection(String name, Object object, Map<String, String> attributes) {
        this.name = name;
        this.object = object;
        // Copies the caller's map so later changes to it do not reach this injection; null becomes
        // an empty map, so getAttribute always has a map to read.
        this.attributes = attributes == null ? Collections.<String, String>emptyMap() : new HashMap<>(attributes);
    }

    public PluginSingleInjection(String name, Object object) {
        this(name, object, null);
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public String getAttribute(String key) {
        return attributes.get(key);
    }

    public Map<String, String> getAttributes() {
        // Read-only view over the private copy, so callers cannot change the attributes.
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String toString() {
        return name + ":" + (object == null ? "null" : object.getClass().getName());
    }
}
