/*
 * Records, per thread, the plugin markers a template read found missing or disabled, in two
 * insertion-ordered sets without duplicates. Getters hand out copies, and reset drops both sets,
 * so marks stay visible to later work on the same thread until reset is called.
 */
package com.fr.stable;

import com.fr.plugin.context.PluginMarker;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Plugins the current thread found missing or disabled while reading a template.
 */
public class TemplateIOErrorContextHolder {

    /**
     * withInitial means get never returns null, and LinkedHashSet keeps first-recorded order.
     */
    private static final ThreadLocal<Set<PluginMarker>> NEED_INSTALL = ThreadLocal.withInitial(LinkedHashSet::new);

    private static final ThreadLocal<Set<PluginMarker>> NEED_ENABLE = ThreadLocal.withInitial(LinkedHashSet::new);

    private TemplateIOErrorContextHolder() {
    }

    public static void addNeedInstallPlugin(PluginMarker marker) {
        if (marker != null) {
            NEED_INSTALL.get().add(marker);
        }
    }

    public static void removeNeedInstallPlugin(PluginMarker marker) {
        NEED_INSTALL.get().remove(marker);
    }

    public static void addNeedEnablePlugin(PluginMarker marker) {
        if (marker != null) {
            NEED_ENABLE.get().add(marker);
        }
    }

    public static Set<PluginMarker> getNeedInstallPlugins() {
        // A copy, so callers cannot change the thread's record.
        return new LinkedHashSet<PluginMarker>(NEED_INSTALL.get());
    }

    public static Set<PluginMarker> getNeedEnablePlugins() {
        return new LinkedHashSet<PluginMarker>(NEED_ENABLE.get());
    }

    /**
     * Forgets what the current thread recorded.
     */
    public static void reset() {
        // remove discards the value, and the next get starts a fresh empty set.
        NEED_INSTALL.remove();
        NEED_ENABLE.remove();
    }
}
