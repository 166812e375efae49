/*
 * Visitor that returns null for each DimensionVisitor overload it implements, usable as a base
 * that overrides only the kinds a caller handles.
 */
package com.solberix.selector.api.dimension;

import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

/**
 * DefineSourceDimension is not overridden here, so it still reaches the interface default and
 * throws UnsupportedOperationException instead of returning null.
 */
public class NullDimensionVisitor<T> implements DimensionVisitor<T> {
    @Override
    public T visit(FieldDimension dimension) {
        // Null stands for no result, so callers must check the value before using it.
        return null;
    }

    @Override
    public T visit(ConstantDimension dimension) {
        return null;
    }

    @Override
    public T visit(DefineDimension dimension) {
        return null;
    }

    @Override
    public T visit(FormulaDimension dimension) {
        return null;
    }

    @Override
    public T visit(CaseWhenDimension dimension) {
        return null;
    }

    @Override
    public T visit(ConditionDimension dimension) {
        return null;
    }

    @Override
    public T visit(FunctionFieldDimension dimension) {
        return null;
    }

    @Override
    public T visit(AggDimension dimension) {
        return null;
    }

    @Override
    public T visit(TabCalDimension dimension) {
        return null;
    }

    @Override
    public T visit(WindowDimension dimension) {
        return null;
    }

}
