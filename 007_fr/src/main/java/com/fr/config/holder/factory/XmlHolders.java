/*
 * Static factory next to Holders: collection builds an XmlColConf, while obj returns the same
 * ObjConf that Holders.obj does.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ObjConf;
import com.fr.config.holder.impl.xml.XmlColConf;

import java.util.Collection;

/**
 * 创建值为可XML化对象的配置项
 */
public class XmlHolders {

    private XmlHolders() {
    }

    public static <E> XmlColConf<Collection<E>> collection(Collection<E> value, Class<E> elementType) {
        return new XmlColConf<Collection<E>>(value, elementType);
    }

    public static <T> Conf<T> obj(T value, Class<T> type) {
        return new ObjConf<T>(value, type);
    }
}
