/*
 * Declares lookup by key plus criteria and storage by key alone.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

public interface TableCache<T,C> {

    T queryCache(HyperTableKey key, C c);

    void putCache(HyperTableKey key, T value);
}
