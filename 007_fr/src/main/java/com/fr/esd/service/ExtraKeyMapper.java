package com.fr.esd.service;

import java.util.Collection;
import java.util.Collections;

/**
 * Turns an object of another kind (a query entity, a table data...) into the cache keys it stands
 * for.
 *
 * @param <E> the kind of object mapped
 * @param <K> the cache key type
 */
@FunctionalInterface
public interface ExtraKeyMapper<E, K> {

    /**
     * @return the key for the object, or null when it has none
     */
    K map(E extra);

    /**
     * All keys for the object; by default the single key of {@link #map(Object)}.
     */
    default Collection<K> mapAll(E extra) {
        K key = map(extra);
        return key == null ? Collections.<K>emptyList() : Collections.singletonList(key);
    }
}
