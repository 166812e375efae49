/*
 * Evaluates an optional condition against a table into a row index and caches both that result and
 * the table's mark index after their first use. filter() opens a ServiceResource over the reader,
 * loads the mark first, and then either applies gviCreator to the condition or, when there is no
 * condition, intersects a full index with the mark. The mark, not the filter, drives notDeleteRows
 * through getMarkGVI. Every accessor returns a copy of the cached index.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.base.gvi.FullGvi;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.api.TaskContext;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.filter.FilterFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderConditionFilter extends AbsFilter {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderConditionFilter.class);
    private final Optional<Condition> condition;
    private final ColumnRandomReadable readable;
    /**
     * Filter result, set on the first filter() call and reused afterwards.
     */
    private GroupValueIndex filter;
    /**
     * Mark index read from the table; loaded by markGVI or by the first filter() call.
     */
    private GroupValueIndex markGvi;

    /**
     * The default builds the index eagerly with FilterFactory.hungryFilter and an empty task
     * context.
     */
    private BiFunction<List<Condition>, ServiceResource, GroupValueIndex> gviCreator = (conditions, serviceResource) -> FilterFactory.hungryFilter(conditions, serviceResource, TaskContext.emptyContext(0L));

    public SpiderConditionFilter(Optional<Condition> condition, ColumnRandomReadable readable) {
        this.condition = condition;
        this.readable = readable;
    }

    /**
     * Only affects a filter that has not been computed yet; once the result is cached, a new
     * creator is never called.
     */
    public void setGviCreator(BiFunction<List<Condition>, ServiceResource, GroupValueIndex> gviCreator) {
        this.gviCreator = gviCreator;
    }

    @Override
    protected GroupValueIndex getMarkGVI() {
        return markGVI();
    }

    @Override
    public boolean match() {
        return true;
    }

    @Override
    public boolean isFull() {
        return filter().isFull();
    }

    @Override
    public boolean isEmpty() {
        return filter().isEmpty();
    }

    @Override
    public int filterSize() {
        return filter().count();
    }

    private GroupValueIndex markGVI() {
        if (markGvi == null) {
            // Each uncached load opens and closes its own resource, and an IOException is passed
            // to the engine handler and rethrown.
            try (ServiceResource serviceResource = new ServiceResourceImpl(readable)) {
                markGvi = serviceResource.readOrGetMark().getGVI();
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
        }
        return markGvi.clone();
    }

    @Override
    public GroupValueIndex filter() {
        if (filter == null) {
            long start = System.currentTimeMillis();
            try (ServiceResource serviceResource = new ServiceResourceImpl(readable)) {
                // Loads the mark before the condition is evaluated, because the no-condition
                // branch reads markGvi. markGVI opens a second resource while this one is still
                // open.
                markGvi = markGVI();
                filter = filter(condition, serviceResource);
            } catch (IOException e) {
                throw EngineExceptionHandlerManager.INSTANCE.handle(e);
            }
            LOGGER.info("create gvi cost {} ms", System.currentTimeMillis() - start);
        }
        return filter.clone();
    }

    private GroupValueIndex filter(Optional<Condition> condition, ServiceResource serviceResource) {
        if (!condition.isPresent()) {
            // With no condition the result equals the mark: every row the mark keeps passes.
            return new FullGvi().and(markGvi);
        }
        // The condition is evaluated as a one-element list; the mark is not intersected here, so
        // the result is whatever gviCreator returns.
        return gviCreator.apply(Collections.singletonList(condition.get()), serviceResource);
    }
}
