/*
 * Supplies the shared base for calculators whose dimension is a window dimension, and gives them
 * one way to build the base tables they join against. For each define dimension found inside the
 * calculator's dimension, the engine creates a node under the arguments' context and then a node
 * table over the arguments' base table. Each table is wrapped with the node's dimensions and a
 * resolver that maps dimensions to column aliases. Subclasses add only the projection and the
 * formula check.
 */
package com.solberix.selector.translator.detail.analysis.cal;

import com.solberix.api.criterion.Table;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.AbstractDimensionCalculator;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.BaseWindowDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class AbstractWindowCalculator<T extends BaseWindowDimension> extends AbstractDimensionCalculator<T> {
    /**
     * Package-private, so only calculators in this package can extend it.
     */
    AbstractWindowCalculator(T dimension, Arguments arguments) {
        super(dimension, arguments);
    }

    @Override
    public List<TableMergeHelper.TableWrapper> baseJoin(Function<Dimension, String> findAlias) {
        List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
        List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();
        for (DefineDimension defineDimension : defineDimensions) {
            SelectorNode node = DirectCoreServiceFactory.engine().createNode(defineDimension, arguments.getContext());
            Table fixedTable = DirectCoreServiceFactory.engine().createNodeTable(node, arguments.getBaseTable());
            // The resolver compares ignoring aliases: the define dimension itself resolves to the
            // node's summary column for its aggregation, and any other dimension resolves to the
            // node's group column.
            joinBaseTable.add(new TableMergeHelper.TableWrapper(fixedTable, node.getDimensions(), dim -> {
                if (DimensionUtils.equalsWithoutAlias(defineDimension, dim)) {
                    return node.getSummaryColumnAlias(defineDimension.getAgg());
                }
                return node.getGroupColumnAlias(dim);
            }));
        }
        // One wrapper per define dimension, in the order DefineHelper returns them; when there are
        // none, the list is empty and nothing is joined.
        return joinBaseTable;
    }
}
