/*
 * Collection holder that behaves exactly like ColConf and is returned by XmlHolders.collection as
 * a distinct type.
 */
package com.fr.config.holder.impl.xml;

import com.fr.config.holder.impl.ColConf;

import java.util.Collection;

/**
 * 元素为可XML化对象的集合配置项
 */
public class XmlColConf<T extends Collection> extends ColConf<T> {

    private static final long serialVersionUID = 1L;

    public XmlColConf(T value, Class<?> elementType) {
        super(value, elementType);
    }
}
