/*
 * Calculator for all-value window dimensions: joins come from the window base class, projection
 * goes through the shared projection parser under the dimension's alias, and formula checking
 * rebuilds the dimension.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.function.Function;

public class AllValueDimensionCalculator extends AbstractWindowCalculator<AllValueDimension> {

    public AllValueDimensionCalculator(AllValueDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }


    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(AllValueDimension dimension) {
        // Both the partition-by and the target dimension are formula-checked; type, alias and
        // function pass through as they are.
        return new AllValueDimension(dimension.getType(), dimension.getAlias(), DimensionUtils.checkFormula(dimension.getPartitionBy()), DimensionUtils.checkFormula(dimension.getDimension()), dimension.getFunction());
    }

}
