/*
 * Rewrites define dimensions into source dimensions bound to the base table. create first fills
 * transformMap from the dispatcher's group-grade table and then refreshes the node's dimensions
 * through that map. The order matters: refresh only swaps dimensions already present as keys. The
 * refreshed node is then recursed on with the base table. translate rebuilds each define
 * dimension, including its nested groups, while keeping its aggregation, alias and filters.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.SelectNodeDimensionRefresher;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.strategy.AbstractDefineTableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DefineColumnToSourceColumnCreator extends AbstractDefineTableCreator {
    /**
     * Maps each fixed dimension to its translation; refresh swaps any dimension found here as a
     * key.
     */
    protected final Map<Dimension, Dimension> transformMap = new HashMap<>();

    public DefineColumnToSourceColumnCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        parseColumn();
        return refresh();
    }

    protected Table refresh() {
        // The visitor tests membership with containsKey and fetches with get, so matching follows
        // the dimensions' equals and hashCode.
        ExtendDimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(transformMap::containsKey, transformMap::get);
        return recursion(new SelectNodeDimensionRefresher(selectorNode, d -> d.accept(visitor)).refresh(), baseTable);
    }

    private void parseColumn() {
        // Runs over every fixed dimension of every group-grade entry; a dimension listed twice is
        // translated again and the later value replaces the earlier one.
        dispatcher.getGroupGradeTable().forEach(fixed -> fixed.getFixedDimensions().forEach(def -> transformMap.put(def, translate(def))));
    }

    private Dimension translate(Dimension dimension) {
        // Only DefineDimension is overridden; every other dimension kind goes through the base
        // update visitor.
        return dimension.accept(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                // Groups are translated recursively, so a define dimension nested inside a group
                // also becomes a source dimension. The untranslated groups are still passed as the
                // third argument.
                List<Dimension> groups = dimension.getGroups().stream().map(d -> translate(d)).collect(Collectors.toList());
                // Copies the earlier, base, sub-query and header filters of the define dimension
                // and passes a new empty list as the last argument.
                FilterArchitectureImpl filterArchitecture = new FilterArchitectureImpl(dimension.getEarlierFilters(), dimension.getBaseFilters(),
                        dimension.getSubQueryFilters(), dimension.getHeaderFilters(), new ArrayList<>());
                return new DefineSourceDimension(groups, baseTable, dimension.getGroups(), dimension.getAgg(), filterArchitecture, dimension.getAlias());
            }
        });
    }
}
