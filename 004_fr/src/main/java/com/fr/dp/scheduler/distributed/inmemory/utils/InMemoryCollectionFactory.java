/*
 * Supplies plain in-process collections for the CollectionFactory contract. A fresh collection is
 * created on every call, and the name argument has no effect on what is returned.
 */
package com.fr.dp.scheduler.distributed.inmemory.utils;

import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.execute.FIFOPriorityBlockingQueue;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@Component
@Conditional(StandaloneLoadCondition.class)
public class InMemoryCollectionFactory implements CollectionFactory {

    @Override
    public <E> Queue<E> createQueue(String name) {
        // Non-blocking and unbounded; poll returns null when the queue is empty.
        return new ConcurrentLinkedQueue<>();
    }

    @Override
    public <E> Queue<E> createPriorityQueue(String name) {
        // A new instance is made on each call, so each caller gets its own queue.
        return new FIFOPriorityBlockingQueue<E>();
    }

    @Override
    public <E> Set<E> createSet(String name) {
        // Single operations are synchronized, but iterating over the set needs the caller to lock
        // on the set.
        return Collections.synchronizedSet(new HashSet<>());
    }

    @Override
    public <K, V> Map<K, V> createMap(String name) {
        // Like any ConcurrentHashMap, it rejects null keys and null values.
        return new ConcurrentHashMap<>();
    }
}
