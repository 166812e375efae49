/*
 * Calculator for plain field dimensions, projecting the field through the shared projection parser
 * under its alias.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.function.Function;

public class FieldDimensionCalculator extends AbstractDimensionCalculator<FieldDimension> {

    public FieldDimensionCalculator(FieldDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(FieldDimension dimension) {
        // A field has no nested formula, so checking returns the input instance itself, not a
        // copy.
        return dimension;
    }
}
