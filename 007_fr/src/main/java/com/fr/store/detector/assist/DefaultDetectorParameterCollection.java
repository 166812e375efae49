/*
 * Plain holder of detector parameters. open defaults to true and the config map is never null,
 * since a null passed to setConfig becomes an empty map. Any other map is stored as given.
 */
package com.fr.store.detector.assist;

import java.util.HashMap;
import java.util.Map;

/**
 * 单机和集群模式的探测参数
 */
public class DefaultDetectorParameterCollection implements DetectorParameterCollection {

    private boolean open = true;

    private Map<String, Object> config = new HashMap<>();

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public Map<String, Object> getConfig() {
        return config;
    }

    @Override
    public void setConfig(Map<String, Object> config) {
        this.config = config == null ? new HashMap<String, Object>() : config;
    }
}
