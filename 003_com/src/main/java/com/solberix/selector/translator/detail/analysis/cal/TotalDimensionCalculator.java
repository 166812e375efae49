/*
 * Calculator for a TotalDimension built on the window-calculator base. It turns the dimension into
 * a projection through ProjectionConvertUtils.parseDisProjection, using the dimension's own alias
 * as the output name. It also rebuilds the dimension with its partition and order formulas
 * checked.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.function.Function;

public class TotalDimensionCalculator extends AbstractWindowCalculator<TotalDimension> {
    public TotalDimensionCalculator(TotalDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(TotalDimension dimension) {
        return new TotalDimension(dimension.getType(),
                dimension.getAlias(),
                DimensionUtils.checkFormula(dimension.getPartitionBy()),
                DimensionUtils.checkOrderFormula(dimension.getOrderBy()),
                dimension.getDimension(),
                dimension.getFrame());
    }

}
