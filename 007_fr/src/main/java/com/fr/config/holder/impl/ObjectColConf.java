/*
 * Collection holder with no behaviour beyond ColConf; it differs only by class and is what
 * Holders.objCollection returns.
 */
package com.fr.config.holder.impl;

import java.util.Collection;

/**
 * 元素为对象的集合配置项
 */
public class ObjectColConf<T extends Collection> extends ColConf<T> {

    private static final long serialVersionUID = 1L;

    public ObjectColConf(T value, Class<?> elementType) {
        super(value, elementType);
    }
}
