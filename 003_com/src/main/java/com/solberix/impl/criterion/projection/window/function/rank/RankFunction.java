/*
 * Groups the rank window functions: the default accept gives a WindowFunctionVisitor this object
 * typed as RankFunction, and the abstract accept lets a RankFunctionVisitor pick the concrete
 * class.
 */
package com.solberix.impl.criterion.projection.window.function.rank;

import com.solberix.impl.criterion.projection.window.function.WindowFunction;
import com.solberix.impl.criterion.projection.window.function.WindowFunctionVisitor;

public interface RankFunction extends WindowFunction {

    @Override
    default <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    <T> T accept(RankFunctionVisitor<T> visitor);

}
