/*
 * Serializable, immutable record holding one full key whose resident cached value is invalid.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * 常驻缓存的配置项失效，key为配置项的完整键
 */
public class ResidentCacheEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    public ResidentCacheEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
