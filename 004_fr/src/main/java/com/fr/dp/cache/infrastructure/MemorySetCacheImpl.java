/*
 * Set cache backed by a HashSet, which adds, removals, copies and pattern scans guard by
 * synchronizing on that set. add and delMany return how many members actually changed. getMembers
 * filters members with a Redis-style glob turned into a Java regex.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.infrastructure.builder.FDLSetCacheBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * implement the set cache.
 */
public class MemorySetCacheImpl<E> extends AbstractMemoryCacheImpl<E> implements FDLSetCache<E> {


    private final Set<E> cache;

    public MemorySetCacheImpl(FDLSetCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
        this.cache = new HashSet<>();
    }


    @Override
    @SafeVarargs
    public final Long add(E... member) {
        Long count = 0L;
        // this operator is atomic operator.
        synchronized (cache) {
            for (E m : member) {
                // HashSet.add returns false for a member already present, so add(a, a) on an empty
                // set returns 1.
                if (cache.add(m)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public boolean contains(E member) {
        return cache.contains(member);
    }

    @Override
    public Set<E> getAllMembers() {
        synchronized (cache) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new HashSet<>(cache);
        }
    }

    @Override
    @SafeVarargs
    public final Long delMany(E... member) {
        Long count = 0L;
        // this operator is atomic operator.
        synchronized (cache) {
            for (E m : member) {
                if (cache.remove(m)) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public Set<E> getMembers(String regex) {
        // Each member is matched as String.valueOf(member) against the whole pattern: ab* matches
        // ab and abc but not xabc.
        String javaRegex = convertRedisToJavaRegex(regex);
        Pattern pattern = Pattern.compile(javaRegex);
        synchronized (cache) {
            return cache.stream()
                    .filter(e -> pattern.matcher(String.valueOf(e)).matches())
                    .collect(Collectors.toSet());
        }
    }

    @Override
    public void cleanUp() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
