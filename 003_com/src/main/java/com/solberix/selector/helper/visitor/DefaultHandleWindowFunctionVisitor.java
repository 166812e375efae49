/*
 * Routes each of the five window-function kinds below through one abstract defaultHandle, so a
 * subclass overrides only the kinds it treats differently and handles all others in one place.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.bucket.Ntile;
import com.solberix.selector.impl.window.offset.OffsetFunction;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.rank.RankFunction;

public abstract class DefaultHandleWindowFunctionVisitor<T> implements WindowFunctionVisitor<T> {
    /**
     * Receives the function as the WindowFunction base type, and each visit overload returns its
     * result unchanged. It alone fixes the outcome for any kind a subclass does not override.
     */
    protected abstract T defaultHandle(WindowFunction function);

    @Override
    public T visit(AggBasicFunction function) {
        return defaultHandle(function);
    }

    @Override
    public T visit(RankFunction function) {
        return defaultHandle(function);
    }

    @Override
    public T visit(OffsetFunction function) {
        return defaultHandle(function);
    }

    @Override
    public T visit(Ntile function) {
        return defaultHandle(function);
    }

    @Override
    public T visit(PeriodComputeFunction function) {
        return defaultHandle(function);
    }

}
