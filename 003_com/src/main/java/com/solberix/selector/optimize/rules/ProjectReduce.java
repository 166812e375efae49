/*
 * Collapses a project node into the project, group or optional sort stacked above it, by inlining
 * each bottom projection wherever the upper layer refers to it by field. onMatch reads the matched
 * nodes from the rule call and checks that the bottom projections can be inlined. It then rewrites
 * every upper projection, group key, having condition and order through one projection shuttle,
 * and rebuilds the stack directly on the bottom project's input. Config.toRules produces the rule
 * instances, each carrying the operand pattern that fixes which node sits at which call position.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.GroupShuttle;
import com.solberix.selector.optimize.shuttle.OrderShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.utils.ConfigBuilder;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.utils.QueryNodeUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class ProjectReduce extends AbstractProjectMergeRule<ProjectReduce.Config> {
    public ProjectReduce(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // Stays null when the rule was configured without a leading sort, so the sort step at the
        // end is skipped.
        QuerySort topSort = null;
        // Positions 0, 1 and 2 are the sort, the upper project or group, and the lower project,
        // matching the operand order built in Config.toRules; the helper supplies the actual
        // offset into the call for each position.
        IndexHelper indexHelper = new IndexHelper(3);
        if (config.groupSort()) {
            topSort = call.rel(indexHelper.getOffset(0));
        }
        QueryNode topProjectOrGroup = call.rel(indexHelper.getOffset(1));
        QueryProject bottomProject = call.rel(indexHelper.getOffset(2));
        List<Projection> topProjects;
        // A group gives an empty list here, so the all-fields test below cannot pass for it, and
        // merging under a group needs the bottom projections to be simple.
        if (topProjectOrGroup instanceof QueryProject) {
            topProjects = ((QueryProject) topProjectOrGroup).getProjections();
        } else {
            topProjects = Collections.emptyList();
        }
        List<Projection> bottomProjects = bottomProject.getProjections();

        // The merge goes ahead only when no bottom projection is marked as not reducible and
        // either the bottom list is simple or the top is a non-empty list made only of plain field
        // references.
        if ((!isSimple(bottomProjects) && !(!topProjects.isEmpty() && topProjects.stream().allMatch(p -> p instanceof FieldProjection))) ||
                bottomProjects.stream().anyMatch(QueryNodeUtils::cannotReduce)) {
            return;
        }
        assert topProjectOrGroup != null;
        // Each field reference above is replaced by the bottom projection it names; other kinds of
        // projection go through the shuttle's default traversal.
        ProjectionShuttle shuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                Projection bottomProject = findProjectionByAlias(bottomProjects, projection);
                // Every field the upper layer uses must be produced by the bottom project, and an
                // unmatched reference aborts the rewrite with an exception.
                if (bottomProject == null) {
                    throw new IllegalArgumentException();
                }
                // The replacement keeps the name the upper layer exposed: the field's alias, or
                // its name when it has no alias. For example, a top field x aliased y that points
                // at bottom a + b AS x becomes a + b AS y.
                String alias = Optional.ofNullable(projection.getAlias()).orElse(projection.getName());
                // The alias function gives the matched bottom projection the upper name and leaves
                // every other projection it meets with its own alias.
                return bottomProject.accept(new ProjectionShuttle(p -> {
                    if (Objects.equals(p, bottomProject)) {
                        return alias;
                    }
                    return p.getAlias();
                }));
            }
        };
        QueryNodeBuilders builders = new QueryNodeBuilders();
        // Scanning the bottom project's input leaves the bottom project out of the rebuilt stack.
        builders.scan(bottomProject.getInput());
        if (topProjectOrGroup instanceof QueryGroup) {
            QueryGroup topGroup = (QueryGroup) topProjectOrGroup;
            List<Projection> newProjections = topGroup.getProjections();
            // Null or empty lists reach the builder unchanged; only non-empty ones are rewritten.
            if (CollectionUtils.isNotEmpty(newProjections)) {
                newProjections = newProjections.stream().map(p -> p.accept(shuttle)).collect(Collectors.toList());
            }
            List<Group> newGroups = topGroup.getGroups();
            if (CollectionUtils.isNotEmpty(newGroups)) {
                // Group keys and having conditions reuse the same field shuttle, so they point at
                // the same inlined expressions as the select list.
                GroupShuttle groupShuttle = new GroupShuttle(shuttle);
                newGroups = newGroups.stream().map(p -> p.accept(groupShuttle)).collect(Collectors.toList());
            }

            List<Condition> newHaving = topGroup.getHaving();
            if (CollectionUtils.isNotEmpty(newHaving)) {
                ConditionShuttle conditionShuttle = new ConditionShuttle(shuttle);
                newHaving = newHaving.stream().map(p -> p.accept(conditionShuttle)).collect(Collectors.toList());
            }
            builders.group(newGroups, newProjections, newHaving);
        } else {
            QueryProject topProject = (QueryProject) topProjectOrGroup;
            List<Projection> newProjections = topProject.getProjections().stream().map(p -> p.accept(shuttle)).collect(Collectors.toList());
            builders.select(newProjections);
        }
        // The sort is added after the new group or project so it sits above it, with its orders
        // rewritten the same way.
        if (topSort != null) {
            List<Order> newOrders = topSort.getOrders();
            if (CollectionUtils.isNotEmpty(newOrders)) {
                OrderShuttle orderShuttle = new OrderShuttle(shuttle);
                newOrders = newOrders.stream().map(order -> order.accept(orderShuttle)).collect(Collectors.toList());
            }
            builders.sort(newOrders);
        }
        call.transformTo(builders.build());
    }

    public static class Config extends AbstractProjectMergeRule.Config {

        /**
         * Shared instance with no flags or description set.
         */
        public static Config DEFAULT = new Config();

        @Override
        public List<QueryRule> toRules() {
            // Operands in call order: a SWITCH-type sort operand whose config turns on groupSort
            // and sets the description to S, a node that is either a group or a project adding GP,
            // and a project adding P. With the sort present the description reads S-GP-P.
            List<ConfigBuilder.ConfigOperand<Config>> genConfig = ConfigBuilder.config(
                    ConfigBuilder.wrap(QuerySort.class, ConfigBuilder.Type.SWITCH, config ->
                            config.withGroupSort(true).withDescription("S").as(Config.class)
                    ),
                    ConfigBuilder.wrap(queryNode -> queryNode instanceof QueryGroup || queryNode instanceof QueryProject, ConfigBuilder.Type.FIXED, config ->
                            config.withDescription(String.join("-", config.description(), "GP")).as(Config.class)
                    ),
                    ConfigBuilder.wrap(QueryProject.class, ConfigBuilder.Type.FIXED, config ->
                            config.withDescription(String.join("-", config.description(), "P")).as(Config.class)
                    ));
            List<QueryRule> queryRules = new ArrayList<>();
            // Each generated operand pattern becomes its own rule with a fresh config, so one
            // match shape never shares settings with another.
            for (ConfigBuilder.ConfigOperand<Config> configOperand : genConfig) {
                Config config = new Config();
                config = configOperand.apply(config);
                config.withQueryRuleOperand(configOperand);
                queryRules.add(new ProjectReduce(config));
            }
            return queryRules;
        }
    }
}
