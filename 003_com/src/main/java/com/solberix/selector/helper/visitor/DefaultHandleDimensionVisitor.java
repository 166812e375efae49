/*
 * Gives each dimension kind below one shared fallback. Every visit overload here passes its
 * argument, widened to the common Dimension type, to the abstract defaultHandle and returns that
 * result unchanged. A subclass then overrides only the kinds it treats specially, and decides the
 * outcome for all the others in a single method instead of fourteen near-identical bodies.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

/**
 * Stays abstract because defaultHandle has no body here; T is whatever a concrete visitor produces
 * for a dimension.
 */
public abstract class DefaultHandleDimensionVisitor<T> implements ExtendDimensionVisitor<T> {

    /**
     * Overriding a visit method in a subclass takes that kind off the fallback path, while the
     * rest keep returning whatever defaultHandle yields.
     */
    @Override
    public T visit(AllValueDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(TotalDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(RankDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(FieldDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(ConstantDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(DefineDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(FormulaDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(CaseWhenDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(ConditionDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(FunctionFieldDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(AggDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(TabCalDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(WindowDimension dimension) {
        return defaultHandle(dimension);
    }

    @Override
    public T visit(DefineSourceDimension dimension) {
        return defaultHandle(dimension);
    }

    /**
     * Receives the dimension only as its base type, so an implementation that needs kind-specific
     * data must test or cast it itself, or the subclass must override that kind's visit method.
     */
    protected abstract T defaultHandle(Dimension dimension);
}
