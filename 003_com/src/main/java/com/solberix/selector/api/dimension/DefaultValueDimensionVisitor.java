/*
 * Visitor that answers each dimension kind it implements with one fixed value given at
 * construction, across both DimensionVisitor and FoundationExpandDimensionVisitor. The class is
 * not final and no overload inspects its argument, so a subclass can override only the kinds it
 * handles and let the rest return the default.
 */
package com.solberix.selector.api.dimension;

import com.solberix.selector.helper.formula.DefineCleanDimension;
import com.solberix.selector.helper.formula.FoundationExpandDimensionVisitor;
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

public class DefaultValueDimensionVisitor<T> implements DimensionVisitor<T>, FoundationExpandDimensionVisitor<T> {
    /**
     * Returned unchanged by every overload; nothing checks it, so it may be null.
     */
    private final T defaultValue;

    public DefaultValueDimensionVisitor(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T visit(FieldDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(ConstantDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(DefineDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(FormulaDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(CaseWhenDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(ConditionDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(FunctionFieldDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(AggDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(TabCalDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(WindowDimension dimension) {
        return defaultValue;
    }

    @Override
    public T visit(DefineCleanDimension dimension) {
        // The only overload here beyond DimensionVisitor's list; it comes from the formula helper
        // interface and returns the same default.
        return defaultValue;
    }
}
