/*
 * Generic key-to-value cache with save, update, lookup, single or full delete, and listing of all
 * values.
 */
package com.fr.dp.cache;

import java.util.List;

public interface DPCache<T> {
    void save(String key, T value);

    T get(String key);

    void update(String key, T value);

    void delete(String key);

    List<T> getAll();

    void deleteAll();
}
