package com.lorbenex.polars.tools.store;

import java.util.Optional;

/**
 * Description: define the Store of a structure(an implementation may be disk or something else)
 */
public interface Store<K, V> {


    /**
     * persists the key pair to store
     */
    void persist(K key, V value);

    /**
     * load the value from the store
     */
    Optional<V> load(K key);

    /**
     * delete the index pair in the store
     */
    void delete(K key);
}
