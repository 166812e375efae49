/*
 * Closeable transaction handle that also blocks on futures and exposes its underlying context.
 */
package com.lorbenex.polars.record;

import com.lorbenex.polars.common.Syncs;

import java.io.Closeable;

public interface MetaContext extends Closeable, Syncs {

    <T> T getUnderContext(Class<T> clazz);
}
