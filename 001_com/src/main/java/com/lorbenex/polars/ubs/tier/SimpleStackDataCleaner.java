/*
 * Stack cleaner backed by one chunk cleaner. Every call is forwarded unchanged, and the chunk
 * cleaner is registered with the inherited closer, so closing this wrapper closes it.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.store.ChunkCleaner;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleStackDataCleaner extends CloseableStatus implements StackDataCleaner {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleStackDataCleaner.class);

    private final ChunkCleaner base;

    public SimpleStackDataCleaner(ChunkCleaner base) {
        this.base = base;
        closer.register(this.base);
    }

    @Override
    public Set<Long> tagIds() {
        // Returns the base cleaner's set as given; this wrapper makes no copy.
        return base.tagIds();
    }

    @Override
    public void tag(long[] chunkIds) {
        base.tag(chunkIds);
    }

    @Override
    public void tagUsable(long[] chunkIds) {
        base.tagUsable(chunkIds);
    }

    @Override
    public void active() {
        base.active();
    }

    @Override
    public void forceClean() {
        base.forceClean();
    }

    @Override
    public XPath getPath() {
        return base.getPath();
    }

}
