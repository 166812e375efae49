package com.fr.dp.integration.common.plugins;

/**
 * 用于收集插件状态、增量信息等的工具
 * 具体使用参见 {@link Writer} 和 {@link Reader}
 */
public interface PluginCollector {

    String getStepId();

    /**
     * reset replaces a stored value, while collect adds to it.
     */
    void reset(String key, long value);

    void collect(String key, long value);

    void terminate();
}
