/*
 * One node of the module config tree. It holds the element's tag name, its parsed attributes, the
 * resource path it came from, that path's folder, a root flag, its parent and its children.
 */
package com.fr.activator.module;

import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPModuleConfig {

    private final String name;
    private final String configPath;

    private final String currentFolder;
    private final boolean relativeRoot;

    private final Map<DPModuleAttribute, String> attributes = new HashMap<>();

    private DPModuleConfig parent;
    private final List<DPModuleConfig> subs = new ArrayList<>();

    DPModuleConfig(String name, Map<DPModuleAttribute, String> attributes, String configPath, boolean relativeRoot) {
        this.name = name;
        this.configPath = configPath;
        // Keeps the path up to and including the last '/'. For example,
        // "/com/fr/plugin/dp/dp-start.xml" gives "/com/fr/plugin/dp/". A path with no '/' gives
        // "", and a blank path is kept as it is.
        this.currentFolder = getFolderPath(configPath);
        this.relativeRoot = relativeRoot;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
    }

    private String getFolderPath(String path) {
        return StringUtils.isBlank(path) ? path : path.substring(0, path.lastIndexOf("/") + 1);
    }

    public String getName() {
        return this.name;
    }

    public String getConfigPath() {
        return this.configPath;
    }

    public boolean isRelativeRoot() {
        return this.relativeRoot;
    }

    public String getAttribute(DPModuleAttribute moduleAttribute) {
        String attribute = this.attributes.get(moduleAttribute);
        // A missing or blank value falls back to the default. For example, essential="  " returns
        // "true".
        return StringUtils.isBlank(attribute) ? moduleAttribute.getDefault() : attribute;
    }

    public Map<DPModuleAttribute, String> getAttributes() {
        // Returns the live map, so changes made through it affect getAttribute.
        return this.attributes;
    }

    public DPModuleConfig getParent() {
        return this.parent;
    }

    public List<DPModuleConfig> getSubs() {
        return this.subs;
    }

    public void setParent(DPModuleConfig moduleConfig) {
        this.parent = moduleConfig;
    }

    /**
     * Null is ignored. Setting the parent is left to the caller; DPModuleReader.downLink does
     * both.
     */
    public void addSub(DPModuleConfig moduleConfig) {
        if (moduleConfig != null) {
            this.subs.add(moduleConfig);
        }
    }
}
