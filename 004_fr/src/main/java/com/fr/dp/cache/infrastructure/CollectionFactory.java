package com.fr.dp.cache.infrastructure;

import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Creates collections identified by a cache name. Each implementation decides how the name is
 * used.
 */
public interface CollectionFactory {


    /**
     * create an instance of the queue
     */
    <E> Queue<E> createQueue(String name);

    /**
     * create an instance of the priority queue
     */
    <E> Queue<E> createPriorityQueue(String name);

    /**
     * create an instance of the set.
     *
     * @param name the name of cache.
     */
    <E> Set<E> createSet(String name);

    /**
     * create an instance of the map.
     *
     * @param name the name of cache.
     */
    <K, V> Map<K, V> createMap(String name);
}
