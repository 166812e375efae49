/*
 * Calculator for a single define dimension, used directly rather than found inside another
 * dimension. Its base join builds exactly one node and node table from the dimension under the
 * arguments' context and base table. Its projection uses the shared parser, and its formula check
 * rebuilds the define dimension with formula-checked groups and aggregation.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class FixedDimensionCalculator extends AbstractDimensionCalculator<DefineDimension> {

    public FixedDimensionCalculator(DefineDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        SelectorNode node = DirectCoreServiceFactory.engine().createNode(dimension, arguments.getContext());
        Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
        // Singleton list, because the dimension itself is the only define dimension. Matched
        // ignoring alias, it resolves to the summary column of its aggregation; any group
        // dimension resolves to its group column.
        return Collections.singletonList(new TableMergeHelper.TableWrapper(fixedTable, node.getDimensions(), dim -> {
            if (DimensionUtils.equalsWithoutAlias(dimension, dim)) {
                return node.getSummaryColumnAlias(dimension.getAgg());
            }
            return node.getGroupColumnAlias(dim);
        }));
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(DefineDimension dimension) {
        // The checked aggregation is cast back to AggDimension, so a check that returned another
        // dimension type would throw ClassCastException. All filters, the earlier context, the
        // column flag and the define type pass through unchanged.
        DefineDimension defineDimension = BaseDimensions.fixed(DimensionUtils.checkFormula(dimension.getGroups()), (AggDimension) DimensionUtils.checkFormula(dimension.getAgg()), dimension.getEarlierFilters(), dimension.getBaseFilters(), dimension.getSubQueryFilters(), dimension.getHeaderFilters(), dimension.getAutoEarlierContext(), dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
        // Keeps the rebuilt dimension's alias equal to the input's.
        defineDimension.setAlias(dimension.getAlias());
        return defineDimension;
    }

}
