/*
 * A read-only view of one query's plan parts, limits, memory controller and threading flag,
 * layered on top of the cost-aware task context.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.spider.algorithm.function.MemoryController;
import com.solberix.spider.api.CostTaskContext;

public interface FunctionContext extends CostTaskContext {

    Select select();

    Where where();

    Group group();

    Order order();

    Limit limit();

    Restriction restriction();

    MemoryController memoryController();

    Restrictions restrictions();

    boolean multiThreading();
}
