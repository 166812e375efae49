/*
 * Calculator for constant dimensions: it projects the constant through the shared projection
 * parser under the dimension's alias.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.function.Function;

public class ConstantDimensionCalculator extends AbstractDimensionCalculator<ConstantDimension> {

    public ConstantDimensionCalculator(ConstantDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(ConstantDimension dimension) {
        // A constant holds no formula to rewrite, so the same instance is returned rather than a
        // new one.
        return dimension;
    }

}
