package com.solberix.impl.criterion.projection.window.function.fetch;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;

public interface FetchValueFunction extends WindowFunction {
    /**
     * get fetch projection
     *
     * @return projection
     */
    Projection getProjection();

    /**
     * Every fetch function reports to the general visitor as a FetchValueFunction. That visitor
     * then calls the FetchValueFunctionVisitor overload to reach the concrete class.
     */
    @Override
    default <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * fetch value function visit
     *
     * @param visitor function visitor
     * @return execute result
     */
    <T> T accept(FetchValueFunctionVisitor<T> visitor);
}
