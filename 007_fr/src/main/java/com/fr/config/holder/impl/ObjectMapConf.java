/*
 * Map holder with no behaviour beyond MapConf; it differs only by class and is what Holders.objMap
 * returns.
 */
package com.fr.config.holder.impl;

import java.util.Map;

/**
 * 值为对象的映射配置项
 */
public class ObjectMapConf<T extends Map> extends MapConf<T> {

    private static final long serialVersionUID = 1L;

    public ObjectMapConf(T value, Class<?> keyType, Class<?> valueType) {
        super(value, keyType, valueType);
    }
}
