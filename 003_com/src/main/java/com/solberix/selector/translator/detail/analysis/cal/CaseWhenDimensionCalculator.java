/*
 * Calculator for case-when dimensions. It builds one joined base table per define dimension nested
 * in the case-when, projects the dimension through the shared projection parser under its own
 * alias, and normalizes it by formula-checking the wrapped dimension. Its base join follows the
 * same steps as the window calculators' base join.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class CaseWhenDimensionCalculator extends AbstractDimensionCalculator<CaseWhenDimension> {

    public CaseWhenDimensionCalculator(CaseWhenDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        // Each define dimension nested in the case-when gets its own node and node table; with
        // none, the method returns an empty list.
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // The define dimension, matched ignoring alias, maps to the summary column of its
            // aggregation; every other dimension maps to the node's group column.
            joinBaseTable.add(new TableMergeHelper.TableWrapper(fixedTable, node.getDimensions(), dim -> {
                if (DimensionUtils.equalsWithoutAlias(defineDimension, dim)) {
                    return node.getSummaryColumnAlias(defineDimension.getAgg());
                }
                return node.getGroupColumnAlias(dim);
            }));
        }
        return joinBaseTable;
    }

    @Override
    public Projection projection(Function<Dimension, String> findAlias) {
        return ProjectionConvertUtils.parseDisProjection(dimension, findAlias, dimension.getAlias());
    }

    @Override
    public Dimension checkFormula(CaseWhenDimension dimension) {
        // The custom group column, type and alias are kept as they are; only the inner dimension
        // is rewritten.
        return new CaseWhenDimension(DimensionUtils.checkFormula(dimension.getDimension()), dimension.getCustomGroupColumn(), dimension.getType(), dimension.getAlias());
    }

}
