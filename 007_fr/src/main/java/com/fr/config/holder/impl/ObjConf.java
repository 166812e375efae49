/*
 * Holder for a single object with an explicit value type; all storage behaviour comes from
 * BaseConf.
 */
package com.fr.config.holder.impl;

/**
 * 对象值的配置项，对象的字段逐个保存
 */
public class ObjConf<T> extends BaseConf<T> {

    private static final long serialVersionUID = 1L;

    public ObjConf(T value, Class<T> valueType) {
        super(value, valueType);
    }
}
