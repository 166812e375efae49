/*
 * An in-process map: a ConcurrentHashMap that also implements FineMap and keeps the name it was
 * created under, returned by getName.
 */
package com.fr.collections.standalone.map;

import com.fr.collections.api.FineMap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 本进程内的映射
 */
public class StandaloneMap<K, V> extends ConcurrentHashMap<K, V> implements FineMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final String name;

    public StandaloneMap(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
