/*
 * Decides when a query tree can share grouping sets, and prepares the shared state before the tree
 * is translated. getFilterAndGroupingSetsMap groups the distinct dimension lists found in a node's
 * summaries and define dimensions by their filter architecture. Each filter with at least two
 * distinct lists gets one grouping-sets query. process installs a GroupingSetsCollector on the
 * context, creates a calculator for each such filter, builds the table as usual so nodes can
 * register, and finishes the collector last.
 */
package com.solberix.selector.translator.node.optimize.groupingsets;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CompareUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class GroupingSetsOptimizeInitStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // Bit 5 of the pull-down mode turns this on: mode 32 gives 32 >> 5 = 1, which is odd,
        // while 31 gives 0. A collector already on the context means setup has been done, so it is
        // not repeated.
        return ((SystemConfigManager.getSystemConfig().getPolarsPullDownMode() >> 5) % 2 == 1) && selectorNode.getContext().getGroupingSetsCollector() == null
                && hasMultiGroupDefWithSameFilterArchitecture(selectorNode)
                && TabCalDimensionTranslateUtils.isPolars(baseTable)
                // 目前grouping sets不支持多源的节点和单源关联节点
                && !ModelHelper.hasModel(baseTable);
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        // Only filters seen with more than one distinct dimension list get a calculator, since a
        // single list gains nothing from grouping sets.
        Map<DetailFilterArchitecture, Set<List<Dimension>>> map = getFilterAndGroupingSetsMap(selectorNode);
        List<DetailFilterArchitecture> list = map.entrySet().stream()
                .filter(e -> e.getValue().size() > 1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
        return (node, baseTable) -> {
            GroupingSetsCollector collector = new GroupingSetsCollector(baseTable, selectorNode.getContext());
            selectorNode.getContext().setGroupingSetsCollector(collector);
            list.forEach(collector::initCalculator);
            // Translation has to run before finish, because calculators gather their summaries
            // during it. Finishing first would leave each calculator's summaryMap empty and its
            // CTE body a dual table.
            Table table = TableCreatorFactory.create(node, baseTable).create(node, baseTable);
            collector.finish();
            return table;
        };
    }

    private Map<DetailFilterArchitecture, Set<List<Dimension>>> getFilterAndGroupingSetsMap(SelectorNode selectorNode) {
        Map<DetailFilterArchitecture, Set<List<Dimension>>> map = new HashMap<>();
        for (Dimension dimension : selectorNode.getSummaries()) {
            // A summary without defines groups by the node's dimensions under the node's filters.
            // Duplicate dimensions are dropped regardless of alias.
            if (!DimensionHelper.hasDef(dimension)) {
                map.computeIfAbsent(new FilterArchitectureImpl(selectorNode), k -> new HashSet<>())
                        .add(DimensionUtils.distinctWithoutAlias(selectorNode.getDimensions()));
            } else {
                AtomicReference<DefineDimension> reference = new AtomicReference<>();
                dimension.accept(new AbstractDimensionUpdateVisitor() {
                    @Override
                    public Dimension visit(DefineDimension dimension) {
                        // reference is replaced whenever a different DefineDimension is visited
                        // during super.visit, so the finally check passes only for a define whose
                        // visit met no other define. Such a define is recorded under its own
                        // filters and groups, and the finally runs even if the visit throws.
                        try {
                            reference.set(dimension);
                            return super.visit(dimension);
                        }finally {
                            if(CompareUtils.isEqual(reference.get(),dimension)
                                    && matchDefine(dimension)){
                                map.computeIfAbsent(new DetailFilterArchitectureImpl(dimension), k -> new HashSet<>())
                                        .add(DimensionUtils.distinctWithoutAlias(dimension.getGroups()));
                            }
                        }
                    }
                });
            }
        }
        return map;
    }

    /**
     * Excludes defines whose earlier filters contain a compare-earlier condition.
     */
    private boolean matchDefine(DefineDimension def){
        return !ConditionHelper.hasCompareEarlierCondition(def.getEarlierFilters());
    }

    private boolean hasMultiGroupDefWithSameFilterArchitecture(SelectorNode selectorNode) {
        // True when some filter architecture has at least two distinct dimension lists. process
        // later recomputes the same map.
        Map<DetailFilterArchitecture, Set<List<Dimension>>> map = getFilterAndGroupingSetsMap(selectorNode);
        return map.size() > 0 && map.values().stream().anyMatch(s -> s.size() > 1);
    }
}
