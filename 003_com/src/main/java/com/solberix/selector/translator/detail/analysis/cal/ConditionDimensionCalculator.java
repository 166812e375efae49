/*
 * Calculator for condition dimensions, which hold an ordered list of condition-and-value options.
 * Base joins create one node table per define dimension found in the dimension, each with a
 * resolver mapping the define dimension to its summary column and other dimensions to group
 * columns. Formula checking rewrites every option, both the dimensions embedded in its condition
 * and its value dimension, and rebuilds the dimension with the same type and alias.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConditionDimensionCalculator extends AbstractDimensionCalculator<ConditionDimension> {

    public ConditionDimensionCalculator(ConditionDimension dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        // With no define dimensions inside, the result is an empty list and nothing is joined.
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // Equality ignores aliases, so an aliased copy of the define dimension still resolves
            // to the summary column.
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
    public Dimension checkFormula(ConditionDimension dimension) {
        // Options keep their order. A null condition stays null instead of being visited; a
        // non-null one is walked by a visitor that applies the formula check to each dimension it
        // contains. The value side of every option is formula-checked.
        List<Pair<Condition, Dimension>> options = dimension.getOptions().stream().map(option ->
                new Pair<Condition, Dimension>(option.getFirst() == null ? null : option.getFirst().accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::checkFormula)), DimensionUtils.checkFormula(option.getSecond())))
                .collect(Collectors.toList());
        return new ConditionDimension(options, dimension.getType(), dimension.getAlias());
    }

}
