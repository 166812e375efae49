/*
 * Moves conditions from a filter above a group node to below that group when every field they
 * reference resolves to a group key, rewriting each such condition in terms of the group's own
 * input expressions. Conditions that fail the push check or refer to an aggregate stay in a filter
 * above the rebuilt group. Pushed conditions are merged into an existing filter directly under the
 * group, or else form a new one there. When no condition moves, the plan is left as it was.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionDropAliasVisitor;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.utils.QueryNodeUtils;
import com.solberix.selector.optimize.visitor.ConditionCanPushDownGroupVisitor;
import com.solberix.selector.optimize.visitor.DefaultFalseQueryNodeVisitor;
import com.solberix.selector.optimize.visitor.FindFieldReferenceVisitor;
import com.solberix.utils.CollectionUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FilterPushDownGroupRule extends AbstractProjectMergeRule {
    public FilterPushDownGroupRule(QueryRule.Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        QueryFilter filterNode = call.rel(0);
        QueryGroup groupNode = call.rel(1);
        List<Group> groups = groupNode.getGroups();
        List<Projection> allProjections = groupNode.getProjections();
        // Any window projection in the group makes the rule return without a transform.
        if (allProjections.stream().anyMatch(p -> p instanceof WindowProjection)) {
            return;
        }
        ProjectionDropAliasVisitor dropAliasVisitor = new ProjectionDropAliasVisitor();
        // Both maps are keyed by alias: one holds alias-dropped projections for comparison with
        // group keys, the other holds the projections as written for rewriting. A repeated alias
        // keeps the later projection.
        Map<String, Projection> aliasMapProjection = new HashMap();
        Map<String, Projection> aliasMapOriginalProjection = new HashMap<>();
        allProjections.forEach(p -> {
            Projection previous = aliasMapProjection.put(ShuttleHelper.getAlias(p), p.accept(dropAliasVisitor));
        });
        allProjections.forEach(p -> {
            Projection previous = aliasMapOriginalProjection.put(ShuttleHelper.getAlias(p), p);
        });
        // Group keys are stored without aliases so they compare equal to the alias-dropped values
        // in aliasMapProjection.
        Set<Projection> dropAliasGroups = new HashSet<>();
        for (Group group : groups) {
            if (group instanceof GroupImpl) {
                dropAliasGroups.add(group.getProjection().accept(dropAliasVisitor));
            } else {
                // For a group with several projection lists, only projections present in every
                // list count as keys; for example, [[a, b], [a]] gives [a]. The first list is read
                // unconditionally, so such a group needs at least one list.
                List<List<Projection>> projectionsList = group.getProjectionsList();
                List<Projection> intersection = new ArrayList<>(projectionsList.get(0));
                for (int i = 1; i < projectionsList.size(); i++) {
                    intersection.retainAll(projectionsList.get(i));
                }
                dropAliasGroups.addAll(intersection.stream().map(p -> p.accept(dropAliasVisitor)).collect(Collectors.toList()));
            }
        }
        List<Condition> having = groupNode.getHaving();
        List<Condition> bottomFilters = new ArrayList<>();
        QueryNode input = groupNode.getInput();
        // True when the group's input is a QueryFilter; the casts below rely on this.
        Boolean hasFilterNode = input.accept(new DefaultFalseQueryNodeVisitor() {
            @Override
            public Boolean visit(QueryFilter node) {
                return true;
            }

        });
        if (hasFilterNode) {
            bottomFilters = new ArrayList<>(((QueryFilter) input).getFilter());
        }
        List<Condition> originalConditions = filterNode.getFilter();
        List<Condition> aboveFilters = QueryNodeUtils.conjunctionsExceptTopNAndCompareAvg(originalConditions);
        ConditionCanPushDownGroupVisitor conditionCanPushDownGroupVisitor = new ConditionCanPushDownGroupVisitor();
        FindFieldReferenceVisitor findFieldReferenceVisitor = new FindFieldReferenceVisitor();
        List<Condition> pushWhere = new ArrayList<>();
        List<Condition> pushHaving = new ArrayList<>();
        List<Condition> canNotPush = new ArrayList<>();
        // Replaces each field reference with the group projection carrying that alias, as written.
        // It is applied only to conditions whose references all resolve, so the lookup finds a
        // value.
        ProjectionShuttle shuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                return aliasMapOriginalProjection.get(projection.getFieldName());
            }
        };
        ConditionShuttle conditionShuttle = new ConditionShuttle(shuttle);
        for (Condition condition : aboveFilters) {
            if (!condition.accept(conditionCanPushDownGroupVisitor)) {
                canNotPush.add(condition);
                continue;
            }

            // A reference whose alias is not in the group counts as neither a key nor an
            // aggregate, which keeps the condition above the group.
            List<FieldProjection> referencedBasicProjections = condition.accept(findFieldReferenceVisitor);
            int groupCount = 0, aggCount = 0;
            for (FieldProjection projection : referencedBasicProjections) {
                Projection matchProjection = aliasMapProjection.get(projection.getFieldName());
                if (matchProjection != null) {
                    if (dropAliasGroups.contains(matchProjection)) {
                        groupCount++;
                    } else {
                        aggCount++;
                    }
                }
            }
            // Example: grouping by region with sum(sales) as total, region = 'X' has 1 key
            // reference out of 1 and is pushed, while total > 10 stays above; a condition with no
            // field references has 0 of 0 and is pushed.
            if (groupCount == referencedBasicProjections.size()) {
                pushWhere.add(condition.accept(conditionShuttle));
            } else {
                canNotPush.add(condition);
            }
        }
        if (CollectionUtils.isEmpty(pushWhere) && CollectionUtils.isEmpty(pushHaving)) {
            return;
        }
        bottomFilters.addAll(pushWhere);
        // A null having list is replaced with an empty one so the append below has a list to add
        // to.
        if (CollectionUtils.isEmpty(having)) {
            having = new ArrayList<>();
        }
        having.addAll(pushHaving);
        QueryNodeBuilders builder = new QueryNodeBuilders();
        // An existing lower filter is rebuilt with its own conditions followed by the pushed ones,
        // so no second filter is stacked; without one, a filter is added only when there are
        // conditions to put in it.
        if (hasFilterNode) {
            builder.scan(((QueryFilter) input).getInput()).filter(bottomFilters);
        } else {
            builder.scan(groupNode.getInput());
            if (CollectionUtils.isNotEmpty(bottomFilters)) {
                builder.filter(bottomFilters);
            }
        }
        // The group keeps its keys and projections, and conditions that stayed become a filter
        // above it.
        builder.group(groups, allProjections, having);
        if (CollectionUtils.isNotEmpty(canNotPush)) {
            builder.filter(canNotPush);
        }

        call.transformTo(builder.build());
    }

    public static class Config extends QueryRule.Config {
        public static FilterPushDownGroupRule.Config DEFAULT = new FilterPushDownGroupRule.Config()
                .withOperandSupplier(b ->
                        b.operand(QueryFilter.class).oneInput(
                                b0 -> b0.operand(QueryGroup.class).anyInputs()))
                .as(FilterPushDownGroupRule.Config.class);
        @Override
        public List<QueryRule> toRules() {
            return ImmutableList.of(new FilterPushDownGroupRule(this));
        }
    }
}
