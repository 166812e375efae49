/*
 * Calculator for function-field dimensions, which apply a function to one wrapped dimension. It
 * builds one joined base table per define dimension nested inside, projects through the shared
 * projection parser under its alias, and normalizes by formula-checking the wrapped dimension.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FunctionFieldDimensionCalculator extends AbstractDimensionCalculator<FunctionFieldDimension> {

    public FunctionFieldDimensionCalculator(FunctionFieldDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        // Each nested define dimension gets its own node and node table; with none, the method
        // returns an empty list.
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // Matched ignoring alias, the define dimension resolves to the summary column of its
            // aggregation; every other dimension resolves to the node's group column.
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
    public Dimension checkFormula(FunctionFieldDimension dimension) {
        // Function, type and alias pass through; only the wrapped dimension is checked, so a
        // formula nested inside it is rewritten.
        return new FunctionFieldDimension(DimensionUtils.checkFormula(dimension.getDimension()), dimension.getFunction(), dimension.getType(), dimension.getAlias());
    }
}
