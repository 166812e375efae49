/*
 * Static helpers used by the def table strategies. They build sub-selector nodes whose columns get
 * "__measure__" aliases from the context's field alias counter, and compare filter architectures
 * ignoring aliases. They also wrap summaries as fixed dimensions over a dimension list, and
 * rewrite a node's dimensions into plain field references through a dimension-to-field-name map.
 * The rewrite goes through a two-layer visitor, so both top-level and nested dimensions can be
 * replaced.
 */
package com.solberix.selector.translator.node.def;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectNodeDimensionRefresher;
import com.solberix.selector.translator.helper.SelectorNodeCreator;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.node.def.parse.DefineSourceFixedBean;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DefineTableParseUtils {

    /**
     * Only the subquery and header filters are copied from filterArchitecture; earlier, base and
     * table-calculation filters are not set here. With two dimensions and one summary, three
     * aliases are drawn from the counter.
     */
    public static SelectorNodeImpl createNode(ToTableContext context, List<Dimension> dimensions, List<Group> groups, List<AggDimension> summaries, FilterArchitecture filterArchitecture) {
        SelectorNodeImpl selectorNode = new SelectorNodeImpl(context);
        selectorNode.setSubQueryFilters(filterArchitecture.getSubQueryFilters());
        selectorNode.setHeaderFilters(filterArchitecture.getHeaderFilters());
        selectorNode.setDimensions(dimensions);
        if (CollectionUtils.isNotEmpty(dimensions)) {
            for (Dimension group : dimensions) {
                // One alias per dimension, reused for both the group column and the earlier group
                // column, so the two stay in step.
                String alias = generateAlias(context);
                selectorNode.setGroupColumnAlias(group, alias);
                selectorNode.setEarlierGroupColumnAlias(group, alias);
            }
        }
        selectorNode.setGroups(groups);
        if (CollectionUtils.isNotEmpty(summaries)) {
            for (AggDimension summary : summaries) {
                selectorNode.setSummaryColumnAlias(summary, generateAlias(context));
            }
        }
        selectorNode.setSummaries(summaries);
        return selectorNode;
    }


    public static boolean equals(FilterArchitecture architecture1, FilterArchitecture architecture2) {
        // Same instance (including both null) is equal; exactly one null is not; otherwise all
        // five filter groups must match ignoring aliases.
        if (architecture1 == architecture2) {
            return true;
        }
        if (architecture1 == null || architecture2 == null) {
            return false;
        }
        return ConditionHelper.equalsCollectionWithOutAlias(architecture1.getEarlierFilters(), architecture2.getEarlierFilters())
                && ConditionHelper.equalsCollectionWithOutAlias(architecture1.getBaseFilters(), architecture2.getBaseFilters())
                && ConditionHelper.equalsMapWithOutAlias(architecture1.getSubQueryFilters(), architecture2.getSubQueryFilters())
                && ConditionHelper.equalsCollectionWithOutAlias(architecture1.getHeaderFilters(), architecture2.getHeaderFilters())
                && ConditionHelper.equalsCollectionWithOutAlias(architecture1.getTableCalFilters(), architecture2.getTableCalFilters());
    }

    public static List<Dimension> packageSummary(List<Dimension> dimensionList, List<AggDimension> summaries) {
        // Each summary becomes a fixed dimension over dimensionList that keeps the summary's
        // alias; a null summaries list yields an empty list.
        return CollectionUtils.ensureNotNull(summaries).stream().map(s -> BaseDimensions.fixed(dimensionList, s, s.getAlias())).collect(Collectors.toList());
    }

    private static String generateAlias(ToTableContext context) {
        return "__measure__" + context.getCounter().getFieldAliasCounter().Count();
    }

    public static SelectorNode refreshDimensions(SelectorNode selectorNode, Map<Dimension, String> map) {
        ExtendDimensionVisitor<Dimension> visitor = getRefreshDimensionVisitor(map);
        return new SelectNodeDimensionRefresher(selectorNode, d -> d.accept(visitor))
                .refresh();
    }

    public static SelectorNode refreshDimensionsAfterGroup(SelectorNode selectorNode, Map<Dimension, String> map) {
        // Same visitor as refreshDimensions, but the refresher is switched to its after-group mode
        // before refreshing.
        ExtendDimensionVisitor<Dimension> visitor = getRefreshDimensionVisitor(map);
        return new SelectNodeDimensionRefresher(selectorNode, d -> d.accept(visitor))
                .afterGroup()
                .refresh();
    }

    public static ExtendDimensionVisitor<Dimension> getRefreshDimensionVisitor(Map<Dimension, String> map) {
        // Membership ignores aliases: a dimension matches a key that differs from it only by
        // alias.
        Predicate<Dimension> matcher = d -> DimensionUtils.containsWithoutAlias(map.keySet(), d);
        // The match is resolved back to the actual map key to fetch the field name. A dimension
        // equal to key K apart from alias, with alias A, becomes a field named map.get(K) that
        // keeps its own type and alias A.
        Function<Dimension, Dimension> function = d -> {
            String fieldName = map.get(DimensionUtils.findDimensionWithoutAlias(map.keySet(), d));
            return BaseDimensions.field(fieldName, d.getType(), d.getAlias());
        };
        return getRefreshDimensionVisitor(matcher, function);
    }

    public static ExtendDimensionVisitor<Dimension> getRefreshDimensionVisitor(Predicate<Dimension> matcher, Function<Dimension, Dimension> function) {
        // Inner visitor for nested parts: a matching sub-dimension is replaced, otherwise the
        // default update behaviour of acceptThis continues.
        AbstractDimensionUpdateVisitor
                visitor
                = new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                if (matcher.test(dimension)) {
                    return function.apply(dimension);
                }
                return dimension;
            }

            @Override
            protected Dimension acceptThis(Dimension dimension) {
                if (matcher.test(dimension)) {
                    return function.apply(dimension);
                }
                return super.acceptThis(dimension);
            }
        };
        // Outer visitor: a matching dimension is replaced whole. A non-matching define dimension
        // is returned as is, without descending. Any other non-matching dimension is walked with
        // the inner visitor so matches inside it are replaced.
        return new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                if (matcher.test(dimension)) {
                    return function.apply(dimension);
                }
                return dimension;
            }

            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                if (matcher.test(dimension)) {
                    return function.apply(dimension);
                }
                return dimension.accept(visitor);
            }
        };
    }

    /**
     * Requires at least one fixed dimension, since the first one seeds the node.
     */
    public static SelectorNode buildSelectorNode(DefineFixedBean fixedBean, ToTableContext context) {
        SelectorNodeCreator nodeCreator = new SelectorNodeCreator(context);
        SelectorNode fixedNode = nodeCreator.createFixedNode(fixedBean.getFixedDimensions().get(0),
                new DetailFilterArchitectureImpl());
        for (int i = 1; i < fixedBean.getFixedDimensions().size(); i++) {
            DefineDimension defineDimension = fixedBean.getFixedDimensions().get(i);
            // Later fixed dimensions add only their aggregate as a further summary with a fresh
            // alias, and only when an equal aggregate (ignoring alias) is not already present, so
            // duplicates share one column.
            if (!DimensionUtils.containsWithoutAlias(fixedNode.getSummaries(), defineDimension.getAgg())) {
                CollectionUtils.putIfNotNull(fixedNode.getSummaries(), defineDimension.getAgg());
                fixedNode.setSummaryColumnAlias(defineDimension.getAgg(), nodeCreator.generateAlias());
            }
        }
        return fixedNode;
    }

    public static SelectorNode buildSelectorNode(DefineSourceFixedBean fixedBean, ToTableContext context) {
        SelectorNodeCreator nodeCreator = new SelectorNodeCreator(context);
        // Same construction as the DefineFixedBean overload, seeded from the first define-source
        // dimension.
        SelectorNode fixedNode = nodeCreator.createFixedSourceNode(fixedBean.getDefineDimensions().get(0), new DetailFilterArchitectureImpl());
        for (int i = 1; i < fixedBean.getDefineDimensions().size(); i++) {
            DefineSourceDimension defineDimension = fixedBean.getDefineDimensions().get(i);
            if (!DimensionUtils.containsWithoutAlias(fixedNode.getSummaries(), defineDimension.getAgg())) {
                CollectionUtils.putIfNotNull(fixedNode.getSummaries(), defineDimension.getAgg());
                fixedNode.setSummaryColumnAlias(defineDimension.getAgg(), nodeCreator.generateAlias());
            }
        }
        return fixedNode;
    }

    public static boolean isSimpleAggDef(AggDimension aggDimension) {
        // Simple means an aggregate over a define dimension, with no condition, using one of the
        // functions accepted by isSimpleAgg.
        if (aggDimension.getDimension() instanceof DefineDimension) {
            if (aggDimension.getCondition() != null) {
                return false;
            }
            return isSimpleAgg(aggDimension.getFunction());
        }
        return false;
    }

    public static boolean isSimpleAgg(FixedAggregateFunction function) {
        // Only SUM, MIN, MAX, AVG and FIRST count as simple; every other function returns false.
        switch (function) {
            case SUM:
            case MIN:
            case MAX:
            case AVG:
            case FIRST:
                return true;
            default:
                return false;
        }
    }
}
