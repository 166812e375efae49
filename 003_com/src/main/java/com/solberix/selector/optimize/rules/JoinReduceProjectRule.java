/*
 * Rewrites a matched chain of optional sort, group or project, optional filter and join so that
 * each join input that only picks columns of a table is replaced by that table. For each such
 * input it records a map from the project's aliases to the field names they read. From these maps
 * it builds a second map from every old join output name to the new join's output name. It then
 * rebuilds the nodes bottom-up through QueryNodeBuilders in the order scan, join, filter, group or
 * select, sort. Expressions above the join go through shuttles that swap field names but keep
 * aliases, so visible column names stay the same.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.node2table.NodeToTableConverter;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryNode;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.SingleInput;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.GroupShuttle;
import com.solberix.selector.optimize.shuttle.JoinShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.utils.ConfigBuilder;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.selector.optimize.visitor.DefaultFalseQueryNodeVisitor;
import com.solberix.selector.optimize.visitor.DefaultHandleProjectionVisitor;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Removes a join input that is a pure field-reference project over a table, so the join reads the
 * table directly. The group/project, filter and join above are then rebuilt with field names
 * rewritten to the new join's output names; the sort above keeps the group/project's names.
 */
public class JoinReduceProjectRule extends QueryRule<JoinReduceProjectRule.Config> {
    public JoinReduceProjectRule(Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // Offsets come from the helper rather than fixed positions because the sort and filter
        // operands are optional; slots 0 and 2 are only read when the config says they are part of
        // the pattern.
        QueryRule.IndexHelper indexHelper = new QueryRule.IndexHelper(4);
        QuerySort sortNode = null;
        if (config.sort()) {
            sortNode = (QuerySort) call.rel(indexHelper.getOffset(0));
        }
        SingleInput groupOrProjectNode = (SingleInput) call.rel(indexHelper.getOffset(1));
        QueryFilter filterNode = null;
        if (config.filter()) {
            filterNode = (QueryFilter) call.rel(indexHelper.getOffset(2));
        }
        QueryJoin joinNode = (QueryJoin) call.rel(indexHelper.getOffset(3));

        //优化链接的字段，看能不能裁剪一个table - 选择列裁剪
        List<QueryNode> inputs = joinNode.getInputs();
        List<QueryNode> newInputs = new ArrayList<>();
        // Kept index-aligned with the join's inputs: each entry is the alias-to-field-name map of
        // a removed project, or null for an input kept as is, so later lookups by table index find
        // the right map.
        List<Map<String, String>> inputsNameMapList = new ArrayList<>(inputs.size());

        // Yields the referenced field name for a field projection and null otherwise; it is only
        // applied to projects already checked to hold nothing but field projections.
        DefaultHandleProjectionVisitor<String> getFieldNameVisitor = new DefaultHandleProjectionVisitor<String>() {
            @Override
            public String visit(FieldProjection projection) {
                return projection.getFieldName();
            }

            @Override
            public String defaultHandle(Projection projection) {
                return null;
            }
        };
        boolean hasTargetNode = false;

        // A qualifying input is replaced by the table under its project, and the map stores alias
        // to field name, e.g. field "x" aliased "a" gives a -> x; other inputs pass through
        // unchanged.
        for (QueryNode node : inputs) {
            if (isTargetQueryNode(node)) {
                QueryProject projectNode = (QueryProject) node;
                newInputs.add(projectNode.getInput());
                hasTargetNode = true;
                Map<String, String> nameMap = new HashMap<>();
                projectNode.getProjections().forEach(projection -> {
                    String s = nameMap.put(
                            ShuttleHelper.getAlias(projection),
                            projection.accept(getFieldNameVisitor)
                    );
                });
                inputsNameMapList.add(nameMap);
            } else {
                newInputs.add(node);
                inputsNameMapList.add(null);
            }
        }

        // No input qualifies, so the rule returns without calling transformTo and the plan stays
        // as it was.
        if (!hasTargetNode) {
            //没有可以裁剪的输入
            return;
        }

        NodeToTableConverter converter = new NodeToTableConverter();
        // Tables are built from the new inputs in the same order, so an index taken from the old
        // join's tableIndex still names the same input.
        List<Table> newJoinTableList = newInputs.stream().map(converter::convert).collect(Collectors.toList());
        MultipleEntityImpl newMultipleEntity = new MultipleEntityImpl.Builder().tables(newJoinTableList).build();

        Map<String, String> fieldNameMap = new HashMap<>();

        Map<String, Integer> tableIndex = joinNode.getTableIndex();

        // Maps every output name of the old join to the new join's name for the same column.
        // Trace: old field n comes from table index 1 with origin name a; if input 1 was a removed
        // project holding a -> x, the column is x of table 1, and the new entity's output name for
        // x in that table is stored under n. For kept inputs the origin name is reused.
        for (Field originalField : joinNode.getFields()) {
            String name = originalField.getName();
            String originName = joinNode.getOriginFieldName(name);
            int index = tableIndex.get(joinNode.getOriginTableName(name));
            String optimizedName;
            Map<String, String> nameMap = inputsNameMapList.get(index);
            if (nameMap != null) {
                optimizedName = nameMap.get(originName);
            } else {
                optimizedName = originName;
            }
            Table table = newJoinTableList.get(index);
            String optimizedOutputName = newMultipleEntity.getOutputFieldName(optimizedName, table);
            fieldNameMap.put(name, optimizedOutputName);
        }

        // 生成新的节点
        QueryNodeBuilders builders = new QueryNodeBuilders();

        for (QueryNode newInput : newInputs) {
            builders.scan(newInput);
        }
        List<Combination> combinations = joinNode.getCombinations();
        List<JoinOnCondition> joinOnConditions = joinNode.getJoinOnConditions();
        // Each join condition is rewritten together with its combination using the same per-input
        // name maps; the two lists are paired by position, so they must have equal length.
        JoinShuttle joinShuttle = new JoinShuttle(tableIndex, inputsNameMapList);
        List<Combination> newCombinations = new ArrayList<>();
        List<JoinOnCondition> newJoinOnConditions = new ArrayList<>();
        for (int i = 0; i < combinations.size(); i++) {
            Pair<JoinOnCondition, Combination> pair = joinShuttle.shuttle(joinOnConditions.get(i), combinations.get(i));
            newJoinOnConditions.add(pair.getFirst());
            newCombinations.add(pair.getSecond());
        }
        // Records, for each field of the new entity, the index of its table in the new table list
        // and its field name inside that table; Collectors.toMap throws IllegalStateException if
        // two fields share a name.
        Map<String, Pair<Integer, String>> newFieldIndex = newMultipleEntity.getFields().stream().collect(
                Collectors.toMap(ColumnMeta::getName,
                        f -> new Pair<>(newJoinTableList.indexOf(newMultipleEntity.getTableByFieldName(f.getName())),
                                newMultipleEntity.getOriginFieldName(f.getName())))
        );
        // The old tableIndex still applies because input positions did not change.
        builders.join(newCombinations, newJoinOnConditions, tableIndex, newFieldIndex, newMultipleEntity.getFields());

        // Field references are renamed through fieldNameMap while type and alias are kept, so the
        // names produced above the join stay as they were.
        ProjectionShuttle projectionShuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                return BaseProjections.field(
                        fieldNameMap.get(projection.getFieldName()),
                        projection.getType(),
                        ShuttleHelper.getAlias(projection));
            }
        };

        GroupShuttle groupShuttle = new GroupShuttle(projectionShuttle);
        ConditionShuttle conditionShuttle = new ConditionShuttle(projectionShuttle);

        // Builder calls go bottom-up, so the filter lands directly on the new join, where it sat
        // in the matched plan.
        if (filterNode != null) {
            List<Condition> shuttledConditions = filterNode.getFilter().stream().map(condition -> condition.accept(conditionShuttle)).collect(Collectors.toList());
            builders.filter(shuttledConditions);
        }

        if (groupOrProjectNode instanceof QueryGroup) {
            QueryGroup groupNode = (QueryGroup) groupOrProjectNode;
            List<Group> newGroups = groupNode.getGroups().stream().map(group -> group.accept(groupShuttle)).collect(Collectors.toList());
            // An absent or empty having list stays empty instead of being rewritten.
            List<Condition> newHavings = Collections.emptyList();
            if (CollectionUtils.isNotEmpty(groupNode.getHaving())) {
                newHavings = groupNode.getHaving().stream().map(condition -> condition.accept(conditionShuttle)).collect(Collectors.toList());
            }
            List<Projection> newProjections = groupNode.getProjections().stream().map(projection -> projection.accept(projectionShuttle)).collect(Collectors.toList());
            builders.group(newGroups, newProjections, newHavings);
        } else {
            QueryProject projectNode = (QueryProject) groupOrProjectNode;
            List<Projection> newProjections = projectNode.getProjections().stream().map(projection -> projection.accept(projectionShuttle)).collect(Collectors.toList());
            builders.select(newProjections);
        }
        if (sortNode != null) {
            // The sort reads the output names of the group/project, which keep their aliases.
            List<Order> shuttledOrders = new ArrayList<>(sortNode.getOrders());
            builders.sort(shuttledOrders);
        }
        call.transformTo(builders.build());
    }

    /**
     * True only for a project whose projections are all plain field references and whose input is
     * a table; a project with no projections passes the first test because allMatch holds on an
     * empty stream.
     */
    private boolean isTargetQueryNode(QueryNode node) {
        if (node instanceof QueryProject) {
            DefaultFalseProjectionVisitor visitor = new DefaultFalseProjectionVisitor() {
                @Override
                public Boolean visit(FieldProjection projection) {
                    return true;
                }
            };
            boolean allFieldProjection = ((QueryProject) node).getProjections().stream().allMatch(projection -> projection.accept(visitor));

            QueryNode input = ((QueryProject) node).getInput();
            boolean isTable = input.accept(new DefaultFalseQueryNodeVisitor() {
                @Override
                public Boolean visit(QueryTable node) {
                    return true;
                }
            });
            return allFieldProjection && isTable;
        }
        return false;
    }

    /**
     * The flags tell onMatch whether the matched pattern includes a sort above and a filter below
     * the group or project; both start false, and withFilter and withSort change this instance and
     * return it.
     */
    public static class Config extends QueryRule.Config {
        public static Config DEFAULT = new Config();

        private boolean filter = false;

        private boolean sort = false;

        public Config withFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public boolean filter() {
            return filter;
        }

        public Config withSort(boolean sort) {
            this.sort = sort;
            return this;
        }

        public boolean sort() {
            return sort;
        }

        @Override
        public List<QueryRule> toRules() {
            List<ConfigBuilder.ConfigOperand<JoinReduceProjectRule.Config>> genConfig =
                    ConfigBuilder.config(
                            ConfigBuilder.wrap(QuerySort.class,
                                    ConfigBuilder.Type.SWITCH,
                                    config -> config.withSort(true)
                                            .withDescription(String.join("-", config.description(), "S"))
                                            .as(JoinReduceProjectRule.Config.class)),
                            ConfigBuilder.wrap(queryNode ->
                                            queryNode instanceof QueryGroup ||
                                                    queryNode instanceof QueryProject,
                                    ConfigBuilder.Type.FIXED,
                                    config -> config
                                            .withDescription(String.join("-", config.description(), "GP"))
                                            .as(JoinReduceProjectRule.Config.class)),
                            ConfigBuilder.wrap(QueryFilter.class,
                                    ConfigBuilder.Type.SWITCH,
                                    config -> config.withFilter(true)
                                            .withDescription(String.join("-", config.description(), "F"))
                                            .as(JoinReduceProjectRule.Config.class)),
                            ConfigBuilder.wrap(QueryJoin.class,
                                    ConfigBuilder.Type.FIXED,
                                    config -> config
                                            .withDescription(String.join("-", config.description(), "J"))
                                            .as(JoinReduceProjectRule.Config.class))
                    );

            List<QueryRule> queryRules = new ArrayList<>();
            for (ConfigBuilder.ConfigOperand<JoinReduceProjectRule.Config> configOperand : genConfig) {
                // A fresh Config per operand keeps one rule's flags from leaking into another,
                // since withSort and withFilter change the instance in place.
                JoinReduceProjectRule.Config config = new JoinReduceProjectRule.Config();
                config = configOperand.apply(config);
                config.withQueryRuleOperand(configOperand);
                queryRules.add(new JoinReduceProjectRule(config));
            }
            return queryRules;
        }
    }
}
