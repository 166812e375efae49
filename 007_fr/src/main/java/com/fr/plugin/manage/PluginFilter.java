/*
 * Narrows the generic filter to plugin contexts, for use where plugin events are filtered.
 */
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.stable.Filter;

/**
 * 插件过滤
 */
public interface PluginFilter extends Filter<PluginContext> {

    boolean accept(PluginContext context);
}
