/*
 * Groups validators by name. Two groups with equal names are equal and have the same hash, so a
 * group can serve as a map key or a set element.
 */
package com.fr.plugin.validate.group;

import com.fr.general.ComparatorUtils;

/**
 * 插件校验器的分组，按名称区分
 */
public class PluginValidatorGroup {

    private final String name;

    public PluginValidatorGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginValidatorGroup && ComparatorUtils.equals(name, ((PluginValidatorGroup) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
