/*
 * Holds the parts of one query plan (select, where, group, order, limit) together with its
 * restrictions, threading flag and cost. Task identity, interruption and closing are not stored
 * here; they go to the wrapped TaskContext. Any part the builder never set arrives here as null,
 * so callers must check a part before using it.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContext;
import com.solberix.utils.CloseUtils;

public class DefaultFunctionContext implements FunctionContext {

    private final Select select;
    private final Where where;
    private final Group group;
    private final Order order;
    private final Limit limit;
    private final boolean multiThreading;
    private final TaskContext taskContext;
    private final Cost cost;
    private final Restrictions restrictions;

    public DefaultFunctionContext(Select select,
                                  Where where,
                                  Group group,
                                  Order order,
                                  Limit limit,
                                  Restrictions restrictions,
                                  boolean multiThreading,
                                  TaskContext taskContext,
                                  Cost cost) {
        this.select = select;
        this.where = where;
        this.group = group;
        this.order = order;
        this.limit = limit;
        this.restrictions = restrictions;
        this.taskContext = taskContext;
        this.multiThreading = multiThreading;
        this.cost = cost;
    }

    @Override
    public Select select() {
        return select;
    }

    @Override
    public Where where() {
        return where;
    }

    @Override
    public Group group() {
        return group;
    }

    @Override
    public Order order() {
        return order;
    }

    @Override
    public Limit limit() {
        return limit;
    }

    @Override
    public Restriction restriction() {
        // restriction() and memoryController() both forward to the Restrictions object. If that
        // object is null, both calls throw NullPointerException.
        return restrictions.restriction();
    }

    @Override
    public MemoryController memoryController() {
        return restrictions.memoryController();
    }

    @Override
    public Restrictions restrictions() {
        return restrictions;
    }

    @Override
    public boolean multiThreading() {
        return multiThreading;
    }

    @Override
    public Cost getCost() {
        return cost;
    }

    @Override
    public long id() {
        // The id and the interruption flag are read from the task context, and markedInterrupted
        // writes the flag back to that same context.
        return taskContext.id();
    }

    @Override
    public boolean isInterrupted() {
        return taskContext.isInterrupted();
    }

    @Override
    public void markedInterrupted() {
        taskContext.markedInterrupted();
    }

    @Override
    public void close() {
        // Only the task context is closed here, through CloseUtils.closeSafety. Select, group and
        // the other parts are not touched.
        CloseUtils.closeSafety(taskContext);
    }
}
