/*
 * Step-by-step builder of a PageContext. Each adapt call returns an adapter, so calls chain, and
 * create builds the context. Some steps take the exec context, task context or cost they draw
 * from.
 */
package com.solberix.booster.context;

import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.TaskContext;

public interface PageContextAdapter {

    PageContextAdapter adaptDimension();

    PageContextAdapter adaptDimensionScope();

    PageContextAdapter adaptTarget(SpiderExecContext context);

    PageContextAdapter adaptFilter(TaskContext taskContext);

    PageContextAdapter adaptExpander();

    PageContextAdapter adaptPageLimit();

    PageContextAdapter adaptTaskContext(TaskContext taskContext);

    PageContextAdapter adaptCost(Cost cost);

    PageContext create();
}
