/*
 * Base for the stateless ranking functions. A WindowFunctionVisitor sees them as RankFunction,
 * then the abstract accept picks the RankFunctionVisitor overload.
 */
package com.solberix.selector.impl.window.rank;

import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;

public abstract class RankFunction implements WindowFunction {

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public abstract <T> T accept(RankFunctionVisitor<T> visitor);


}
