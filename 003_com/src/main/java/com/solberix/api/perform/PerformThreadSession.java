/*
 * Typed attribute store for one thread's performance session, keyed by PerformKey, with release to
 * drop every attribute.
 */
package com.solberix.api.perform;

import com.solberix.perform.PerformKey;

public interface PerformThreadSession {

    <T> void putAttribute(PerformKey<T> key, T obj);

    <T> T getAttribute(PerformKey<T> key);

    <T> void removeAttribute(PerformKey<T> key);

    void release();

}
