/*
 * Rewrites a dimension tree with aggregation removed. An aggregate wrapper is replaced by whatever
 * its operand becomes, formulas are rebuilt as non-aggregate, and define and define-source
 * dimensions are returned whole. Other kinds are walked by the update-visitor base, and acceptThis
 * sends every child back through this visitor.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

/**
 * 剥开最外层或内层的聚合
 */
public class SetDisAggDimensionVisitor extends AbstractDimensionUpdateVisitor {

    /**
     * An aggregate with a condition cannot be stripped and throws. Otherwise the aggregate
     * disappears and its operand is visited, so nested aggregates are removed as well.
     */
    @Override
    public Dimension visit(AggDimension dimension) {
        if (dimension.getCondition() != null) {
            throw new UnsupportedOperationException();
        }
        return dimension.getDimension().accept(this);
    }

    /**
     * Rebuilds the formula with its aggregate flag set to false, then lets the base class visit
     * its parameters.
     */
    @Override
    public Dimension visit(FormulaDimension dimension) {
        dimension = BaseDimensions.formula(dimension.getFormula(), dimension.getParas(), false,
                dimension.isBasicField(), dimension.getType(), dimension.getAlias());
        return super.visit(dimension);
    }

    @Override
    public Dimension visit(DefineDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(DefineSourceDimension dimension) {
        return dimension;
    }

    @Override
    public Dimension visit(WindowDimension dimension) {
        return super.visit(dimension);
    }

    @Override
    public Dimension visit(TabCalDimension dimension) {
        return super.visit(dimension);
    }

    /**
     * Sends the base class's child visits back into this visitor, so the rules above apply at
     * every depth.
     */
    @Override
    protected Dimension acceptThis(Dimension dimension) {
        return dimension.accept(this);
    }
}
