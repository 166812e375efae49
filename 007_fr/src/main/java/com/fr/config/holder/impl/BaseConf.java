/*
 * Base holder that keeps the current value in memory and, once a nameSpace is set, mirrors it to
 * storage through ConfValueCodec under the key made from nameSpace and property. doSet clears that
 * key before writing the new value. doGet replaces the in-memory value with the stored one when
 * the loaded data holds the key, and otherwise keeps what it has.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.DataMap;
import com.fr.config.utils.PrefixHandler;

/**
 * 按值的类型保存和还原的配置项
 */
public abstract class BaseConf<T> extends Conf<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Private sentinel passed as the absent result, so a missing key can be told apart from a
     * stored null.
     */
    private static final Object ABSENT = new Object();

    private final Class<?> valueType;
    private final Class<?>[] elementTypes;
    private final T defaultValue;

    protected BaseConf(T value, Class<?> valueType, Class<?>... elementTypes) {
        super(value);
        this.defaultValue = value;
        this.valueType = valueType == null ? Object.class : valueType;
        this.elementTypes = elementTypes;
    }

    @Override
    public Class<?> getValueType() {
        return valueType;
    }

    Class<?>[] getElementTypes() {
        return elementTypes;
    }

    T getDefaultValue() {
        return defaultValue;
    }

    /**
     * 设置内存中的值，不写入存储
     */
    void setDetached(T value) {
        this.t = value;
    }

    private String fullKey() {
        return PrefixHandler.concatPrefix(nameSpace, property);
    }

    @Override
    protected void doSet(T value) {
        this.t = value;
        if (nameSpace != null) {
            String key = fullKey();
            // The key is cleared through ConfigWriteUtils.removeAll before the codec writes, so
            // the new value is not written on top of records left by an earlier one.
            ConfigWriteUtils.removeAll(key);
            ConfValueCodec.write(key, value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T doGet() {
        DataMap data = getData();
        // Without a nameSpace or loaded data, the last value set or read is returned unchanged.
        if (nameSpace == null || data == null) {
            return t;
        }
        Object value = ConfValueCodec.read(fullKey(), valueType, elementTypes, data, getClassInfo(), ABSENT);
        if (value != ABSENT) {
            this.t = (T) value;
        }
        return t;
    }
}
