/*
 * Base for the offset window functions, holding their shared dimension. A WindowFunctionVisitor
 * sees every subclass through its OffsetFunction overload. The abstract accept taking an
 * OffsetFunctionVisitor then lets each subclass choose its own overload.
 */
package com.solberix.selector.impl.window.offset;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.fr.stable.AssistUtils;

public abstract class OffsetFunction implements WindowFunction {
    private Dimension dimension;

    public OffsetFunction(Dimension dimension) {
        this.dimension = dimension;
    }

    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public <T> T accept(WindowFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public abstract <T> T accept(OffsetFunctionVisitor<T> visitor);


    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension);
    }

    @Override
    public boolean equals(Object o) {
        // Matches any OffsetFunction with an equal dimension, whatever the subclass. Every
        // subclass shown narrows this with its own type check.
        return o instanceof OffsetFunction &&
                AssistUtils.equals(getDimension(), ((OffsetFunction) o).getDimension());
    }
}
