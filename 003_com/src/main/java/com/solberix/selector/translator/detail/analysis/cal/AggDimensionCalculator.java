/*
 * Calculator for aggregate dimensions that only normalizes formulas; asking it for a projection
 * always throws, so callers must not send an aggregate dimension through projection.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.function.Function;

public class AggDimensionCalculator extends AbstractDimensionCalculator<AggDimension> {

    public AggDimensionCalculator(AggDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }


    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Dimension checkFormula(AggDimension dimension) {
        // Example: if the wrapped dimension checks to FORMULA_AGG(x), the rebuilt aggregate wraps
        // x directly under the outer function, so a formula aggregate is not nested in another
        // aggregate; only one level is unwrapped.
        Dimension checkFormula = DimensionUtils.checkFormula(dimension.getDimension());
        // an inner formula aggregation is unwrapped to its underlying dimension
        if (checkFormula instanceof AggDimension && ((AggDimension) checkFormula).getFunction().equals(FixedAggregateFunction.FORMULA_AGG)) {
            checkFormula = ((AggDimension) checkFormula).getDimension();
        }
        // The condition, function, parameter map and alias are carried over unchanged; only the
        // inner dimension changes.
        return new AggDimension(checkFormula, dimension.getCondition(), dimension.getFunction(), dimension.getParaMap(), dimension.getAlias());
    }
}
