/*
 * Static factory for Conf holders. Each method picks the concrete holder class for one kind of
 * value. The overloads with extra arguments first build the basic holder, then set its storage
 * location or residency before returning it.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjConf;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.holder.impl.SimConf;

import java.util.Collection;
import java.util.Map;

/**
 * 创建配置项
 */
public class Holders {

    private Holders() {
    }

    public static <T> Conf<T> simple(T value) {
        // The value type is the runtime class of the initial value, so simple(5) uses
        // Integer.class and simple(null) falls back to Object.class, which ConfValueCodec.read
        // returns as raw text unless a class name was recorded.
        return new SimConf<T>(value, value == null ? Object.class : value.getClass());
    }

    /**
     * 已指定存储位置的配置项
     */
    public static <T> Conf<T> simple(String property, T value, String nameSpace) {
        // property and nameSpace are set after construction; BaseConf writes to storage only once
        // nameSpace is non-null.
        Conf<T> conf = simple(value);
        conf.setProperty(property);
        conf.setNameSpace(nameSpace);
        return conf;
    }

    public static <T> Conf<T> obj(T value, Class<T> type) {
        return new ObjConf<T>(value, type);
    }

    public static <E> ColConf<Collection<E>> collection(Collection<E> value, Class<E> elementType) {
        // The element type has to be passed explicitly because erasure leaves it out of the
        // collection's runtime class.
        return new ColConf<Collection<E>>(value, elementType);
    }

    public static <E> ObjectColConf<Collection<E>> objCollection(Collection<E> value, Class<E> elementType) {
        return new ObjectColConf<Collection<E>>(value, elementType);
    }

    /**
     * @param resident 是否常驻缓存
     */
    public static <E> ObjectColConf<Collection<E>> objCollection(Collection<E> value, Class<E> elementType, boolean resident) {
        // Residency is applied to the finished holder; the value and element type pass through
        // unchanged.
        ObjectColConf<Collection<E>> conf = objCollection(value, elementType);
        conf.setResident(resident);
        return conf;
    }

    public static <K, V> MapConf<Map<K, V>> map(Map<K, V> value, Class<K> keyType, Class<V> valueType) {
        return new MapConf<Map<K, V>>(value, keyType, valueType);
    }

    public static <K, V> ObjectMapConf<Map<K, V>> objMap(Map<K, V> value, Class<K> keyType, Class<V> valueType) {
        return new ObjectMapConf<Map<K, V>>(value, keyType, valueType);
    }

    /**
     * @param resident 是否常驻缓存
     */
    public static <K, V> ObjectMapConf<Map<K, V>> objMap(Map<K, V> value, Class<K> keyType, Class<V> valueType, boolean resident) {
        // Same pattern as objCollection: build the map holder, then set its residency.
        ObjectMapConf<Map<K, V>> conf = objMap(value, keyType, valueType);
        conf.setResident(resident);
        return conf;
    }
}
