/*
 * Builds realtime runners and consumers from plugin configuration. loadPluginRunner loads a task
 * plugin by type and name and wraps it in a reader or writer runner. loadConsumer builds a
 * consumer plugin name from the writer type and passes it to getConsumerClass. That method looks
 * up the class name in the plugin configuration and loads it through the chain class loader.
 * loadConsumer then creates the instance by reflection through a fixed four-argument constructor.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.AbstractTaskPlugin;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.taskgroup.runner.AbstractRunner;
import com.fr.dp.integration.core.taskgroup.runner.RealtimeReaderRunner;
import com.fr.dp.integration.core.taskgroup.runner.RealtimeWriterRunner;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.integration.core.util.container.ChainClassLoader;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.util.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RealtimeRunnerLoadUtil {

    /**
     * Only REALTIME_READER and REALTIME_WRITER are accepted. Any other type throws RUNTIME_ERROR
     * after the plugin has already been loaded, and the message shows the type.
     */
    public static AbstractRunner loadPluginRunner(PluginType type, String name) {
        AbstractTaskPlugin plugin = PluginLoadUtil.loadTaskPlugin(type, name);

        switch (type) {
            case REALTIME_READER: {
                return new RealtimeReaderRunner(plugin);
            }
            case REALTIME_WRITER: {
                return new RealtimeWriterRunner(plugin);
            }
            default:
                throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR,
                        String.format("Plugin's type[%s] must be [reader]or[writer].", type));
        }
    }

    public static RealTimeConsumer loadConsumer(String writerType,
                                                RealTimeTaskConfig config,
                                                Configuration tableConfig,
                                                RealtimeLogAdapter realtimeLogAdapter,
                                                RealTimeConsumerEventListener consumerEventListener) {
        // The lookup name is the writer type, an underscore, then the REALTIME_CONSUMER type
        // string, in that order.
        final Class<? extends RealTimeConsumer> consumerClass = getConsumerClass(String.format("%s_%s", writerType,
                PluginType.REALTIME_CONSUMER.type()
        ));
        try {
            // Consumer classes need a public constructor taking RealTimeTaskConfig, Configuration,
            // RealtimeLogAdapter and RealTimeConsumerEventListener in exactly this order, because
            // getConstructor finds public constructors only.
            final Constructor<? extends RealTimeConsumer> constructor =
                    consumerClass.getConstructor(RealTimeTaskConfig.class, Configuration.class, RealtimeLogAdapter.class, RealTimeConsumerEventListener.class);
            return constructor.newInstance(config, tableConfig, realtimeLogAdapter, consumerEventListener);
        } catch (NoSuchMethodException e) {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, e);
        } catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public static Class<? extends RealTimeConsumer> getConsumerClass(String name) {
        try {
            // The configuration is found under the plugin key for REALTIME_CONSUMER and this name,
            // and its "class" entry holds the fully qualified class name to load.
            Configuration configuration = PluginLoadUtil.PLUGIN_GONFS.getConfiguration(PluginLoadUtil.pluginKey(PluginType.REALTIME_CONSUMER, name));
            return (Class<? extends RealTimeConsumer>) ChainClassLoader.loadClass(configuration.getString("class"));
        } catch (Exception e) {
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, e);
        }
    }

}
