/*
 * Filters rows by the table's mark index alone. The first filter() call reads the mark through a
 * temporary ServiceResource, caches it and logs the elapsed time, and later calls return copies.
 * getMarkGVI returns the same index, so notDeleteRows and getFilterIndex both work against the
 * marked rows of each batch window.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderMarkFilter extends AbsFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderMarkFilter.class);
    private final ColumnRandomReadable readable;
    /**
     * Null until the first filter() call, then holds the mark index for the life of this object.
     */
    private GroupValueIndex filter;

    public SpiderMarkFilter(ColumnRandomReadable readable) {
        this.readable = readable;
    }

    @Override
    public boolean match() {
        return true;
    }

    @Override
    protected GroupValueIndex getMarkGVI() {
        return filter();
    }

    @Override
    public int filterSize() {
        return filter().count();
    }

    @Override
    public boolean isEmpty() {
        return filter().isEmpty();
    }

    @Override
    public boolean isFull() {
        return filter().isFull();
    }

    @Override
    public GroupValueIndex filter() {
        if (filter == null) {
            long start = System.currentTimeMillis();
            // The resource is closed right after the read, and only the extracted index is kept.
            // An IOException goes to the engine handler and is rethrown.
            try (ServiceResource serviceResource = new ServiceResourceImpl(readable)) {
                filter = serviceResource.readOrGetMark().getGVI();
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
            LOGGER.info("create gvi cost {} ms", System.currentTimeMillis() - start);
        }
        // A copy is returned so the cached mark stays the same for later callers.
        return filter.clone();
    }
}
