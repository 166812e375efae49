/*
 * Lets a component receive a TaskPluginCollector from outside through one setter.
 */
package com.fr.dp.datasource.collector;

import com.fr.dp.integration.common.plugins.TaskPluginCollector;

public interface TaskPluginCollectorInjectable {

    void setTaskPluginCollector(TaskPluginCollector pluginCollector);
}
