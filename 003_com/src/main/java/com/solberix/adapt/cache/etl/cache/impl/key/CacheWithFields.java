package com.solberix.adapt.cache.etl.cache.impl.key;

import com.solberix.api.criterion.field.Field;

/**
 * A cache together with the fields of the data it holds.
 */
public interface CacheWithFields<T> {

    T getCache();

    /**
     * @return the fields, or null while they are unknown
     */
    Field[] getFields();
}
