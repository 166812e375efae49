/*
 * Abstract visitor base that answers false for each dimension kind declared here, covering the
 * visit methods it implements from both DimensionVisitor and ExtendDimensionVisitor, so a subclass
 * overrides only the kinds that should answer true.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.dimension.DimensionVisitor;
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
 * None of these methods looks inside the dimension, so a subclass that needs to check nested
 * dimensions has to recurse into them itself.
 */
public abstract class BaseFalseDimensionVisitor implements DimensionVisitor<Boolean>, ExtendDimensionVisitor<Boolean> {

    /**
     * A field dimension answers false without inspecting any of its fields.
     */
    @Override
    public Boolean visit(FieldDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(ConstantDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(DefineDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(FormulaDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(CaseWhenDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(ConditionDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(FunctionFieldDimension dimension) {
        return false;
    }

    /**
     * An aggregate answers false here even when the dimension or condition it wraps would match;
     * nothing nested is visited.
     */
    @Override
    public Boolean visit(AggDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(TabCalDimension dimension) {
        return false;
    }

    /**
     * Window, rank, all-value and total dimensions are likewise not searched through their
     * partition or order lists.
     */
    @Override
    public Boolean visit(WindowDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(RankDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(AllValueDimension dimension) {
        return false;
    }

    @Override
    public Boolean visit(TotalDimension dimension) {
        return false;
    }

    /**
     * A define-source dimension also answers false without visiting its group dimensions.
     */
    @Override
    public Boolean visit(DefineSourceDimension dimension) {
        return false;
    }
}
