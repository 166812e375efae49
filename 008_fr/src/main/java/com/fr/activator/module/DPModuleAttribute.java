/*
 * Lists the recognised attributes of a module XML element, each with its XML name and the default
 * that DPModuleConfig returns when the value is blank.
 */
package com.fr.activator.module;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public enum DPModuleAttribute {
    /**
     * com.xxx.moduleActivator，模块的启动类，继承自 {@link com.fr.dp.activator.DPModuleActivator}
     */
    Activator("activator"),

    /**
     * boolean，是否为关键模块，默认为true。
     * 对于关键模块，在当它启动失败时，立即停止 FDL 的启动
     */
    Essential("essential", "true"),

    /**
     * boolean，是否在集成模式下启动。
     * 默认为 true。
     */
    StartOnIntegration("start-on-integration", "true");

    private final String name;
    private final String defaultValue;

    DPModuleAttribute(final String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    DPModuleAttribute(String name) {
        // Activator uses this constructor, so its default is an empty string.
        this(name, "");
    }

    public String getName() {
        return name;
    }

    public String getDefault() {
        return defaultValue;
    }

    /**
     * Keeps only the keys that match an attribute name, ignoring case. For example,
     * {"Essential":"false","foo":"x"} becomes {Essential:"false"}. Two keys that differ only in
     * case, such as "essential" and "ESSENTIAL", map to the same constant, and Collectors.toMap
     * then throws IllegalStateException.
     */
    public static Map<DPModuleAttribute, String> convert(Map<String, String> map) {
        return map == null ? Collections.emptyMap() :
                map.entrySet()
                        .stream()
                        .filter(e -> Objects.nonNull(parse(e.getKey())))
                        .collect(Collectors.toMap(
                                e -> parse(e.getKey()),
                                Map.Entry::getValue
                        ));
    }

    /**
     * A linear scan over the constants that returns null for a null or unknown name.
     */
    private static DPModuleAttribute parse(String attributeName) {
        if (attributeName != null) {
            for (DPModuleAttribute attribute : values()) {
                if (attributeName.equalsIgnoreCase(attribute.getName())) {
                    return attribute;
                }
            }
        }
        return null;
    }

}
