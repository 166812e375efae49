/*
 * Removes a project that sits under a limit and only renames the columns of a lower project, by
 * giving the lower project those names and keeping the limit above it. matches rejects a limit
 * whose input is a sort, a filter, or a project or group directly over a filter. onMatch finds the
 * two nearest projects below the limit and checks that the upper one refers, by position, to the
 * lower one's aliases through plain field references. It also requires that only limits lie
 * between the two projects, then rebuilds the subtree with shuttleProject. If the limit right
 * under the upper project has the same offset and limit as the matched one, the matched limit is
 * dropped as a duplicate.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;
import com.solberix.selector.optimize.relation.SingleInput;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.GroupShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.visitor.DefaultFalseQueryNodeVisitor;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.selector.optimize.visitor.DefaultHandleQueryNodeVisitor;
import com.solberix.utils.CompareUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class LimitPushDownRule extends QueryRule<LimitPushDownRule.Config> {
    public LimitPushDownRule(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // The limit is the sole operand of the default config.
        QueryLimit limitNode = (QueryLimit) call.rel(0);

        // Nearest project under the limit; filters, sorts and limits are skipped, and anything
        // else ends the search empty.
        Optional<SingleInput> currentProjectNodeOptional = getClosedSelectNode(limitNode);

        if (currentProjectNodeOptional.isPresent()) {
            SingleInput currentProjectNode = currentProjectNodeOptional.get();
            List<Projection> currentSelects = getSelects(currentProjectNode);


            // Searches again, below the found project, for the project whose output it reads.
            Optional<SingleInput> lastSelectNodeOptional = getClosedSelectNode(currentProjectNode);

            if (lastSelectNodeOptional.isPresent()) {
                SingleInput lastSelectNode = lastSelectNodeOptional.get();
                List<Projection> lastSelects = getSelects(lastSelectNode);

                // Equal counts are required for the positional comparison that follows.
                if (currentSelects.size() != lastSelects.size()) {
                    return;
                }

                // Collects only plain field references; the size check below then rejects an upper
                // project that has any other kind of projection.
                List<FieldProjection> currentFieldSelects = new LinkedList<>();
                currentSelects.forEach(projection -> {
                    Void v = projection.accept(new DefaultHandleProjectionVisitor<Void>() {
                        @Override
                        public Void defaultHandle(Projection projection) {
                            return null;
                        }
                        @Override
                        public Void visit(FieldProjection projection) {
                            currentFieldSelects.add(projection);
                            return null;
                        }
                    });
                });

                // Worked case: lower project a AS x, b AS y; upper project x AS p, y AS q.
                // Position 0 compares field x with alias x and position 1 field y with alias y, so
                // the check passes; listing the upper fields as y, x would fail it.
                if (currentFieldSelects.size() != currentSelects.size() ||
                        !sameFieldOrdered(currentFieldSelects, lastSelects)) {
                    return;
                }

                // Maps each lower alias, which is also the upper field name, to the upper alias,
                // e.g. x -> p and y -> q; if a field name repeats, the later alias wins.
                Map<String, String> nameMapAlias = new HashMap<>();
                currentFieldSelects.forEach(projection -> {
                    String s = nameMapAlias.put(projection.getFieldName(), ShuttleHelper.getAlias(projection));
                });

                // The limit must sit directly on the upper project; the search above may have
                // skipped filters or sorts, and this check excludes them.
                if (limitNode.getInput() != currentProjectNode) {
                    return;
                }
                // Walks from the upper project's input down to the lower project and gives up at
                // any node that is not a limit, so only limits may separate the two.
                QueryNode between = currentProjectNode.getInput();
                while (between != lastSelectNode) {
                    if (!isLimitNode(between)) {
                        return;
                    }
                    between = ((QueryLimit) between).getInput();
                }
                // The subtree under the upper project, with the lower project's aliases replaced,
                // now produces the upper project's names without needing the upper project.
                QueryNode input = shuttleProject(currentProjectNode, nameMapAlias, call.getPlanner().getRules());
                // Example: Limit(0,10) over upper project over Limit(0,10) over lower project
                // becomes Limit(0,10) over the renamed lower project, since two equal limits in a
                // row give the same rows as one; an unequal offset or limit aborts the rule.
                if (isLimitNode(currentProjectNode.getInput())) {
                    QueryLimit innerLimitNode = (QueryLimit) currentProjectNode.getInput();
                    //两层对调之后，结果不变滴。
                    if (innerLimitNode.getLimit() != limitNode.getLimit() ||
                            innerLimitNode.getOffset() != limitNode.getOffset()) {
                        return;
                    }
                    QueryNode newNode = new QueryNodeBuilders().scan(input).build();
                    call.transformTo(newNode);
                } else {
                    // With no limit directly below the upper project, the matched limit is placed
                    // over the rewritten subtree with its own offset and limit.
                    QueryNode newNode = new QueryNodeBuilders().scan(input)
                            .limit(limitNode.getOffset(), limitNode.getLimit())
                            .build();
                    call.transformTo(newNode);
                }
            }
        }
    }

    /**
     * 将project的字段和别名互换
     *
     * @param currentProjectNode
     * @return
     */
    private QueryNode shuttleProject(SingleInput currentProjectNode, Map<String, String> nameMapAlias, List<QueryRule> rules) {
        // Rebuilds filters, sorts and limits on the way down and stops at the first project or
        // group, whose projections get new aliases; group keys go through the same shuttle. Nodes
        // below that project are reused, and tables, joins, unions and CTEs come back unchanged.
        return currentProjectNode.getInput().accept(new QueryNodeVisitor<QueryNode>() {

            // The new alias is nameMapAlias looked up by the projection's current alias, e.g.
            // alias x becomes p.
            ProjectionShuttle visitor = new ProjectionShuttle(projection -> nameMapAlias.get(ShuttleHelper.getAlias(projection))) {
            };

            GroupShuttle groupShuttle = new GroupShuttle(visitor);

            @Override
            public QueryNode visit(QueryFilter node) {
                QueryNode input = node.getInput().accept(this);
                return new QueryFilter(input, node.getFilter());
            }

            @Override
            public QueryNode visit(QueryProject node) {
                List<Projection> newProjections = node.getProjections().stream().map(projection -> projection.accept(visitor)).collect(Collectors.toList());
                return new QueryProject(node.getInput(), newProjections);
            }

            @Override
            public QueryNode visit(QueryGroup node) {
                List<Projection> newProjections = node.getProjections().stream().map(projection -> projection.accept(visitor)).collect(Collectors.toList());
                List<Group> newGroups = node.getGroups().stream().map(projection -> projection.accept(groupShuttle)).collect(Collectors.toList());
                return new QueryGroup(node.getInput(), newGroups, newProjections, node.getHaving());
            }

            @Override
            public QueryNode visit(QuerySort node) {
                QueryNode input = node.getInput().accept(this);
                return new QuerySort(input, node.getOrders());
            }

            @Override
            public QueryNode visit(QueryLimit node) {
                QueryNode input = node.getInput().accept(this);
                return new QueryLimit(input, node.getOffset(), node.getLimit());
            }

            @Override
            public QueryNode visit(QueryTable node) {
                return node;
            }

            @Override
            public QueryNode visit(QueryJoin node) {
                return node;
            }

            @Override
            public QueryNode visit(QueryUnion node) {
                return node;
            }

            @Override
            public QueryNode visit(QueryCTE node) {
                return node;
            }
        });
    }


    /**
     * Compares by position the i-th field name of the upper project with the alias of the i-th
     * lower projection; callers have already checked that both lists have the same size.
     */
    private boolean sameFieldOrdered(List<FieldProjection> currentSelects, List<Projection> lastSelects) {
        return IntStream.range(0, currentSelects.size()).allMatch(i -> {
            String currentName = currentSelects.get(i).getFieldName();
            String lastSelectName = ShuttleHelper.getAlias(lastSelects.get(i));
            return CompareUtils.isEqual(currentName, lastSelectName);
        });
    }

    /**
     * Projections of a project or group; any other node gives an empty list.
     */
    private List<Projection> getSelects(SingleInput currentProjectNode) {
        return currentProjectNode.accept(new DefaultHandleQueryNodeVisitor<List<Projection>>() {

            @Override
            public List<Projection> defaultHandle(QueryNode node) {
                return Collections.emptyList();
            }

            @Override
            public List<Projection> visit(QueryProject node) {
                return node.getProjections();
            }

            @Override
            public List<Projection> visit(QueryGroup node) {
                return node.getProjections();
            }
        });
    }

    /**
     * Starts at the node's input, not at the node itself, and descends through filters, sorts and
     * limits until it meets a project; a group, table, join, union or CTE ends the search with an
     * empty result.
     */
    private Optional<SingleInput> getClosedSelectNode(SingleInput node) {
        return node.getInput().accept(new QueryNodeVisitor<Optional<SingleInput>>() {
            @Override
            public Optional<SingleInput> visit(QueryFilter node) {
                return node.getInput().accept(this);
            }

            @Override
            public Optional<SingleInput> visit(QueryProject node) {
                return Optional.of(node);
            }

            @Override
            public Optional<SingleInput> visit(QueryGroup node) {
                //同样不支持
                return Optional.empty();
            }

            @Override
            public Optional<SingleInput> visit(QuerySort node) {
                return node.getInput().accept(this);
            }


            @Override
            public Optional<SingleInput> visit(QueryLimit node) {
                return node.getInput().accept(this);
            }

            @Override
            public Optional<SingleInput> visit(QueryTable node) {
                return Optional.empty();
            }

            @Override
            public Optional<SingleInput> visit(QueryJoin node) {
                return Optional.empty();
            }

            @Override
            public Optional<SingleInput> visit(QueryUnion node) {
                return Optional.empty();
            }

            @Override
            public Optional<SingleInput> visit(QueryCTE node) {
                return Optional.empty();
            }
        });
    }

    @Override
    public boolean matches(QueryRuleCall call) {
        QueryLimit limitNode = (QueryLimit) call.rel(0);
        // Only the limit's direct input is tested for a sort; a sort deeper in the plan does not
        // block the rule here.
        boolean hasSort = limitNode.getInput().accept(new DefaultFalseQueryNodeVisitor() {
            @Override
            public Boolean visit(QuerySort node) {
                return true;
            }
        });

        // Blocks on a filter directly under the limit, or directly under a project or group that
        // is the limit's input; filters further down are not checked here.
        boolean hasFilter = limitNode.getInput().accept(new DefaultFalseQueryNodeVisitor() {
            @Override
            public Boolean visit(QueryFilter node) {
                return true;
            }

            @Override
            public Boolean visit(QueryProject node) {
                return isFilterNode(node.getInput());
            }

            @Override
            public Boolean visit(QueryGroup node) {
                return isFilterNode(node.getInput());
            }
        });

        //存在filter/sort的时候，没必要做
        return !hasSort && !hasFilter;
    }

    /**
     * Type tests that rely on the visitor default of false for every node type not overridden.
     */
    private boolean isFilterNode(QueryNode node) {
        return node.accept(new DefaultFalseQueryNodeVisitor() {
            @Override
            public Boolean visit(QueryFilter node) {
                return true;
            }
        });
    }
    private boolean isLimitNode(QueryNode node) {
        return node.accept(new DefaultFalseQueryNodeVisitor() {
            @Override
            public Boolean visit(QueryLimit node) {
                return true;
            }
        });
    }

    public static class Config extends QueryRule.Config {
        /**
         * The default operand matches any limit whatever its inputs; the deeper shape is checked
         * in matches and onMatch.
         */
        public static LimitPushDownRule.Config DEFAULT = new LimitPushDownRule.Config()
                .withOperandSupplier(b -> b.operand(QueryLimit.class).anyInputs())
                .as(LimitPushDownRule.Config.class);

        @Override
        public List<QueryRule> toRules() {
            // This config yields a single rule, with no operand variants.
            return ImmutableList.of(new LimitPushDownRule(this));
        }
    }
}
