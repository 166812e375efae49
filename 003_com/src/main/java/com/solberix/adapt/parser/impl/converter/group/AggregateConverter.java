/*
 * Turns the group-by and aggregate projections of one query into relation-builder steps. Group
 * expressions are first added as projected columns, and their aliases then serve as the grouping
 * key of a single aggregate step. addGroupProjections records the group aliases and, for grouping
 * sets, one alias list per set. convertAgg reads that recorded state, so it must run after the
 * group projections are added. addSelects projects the non-aggregate select expressions between
 * these two steps. Helper columns that formulas depend on are added with priority before the
 * expressions that use them.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.ExpKind;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodDateExtractor;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ExtraProjectFinder;
import com.solberix.adapt.parser.impl.converter.select.field.FormulaExtraProjectFinder;
import com.solberix.adapt.parser.impl.converter.select.field.PeriodVisitor;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.converter.select.field.SimpleExpConverter;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.selector.optimize.visitor.DefaultTrueProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class AggregateConverter {
    /**
     * Distinct aliases of every group expression converted so far, in first-seen order. An empty
     * list makes convertAgg aggregate over the whole input with an empty group key.
     */
    private final List<String> groupProjectAlias = new ArrayList<>();
    /**
     * One alias list per grouping set, filled only in grouping-set mode. While it stays empty,
     * convertAgg uses plain grouping on groupProjectAlias.
     */
    private final List<List<String>> groupSets = new ArrayList<>();

    protected ParserContext context;
    protected RelationBuilder builder;
    /**
     * Distinct non-null aliases from the latest addGroupProjections call, used as the full field
     * list of a grouping-sets key; for example, sets [a,b] and [a] give [a, b].
     */
    private List<String> groupList = new ArrayList<>();

    public AggregateConverter(ParserContext context, RelationBuilder builder) {
        this.builder = builder;
        this.context = context;
    }

    /**
     * groups holds, per group, a list of projection lists. In grouping-set mode each inner list is
     * one set; otherwise all inner lists are flattened into one key. Only nodes of kind
     * ROW_EXPRESSION are kept, and other kinds yield no column and no alias.
     */
    public void addGroupProjections(List<List<List<Projection>>> groups, boolean isGroupSet) {
        FormulaExtraProjectFinder extraProjectFinder = new FormulaExtraProjectFinder(new HashSet<>());
        // Plain field references answer false and every other projection kind answers true; the
        // answer is passed to the finder as its third argument for each projection.
        DefaultTrueProjectionVisitor needProjectVisitor = new DefaultTrueProjectionVisitor() {
            @Override
            public Boolean visit(FieldProjection projection) {
                return false;
            }
        };
        groups.forEach(group -> group.forEach(projections -> projections.forEach(projection -> extraProjectFinder.find(projection, -1, projection.accept(needProjectVisitor)))));
        ArrayList<ExtraProjectFinder.Item> extraProjects = new ArrayList<>(extraProjectFinder.getExtraProjects());
        if (CollectionUtils.isNotEmpty(extraProjects)) {
            // Helper columns go in first so the group expressions converted below can refer to
            // them.
            ProjectionBuilderHelper.addPriorityProject(builder, context, extraProjects, new ArrayList<>());
        }
        ExpConverter expConverter = ExpConverter.create(builder, context);
        List<PolarsExpNode> polarsExpNodes = new ArrayList<>();
        List<String> oriGroupList = new ArrayList<>();
        for (List<List<Projection>> group : groups) {
            // The alias cache is fresh for each group, so a converted projection is reused only
            // between the sets of that same group.
            Map<Projection, String> tmpGroupSetsAliasMap = new HashMap<>();
            if (isGroupSet) {
                handleGroupingSets(expConverter, oriGroupList, group, polarsExpNodes, tmpGroupSetsAliasMap);
            } else {
                for (List<Projection> projections : group) {
                    for (Projection projection : projections) {
                        PolarsExpNode polarsExpNode = expConverter.convert(projection, true);
                        if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
                            if (!groupProjectAlias.contains(polarsExpNode.getAlias())) {
                                groupProjectAlias.add(polarsExpNode.getAlias());
                            }
                            polarsExpNodes.add(polarsExpNode);
                            oriGroupList.add(polarsExpNode.getAlias());
                        }
                    }
                }
            }
        }
        // Null aliases are dropped and repeats collapsed, so a projection shared by two sets
        // appears once.
        groupList = oriGroupList.stream().filter(Objects::nonNull).distinct().collect(Collectors.toList());

        ProjectionBuilderHelper.addProjects(builder, context, polarsExpNodes);
    }

    /**
     * Each projection list of the group becomes one entry of groupSets, even when none of its
     * projections converts to a row expression, so such a list yields an empty set. A projection
     * seen earlier in the same group reuses its cached alias instead of being converted and
     * projected again. Example: sets [x,y] and [x] convert x and y once and record
     * [[x_alias,y_alias],[x_alias]].
     */
    private void handleGroupingSets(ExpConverter expConverter, List<String> oriGroupList, List<List<Projection>> group, List<PolarsExpNode> polarsExpNodes, Map<Projection, String> tmpGroupSetsAliasMap) {
        for (List<Projection> projections : group) {
            List<String> groupSet = new ArrayList<>();
            for (Projection projection : projections) {
                String alias = tmpGroupSetsAliasMap.get(projection);
                if (StringUtils.isNotEmpty(alias)) {
                    groupSet.add(alias);
                } else {
                    PolarsExpNode polarsExpNode = expConverter.convert(projection, true);
                    if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
                        if (!groupProjectAlias.contains(polarsExpNode.getAlias())) {
                            groupProjectAlias.add(polarsExpNode.getAlias());
                        }
                        tmpGroupSetsAliasMap.put(projection, polarsExpNode.getAlias());
                        groupSet.add(polarsExpNode.getAlias());
                        polarsExpNodes.add(polarsExpNode);
                        oriGroupList.add(polarsExpNode.getAlias());
                    }
                }
            }
            groupSets.add(groupSet);
        }
    }

    /**
     * The finder runs over every select projection first, and its disaggregate result is what gets
     * projected here, after any helper columns those expressions need.
     */
    public void addSelects(List<Projection> selectList, AggregateCallFinder aggregateCallFinder) {
        selectList.forEach(projection -> projection.accept(aggregateCallFinder));
        Set<Projection> disAggCall = aggregateCallFinder.getDisAggCall();

        FormulaExtraProjectFinder extraProjectFinder = new FormulaExtraProjectFinder(new HashSet<>());
        disAggCall.forEach(projection -> extraProjectFinder.find(projection, -1, false));
        ArrayList<ExtraProjectFinder.Item> extraProjects = new ArrayList<>(extraProjectFinder.getExtraProjects());
        if (CollectionUtils.isNotEmpty(extraProjects)) {
            ProjectionBuilderHelper.addPriorityProject(builder, context, extraProjects, new ArrayList<>());
        }
        ExpConverter expConverter = ExpConverter.create(builder, context);
        List<PolarsExpNode> polarsExpNodes = new ArrayList<>();
        ProjectionDropAliasVisitor visitor = new ProjectionDropAliasVisitor();
        // The map step converts each projection and records every ROW_EXPRESSION node in
        // polarsExpNodes; other kinds map to null and are filtered out.
        RowExpression[] disAggCallExps = disAggCall.stream().map(projection -> {
            PolarsExpNode polarsExpNode = expConverter.convert(projection.accept(visitor), true);
            if (polarsExpNode.getKind() == ExpKind.ROW_EXPRESSION) {
                polarsExpNodes.add(polarsExpNode);
                return polarsExpNode.getExpression();
            } else {
                return null;
            }
        }).filter(Objects::nonNull).toArray(RowExpression[]::new);
        ProjectionBuilderHelper.addProjects(builder, context, polarsExpNodes);
    }

    /**
     * Each aggregate projection becomes one or more AggregateCall objects, and all of them go to
     * one aggregate step whose group key depends on state left by addGroupProjections.
     */
    public void convertAgg(List<Projection> aggCall, PeriodDateExtractor periodDateExtractor) {
        PeriodVisitor periodVisitor = new PeriodVisitor();
        // The cast requires ExpConverter.create to return a SimpleExpConverter; any other type
        // throws ClassCastException here.
        SimpleExpConverter expConverter = (SimpleExpConverter) ExpConverter.create(builder, context);
        PeriodAggExpConverter periodAggExpConverter = new PeriodAggExpConverter(expConverter, builder, context, periodDateExtractor);
        List<AggregateCall> aggregateCalls = new ArrayList<>();
        aggCall.stream().forEach(projection -> {
            // Period-compute window projections can expand into several nodes; only those of kind
            // AGGREGATE_CALL are kept, in the order returned.
            if (projection.accept(periodVisitor)) {
                periodAggExpConverter.convertPeriodAggCall((WindowProjection) projection).forEach(polarsExpNode -> {
                    if (polarsExpNode.getKind() == ExpKind.AGGREGATE_CALL) {
                        aggregateCalls.add(polarsExpNode.getAggregateCall());
                    }
                });
            } else {
                PolarsExpNode polarsExpNode = expConverter.convert(projection, true);
                if (polarsExpNode.getKind() == ExpKind.AGGREGATE_CALL) {
                    aggregateCalls.add(polarsExpNode.getAggregateCall());
                }
            }
        });
        // No group aliases means no key fields, so the aggregate treats all rows as one group.
        if (CollectionUtils.isEmpty(groupProjectAlias)) {
            ProjectionBuilderHelper.aggregate(builder, context, builder.groupKey(), aggregateCalls);
        } else {
            if (CollectionUtils.isEmpty(groupSets)) {
                ProjectionBuilderHelper.aggregate(builder, context, builder.groupKey(groupProjectAlias.toArray(new String[0])), aggregateCalls);
            } else {
                // A grouping-sets key takes the full distinct field list plus one field list per
                // set. Example: groupList [a,b] and groupSets [[a,b],[a]] give fields a,b and sets
                // (a,b) and (a).
                List<RowExpression> aggGroupList = new ArrayList<>();
                for (String alias : groupList) {
                    aggGroupList.add(builder.field(alias));
                }
                List<List<RowExpression>> aggGroupSetList = new ArrayList<>();
                for (List<String> groupSet : groupSets) {
                    List<RowExpression> aggGroupSet = new ArrayList<>();
                    for (String alias : groupSet) {
                        aggGroupSet.add(builder.field(alias));
                    }
                    aggGroupSetList.add(aggGroupSet);
                }
                ProjectionBuilderHelper.aggregate(builder, context, builder.groupKey(aggGroupList, aggGroupSetList), aggregateCalls);
            }
        }
    }
}
