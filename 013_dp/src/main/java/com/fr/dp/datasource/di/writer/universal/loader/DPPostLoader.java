/*
 * Defines the lifecycle of a loader that runs after a write: prepare from configuration, then load
 * while reporting through a plugin collector, then shutdown to stop any work still running.
 */
package com.fr.dp.datasource.di.writer.universal.loader;

import com.fr.dp.integration.common.plugins.PluginCollector;
import com.fr.dp.util.Configuration;

public interface DPPostLoader {

    /**
     * No-op loader handed out when no loader type is configured.
     */
    DPPostLoader EMPTY = new DPPostLoader() {
        @Override
        public void prepare(Configuration config) {
        }

        @Override
        public void load(PluginCollector pluginCollector) {
        }

        @Override
        public void shutdown() {
        }
    };

    /**
     * 准备
     *
     * @param config 配置
     */
    void prepare(Configuration config);

    /**
     * 入库
     *
     * @param pluginCollector pluginCollector
     */
    void load(PluginCollector pluginCollector);

    /**
     * shutdown
     */
    void shutdown();
}
