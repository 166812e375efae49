/*
 * Calculator for table-calculation dimensions, which combine group dimensions with one target
 * dimension under a table-calculation function; it projects through the shared parser and rewrites
 * formulas in every part.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TabCalDimensionCalculator extends AbstractDimensionCalculator<TabCalDimension> {

    public TabCalDimensionCalculator(TabCalDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }


    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(TabCalDimension dimension) {
        // Each group is checked separately, and the new list keeps the groups' order.
        List<Dimension> groups = dimension.getGroups().stream().map(DimensionUtils::checkFormula).collect(Collectors.toList());
        // The table-calculation function, the second flag and the alias are copied unchanged; the
        // target dimension is checked separately from the groups.
        return new TabCalDimension(groups, DimensionUtils.checkFormula(dimension.getDimension()), dimension.getTableCalFunction(), dimension.isSecond(), dimension.getAlias());
    }

}
