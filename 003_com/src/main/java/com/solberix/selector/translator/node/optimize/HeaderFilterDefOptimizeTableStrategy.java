/*
 * Detects header filters on a MAX or MIN of a define whose own MAX or MIN is taken over one of its
 * grouping dimensions, and hands such nodes to ComplexTableCreator. The static checks are also
 * called from ComplexTableCreator's header filter preprocessing, so both the match here and the
 * later rewrite decide the same way.
 */
package com.solberix.selector.translator.node.optimize;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

public class HeaderFilterDefOptimizeTableStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Matches when any field condition's dimension passes the check; with no header filters,
        // anyMatch is false.
        return ConditionHelper.getAllFieldConditions(selectorNode.getHeaderFilters())
                .stream().anyMatch(c -> isMinOrMaxGroupCondition(selectorNode, c));
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        // The returned creator uses the node passed to create, not the argument of process.
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                return new ComplexTableCreator(selectorNode, baseTable).create();
            }
        };
    }

    public static boolean isMinOrMaxGroupCondition(SelectorNode selectorNode, FieldCondition condition) {
        Dimension dimension = condition.getDimension();
        return isMinOrMaxGroupDimension(selectorNode, dimension);
    }

    public static boolean isMinOrMaxGroupDimension(SelectorNode selectorNode, Dimension dimension) {
        // The outer aggregate must be MAX or MIN over a DefineDimension. The checks short-circuit,
        // so each cast runs only after its instanceof test.
        return dimension instanceof AggDimension
                && CollectionUtils.list(FixedAggregateFunction.MAX, FixedAggregateFunction.MIN)
                .contains(((AggDimension) dimension).getFunction())
                && ((AggDimension) dimension).getDimension() instanceof DefineDimension
                && isMinOrMaxGroup(selectorNode, (DefineDimension) ((AggDimension) dimension).getDimension());
    }

    private static boolean isMinOrMaxGroup(SelectorNode selectorNode, DefineDimension def) {
        // Example: a define of MAX(x) grouped by [x], in a node grouped by [x, y] with equal base
        // and subquery filters, passes. Each node group lies inside one define group, where x is
        // constant, so its MAX or MIN is x itself.
        return CollectionUtils.list(FixedAggregateFunction.MAX, FixedAggregateFunction.MIN).contains(def.getAgg().getFunction())
                && DimensionUtils.containsWithoutAlias(def.getGroups(), def.getAgg().getDimension())
                && DimensionUtils.containsCollectionWithoutAlias(selectorNode.getDimensions(), def.getGroups())
                && CompareUtils.isEqual(def.getBaseFilters(), selectorNode.getBaseFilters())
                && CompareUtils.isEqual(def.getSubQueryFilters(), selectorNode.getSubQueryFilters());
    }
}
