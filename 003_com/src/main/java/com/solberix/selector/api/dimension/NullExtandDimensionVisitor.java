/*
 * Extended-visitor counterpart of NullDimensionVisitor: each overload it implements returns null,
 * including those for all-value, total and rank dimensions.
 */
package com.solberix.selector.api.dimension;

import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

/**
 * This class does not extend NullDimensionVisitor, so a change to one null visitor is not picked
 * up by the other; DefineSourceDimension is not overridden and still throws through the interface
 * default.
 */
public class NullExtandDimensionVisitor<T> implements ExtendDimensionVisitor<T> {
    @Override
    public T visit(FieldDimension dimension) {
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

    /**
     * The three overloads from here on come from ExtendDimensionVisitor and have no counterpart in
     * NullDimensionVisitor.
     */
    @Override
    public T visit(AllValueDimension dimension) {
        return null;
    }

    @Override
    public T visit(TotalDimension dimension) {
        return null;
    }

    @Override
    public T visit(RankDimension dimension) {
        return null;
    }
}
