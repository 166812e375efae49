/*
 * Calculator for rank window dimensions: joins come from the window base class, projection from
 * the shared parser, and formula checking rebuilds the rank.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.function.Function;

public class RankDimensionCalculator extends AbstractWindowCalculator<RankDimension> {

    public RankDimensionCalculator(RankDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }


    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }


    @Override
    public Dimension checkFormula(RankDimension dimension) {
        // Partition-by uses the plain formula check and order-by the order-specific one; type and
        // alias are copied.
        return new RankDimension(dimension.getType(), dimension.getAlias(), DimensionUtils.checkFormula(dimension.getPartitionBy()), DimensionUtils.checkOrderFormula(dimension.getOrderBy()));
    }

}
