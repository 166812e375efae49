package com.solberix.impl.criterion.projection.window.function;

import com.solberix.impl.criterion.projection.window.function.aggregate.AggregateBasicFunction;
import com.solberix.impl.criterion.projection.window.function.fetch.FetchValueFunction;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.criterion.projection.window.function.rank.RankFunction;

/**
 * Visitor over window function kinds. Rank and fetch functions arrive as their group type and need
 * a second dispatch to reach the concrete class.
 */
public interface WindowFunctionVisitor<T> {
    /**
     * visit aggregate function
     *
     * @param function aggregate function
     * @return visit result
     */
    T visit(AggregateBasicFunction function);

    /**
     * visit window ranking  function
     *
     * @param function rank function
     * @return visit result
     */
    T visit(RankFunction function);

    /**
     * visit fetch value function
     *
     * @param function fetch function
     * @return visit result
     */
    T visit(FetchValueFunction function);

    /**
     * Visitors that do not override this get null for period functions, and their callers must
     * handle that null.
     */
    default T visit(PeriodComputeFunction function) {
        //do nothing
        return null;
    }
}
