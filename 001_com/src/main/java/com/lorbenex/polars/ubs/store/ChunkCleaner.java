/*
 * Declares a closable, per-path contract for tagging chunk ids, reading back the tagged set,
 * activating, and forcing a clean.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.core.XPath;

import java.io.Closeable;
import java.util.Set;

public interface ChunkCleaner extends Closeable {
    Set<Long> tagIds();

    void tag(long... chunkIds);

    void tagUsable(long[] chunkIds);

    void active();

    void forceClean();

    XPath getPath();
}
