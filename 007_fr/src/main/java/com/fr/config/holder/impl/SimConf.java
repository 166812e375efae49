/*
 * Single-value holder that passes the value and its type to BaseConf unchanged.
 */
package com.fr.config.holder.impl;

/**
 * 单个值的配置项
 */
public class SimConf<T> extends BaseConf<T> {

    private static final long serialVersionUID = 1L;

    public SimConf(T value, Class<?> valueType) {
        super(value, valueType);
    }
}
