/*
 * Visitor over window function kinds, with one visit overload for each of the five concrete types
 * and a result of type T. Each function's accept calls the matching overload, so new operations
 * need no type checks.
 */
package com.solberix.selector.impl.window;

import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.bucket.Ntile;
import com.solberix.selector.impl.window.offset.OffsetFunction;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.rank.RankFunction;

public interface WindowFunctionVisitor<T> {

    T visit(AggBasicFunction function);

    T visit(RankFunction function);

    T visit(OffsetFunction function);

    T visit(Ntile function);

    T visit(PeriodComputeFunction function);

}
