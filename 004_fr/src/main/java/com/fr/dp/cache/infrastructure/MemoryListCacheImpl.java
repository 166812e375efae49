/*
 * List cache kept in a synchronized ArrayList, with the head at index 0. add appends at the tail,
 * addFirst and pop work at the head, and pollLast removes from the tail. Multi-step operations
 * lock the list itself so they run as one unit, and the methods that return a size report the
 * length after the change.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.infrastructure.builder.FDLListCacheBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * implement the list cache.
 */
public class MemoryListCacheImpl<V> extends AbstractMemoryCacheImpl<V> implements FDLListCache<V> {

    protected final List<V> cache;

    public MemoryListCacheImpl(FDLListCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
        cache = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    @SafeVarargs
    public final Long add(V... el) {
        synchronized (cache) {
            Collections.addAll(cache, el);
        }
        return (long) cache.size();
    }

    @Override
    @SafeVarargs
    public final Long addFirst(V... el) {
        synchronized (cache) {
            for (V e : el) {
                // Each element goes to index 0 in turn, so addFirst(a, b, c) on [x] gives [c, b,
                // a, x].
                cache.add(0, e);
            }
        }
        return (long) cache.size();
    }

    @Override
    public V getByIndex(Long index) {
        // An index at or past the end gives null instead of an exception.
        return index >= cache.size() ? null : cache.get(index.intValue());

    }

    @Override
    public Long size() {
        return (long) cache.size();
    }

    @Override
    public void set(Long index, V el) {
        cache.set(index.intValue(), el);
    }

    @Override
    public boolean del(V el) {
        // Removes only the first equal element and reports whether one was found.
        return cache.remove(el);
    }

    @Override
    public V pop() {
        synchronized (cache) {
            // Both pop and pollLast return null on an empty list instead of throwing.
            return cache.size() > 0 ? cache.remove(0) : null;
        }
    }


    @Override
    public V pollLast() {
        synchronized (cache) {
            int size = cache.size();
            if (size == 0) {
                return null;
            }
            return cache.remove(size - 1);
        }
    }


    @Override
    public List<V> getAll() {
        return new ArrayList<>(cache);
    }

    @Override
    public void cleanUp() {
        cache.clear();
    }
}
