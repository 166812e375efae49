/*
 * Names the product modules that a plugin interface can belong to, each tied to its element name
 * in plugin.xml. It keeps one agent object per module in a shared static concurrent map. An agent
 * registered under a module is returned to every later caller of either getAgent on that module.
 */
package com.fr.plugin.injectable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件接口所属的模块。每个模块登记一个代理（一般是该模块的扩展类管理器）。
 */
public enum PluginModule {

    ExtraCore("extra-core"),
    ExtraDecision("extra-decision"),
    ExtraReport("extra-report"),
    ExtraAnalyse("extra-analyse"),
    ExtraFdl("extra-fdl");

    private static final Map<PluginModule, Object> AGENTS = new ConcurrentHashMap<>();

    private final String tagName;

    PluginModule(String tagName) {
        this.tagName = tagName;
    }

    /**
     * The element name of the module in plugin.xml.
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * The agent registered for this module, or null.
     */
    public Object getAgent() {
        return AGENTS.get(this);
    }

    /**
     * A null agent removes the module's entry instead of being stored, since the concurrent map
     * rejects null values.
     */
    public static void registerAgent(PluginModule module, Object agent) {
        if (agent == null) {
            AGENTS.remove(module);
        } else {
            AGENTS.put(module, agent);
        }
    }

    /**
     * The agent registered for the module, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAgent(PluginModule module) {
        return (T) AGENTS.get(module);
    }

    /**
     * Linear, case-sensitive scan over the five constants; an unknown or null tag gives null.
     */
    public static PluginModule fromTagName(String tagName) {
        for (PluginModule module : values()) {
            if (module.tagName.equals(tagName)) {
                return module;
            }
        }
        return null;
    }
}
