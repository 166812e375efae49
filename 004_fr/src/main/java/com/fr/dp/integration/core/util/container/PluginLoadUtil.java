/*
 * Builds a static registry of plugin configurations when the class loads, keyed "type.name", then
 * creates job or task plugin instances from it. Loading looks up the plugin's config and takes its
 * "class" value. It appends "$Job" or "$Task" to name a nested class, resolves that class through
 * ChainClassLoader, instantiates it with a no-arg constructor and attaches the same config. A
 * missing config raises PLUGIN_INSTALL_ERROR, and a failure to resolve or create the class raises
 * RUNTIME_ERROR.
 */
package com.fr.dp.integration.core.util.container;

import com.fr.dp.datasource.container.PluginsConf;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractJobPlugin;
import com.fr.dp.integration.common.plugins.AbstractPlugin;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.util.Configuration;

import java.util.Optional;

public class PluginLoadUtil {
    /**
     * Shared registry filled once by the static block below; lookups go through getPluginConf.
     */
    public static final Configuration PLUGIN_GONFS = Configuration.newDefault();

    static {
        Configuration pluginConfArray = PluginsConf.INSTANCE.conf();
        for (Configuration configuration : pluginConfArray.getListConfiguration("")) {
            String pluginName = configuration.getString("name");
            // Keys use the same "%s.%s" form as pluginKey, so PluginType.toString must yield the
            // stored "type" text. For example, type "reader" and name "mysql" give "reader.mysql".
            PLUGIN_GONFS.set(String.format("%s.%s",
                    configuration.get("type"),
                    pluginName), configuration.getInternal());
        }
    }

    private PluginLoadUtil() {

    }

    public static AbstractJobPlugin loadJobPlugin(PluginType type, String name) {
        // Failures here propagate as thrown by loadPluginClass, outside the try below.
        Class<? extends AbstractPlugin> clazz = loadPluginClass(type, name, ContainerType.Job);

        try {
            // Needs an accessible no-arg constructor. A class that is not an AbstractJobPlugin
            // fails the cast, and that failure is wrapped as RUNTIME_ERROR.
            AbstractJobPlugin jobPlugin = (AbstractJobPlugin) clazz.newInstance();
            jobPlugin.setPluginConf(getPluginConf(type, name));
            return jobPlugin;
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR,
                    String.format("Load job plugin[%s] error.", name), e);
        }
    }

    public static AbstractTaskPlugin loadTaskPlugin(PluginType type, String name) {
        Class<? extends AbstractPlugin> clazz = loadPluginClass(type, name, ContainerType.Task);

        try {
            // Same steps as the job path, with the Task nested class and an AbstractTaskPlugin
            // cast.
            AbstractTaskPlugin taskPlugin = (AbstractTaskPlugin) clazz.newInstance();
            taskPlugin.setPluginConf(getPluginConf(type, name));
            return taskPlugin;
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR,
                    String.format("Load task plugin[%s] error.", name), e);
        }
    }

    public static String pluginKey(PluginType type, String name) {
        return String.format("%s.%s", type.toString(), name);
    }

    private static Configuration getPluginConf(PluginType type, String name) {
        // A null lookup becomes PLUGIN_INSTALL_ERROR naming the plugin.
        return Optional.ofNullable(PLUGIN_GONFS.getConfiguration(pluginKey(type, name)))
                .orElseThrow(() -> FineDPException.asException(DataIntegrationErrorCode.PLUGIN_INSTALL_ERROR,
                        String.format("Cannot find plugin[%s]'s config.", name)));
    }

    /**
     * Synchronized on the class, so class resolution from concurrent callers runs one at a time;
     * instantiation in the callers is not covered.
     */
    private static synchronized Class<? extends AbstractPlugin> loadPluginClass(PluginType type,
                                                                                String name,
                                                                                ContainerType runType) {
        Configuration pluginConf = getPluginConf(type, name);

        try {
            // For example, a "class" value of "a.b.Reader" with Task resolves "a.b.Reader$Task",
            // the binary name of a nested class Task. The cast is unchecked here, so a wrong type
            // shows up only at the cast in the load methods.
            return (Class<? extends AbstractPlugin>) ChainClassLoader.loadClass(
                    String.format("%s$%s",
                            pluginConf.getString("class"),
                            runType.value())
            );
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, e);
        }
    }

    /**
     * Supplies the nested-class suffix appended after "$".
     */
    private enum ContainerType {
        Job("Job"),
        Task("Task");

        private String type;

        ContainerType(String type) {
            this.type = type;
        }

        public String value() {
            return type;
        }
    }
}
