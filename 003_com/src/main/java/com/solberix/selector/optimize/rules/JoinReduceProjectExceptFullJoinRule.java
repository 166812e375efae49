/*
 * Removes Project nodes from a join's inputs when each such project only selects plain fields of a
 * table, and reads the table directly instead, excluding joins that contain a FULL JOIN. onMatch
 * records, per stripped input, alias-to-field-name maps; from them it rebuilds the join's tables,
 * combinations, on-conditions and field index. It also builds a map from each old join output name
 * to the name the new join produces. A projection shuttle built on that map rewrites the fields in
 * the optional Filter, the Group or Project above, and their havings. Config.toRules generates
 * rule variants with and without the optional Sort and Filter operands.
 */
package com.solberix.selector.optimize.rules;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombineType;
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
 * 去掉Join输入中仅做字段选择的Project节点（FULL JOIN除外）
 */
public class JoinReduceProjectExceptFullJoinRule extends QueryRule<JoinReduceProjectExceptFullJoinRule.Config> {

    public JoinReduceProjectExceptFullJoinRule(JoinReduceProjectExceptFullJoinRule.Config config) {
        super(config);
    }

    @Override
    public void onMatch(QueryRuleCall call) {
        // IndexHelper is created over four operand slots (sort, group/project, filter, join);
        // getOffset turns a slot into the rel index for this variant, because the sort and filter
        // slots are only present when the config enables them.
        QueryRule<Config>.IndexHelper indexHelper = new IndexHelper(4);
        QuerySort sortNode = null;
        if (config.sort()) {
            sortNode = call.rel(indexHelper.getOffset(0));
        }
        SingleInput groupOrProjectNode = call.rel(indexHelper.getOffset(1));
        QueryFilter filterNode = null;
        if (config.filter()) {
            filterNode = call.rel(indexHelper.getOffset(2));
        }
        QueryJoin joinNode = call.rel(indexHelper.getOffset(3));

        // Any FULL JOIN among the combinations makes the rule give up.
        if (joinNode.getCombinations().stream().anyMatch(com -> com.getCombineType() == CombineType.FULL_JOIN)) {
            return;
        }
        //收集join的需要简化的input
        List<QueryNode> inputs = joinNode.getInputs();
        List<QueryNode> newInputs = new ArrayList<>();
        List<Map<String, String>> inputsNameMapList = new ArrayList<>(inputs.size());
        // Yields the underlying field name for a plain field projection and null for anything
        // else; target inputs contain only field projections, so the null path is not taken for
        // them.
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
        //开始简化
        for (QueryNode node : inputs) {
            if (isTargetQueryNode(node)) {
                QueryProject projectNode = (QueryProject) node;
                newInputs.add(projectNode.getInput());
                hasTargetNode = true;
                Map<String, String> nameMap = new HashMap<>();
                projectNode.getProjections().forEach(p -> {
                    // Keyed by alias; if two projections share an alias, the later one overwrites
                    // the earlier.
                    String s = nameMap.put(ShuttleHelper.getAlias(p), p.accept(getFieldNameVisitor));
                });
                inputsNameMapList.add(nameMap);
            } else {
                newInputs.add(node);
                inputsNameMapList.add(null);
            }
        }
        // Nothing to strip means no rewrite.
        if (!hasTargetNode) {
            return;
        }
        //创建新节点
        NodeToTableConverter converter = new NodeToTableConverter();
        // The new join entity is built from the stripped inputs in the same order, so position i
        // in newJoinTableList matches input i and the original tableIndex values.
        List<Table> newJoinTableList = newInputs.stream().map(converter::convert).collect(Collectors.toList());
        MultipleEntityImpl newMultipleEntity = new MultipleEntityImpl.Builder().tables(newJoinTableList).build();
        Map<String, String> fieldNameMap = new HashMap<>();
        Map<String, Integer> tableIndex = joinNode.getTableIndex();

        // Traces each old join output field back to its source input and name, maps it through
        // that input's alias map if the project was stripped, and asks the new entity for its
        // output name. For example, with input 0 a stripped project mapping alias x to field a,
        // old output field for x resolves to a in table 0 and is recorded against the new entity's
        // output name for a.
        for (Field originalField : joinNode.getFields()) {
            String name = originalField.getName();
            String originName = joinNode.getOriginFieldName(name);
            int index = tableIndex.get(joinNode.getOriginTableName(name));
            Map<String, String> nameMap = inputsNameMapList.get(index);
            String optimizedName;
            if (nameMap != null) {
                optimizedName = nameMap.get(originName);
            } else {
                optimizedName = originName;
            }
            Table table = newJoinTableList.get(index);
            //新BaseEntity格式化filed的name
            String optimizedOutputName = newMultipleEntity.getOutputFieldName(optimizedName, table);
            //获得新BaseEntity实例中filed的name，之后用于Group等
            fieldNameMap.put(name, optimizedOutputName);
        }

        QueryNodeBuilders builders = new QueryNodeBuilders();
        //加入新input节点
        for (QueryNode newInput : newInputs) {
            builders.scan(newInput);
        }
        List<Combination> combinations = joinNode.getCombinations();
        List<JoinOnCondition> joinOnConditions = joinNode.getJoinOnConditions();
        // JoinShuttle uses tableIndex and the per-input alias maps to rename fields in each
        // on-condition and combination; the pair at position i replaces combination i and
        // on-condition i, keeping them paired.
        JoinShuttle joinShuttle = new JoinShuttle(tableIndex, inputsNameMapList);
        List<Combination> newCombinations = new ArrayList<>();
        List<JoinOnCondition> newJoinOnConditions = new ArrayList<>();
        for (int i = 0; i < combinations.size(); i++) {
            Pair<JoinOnCondition, Combination> pair = joinShuttle.shuttle(joinOnConditions.get(i), combinations.get(i));
            newJoinOnConditions.add(pair.getFirst());
            newCombinations.add(pair.getSecond());
        }
        //准备新的fieldIndex
        Map<String, Pair<Integer, String>> newFieldIndex = newMultipleEntity.getFields().stream()
                .collect(Collectors.toMap(ColumnMeta::getName,
                        f -> new Pair<>(newJoinTableList.indexOf(newMultipleEntity.getTableByFieldName(f.getName())),
                                newMultipleEntity.getOriginFieldName(f.getName()))));

        builders.join(newCombinations,
                newJoinOnConditions,
                tableIndex,
                newFieldIndex,
                newMultipleEntity.getFields());

        //后续Filter，Select，Group中的字段名替换为新Join输出的字段名
        ProjectionShuttle projectionShuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {

                return BaseProjections.field(fieldNameMap.get(projection.getFieldName()),
                        projection.getType(),
                        ShuttleHelper.getAlias(projection));

            }
        };
        GroupShuttle groupShuttle = new GroupShuttle(projectionShuttle);
        ConditionShuttle conditionShuttle = new ConditionShuttle(projectionShuttle);

        // The filter is rebuilt only when the matched variant includes a Filter operand.
        if (filterNode != null) {
            List<Condition> shuttledConditions = filterNode.getFilter().stream()
                    .map(c -> c.accept(conditionShuttle))
                    .collect(Collectors.toList());
            builders.filter(shuttledConditions);
        }
        // The group/project operand matches only QueryGroup or QueryProject, so the else branch's
        // cast holds for any match.
        if (groupOrProjectNode instanceof QueryGroup) {
            QueryGroup groupNode = (QueryGroup) groupOrProjectNode;
            List<Group> newGroups = groupNode.getGroups().stream().map(g -> g.accept(groupShuttle))
                    .collect(Collectors.toList());
            // Havings stay an empty list when the group has none.
            List<Condition> newHavings = Collections.emptyList();
            if (CollectionUtils.isNotEmpty(groupNode.getHaving())) {
                newHavings = groupNode.getHaving().stream().map(c -> c.accept(conditionShuttle))
                        .collect(Collectors.toList());
            }
            List<Projection> newProjections = groupNode.getProjections().stream()
                    .map(p -> p.accept(projectionShuttle))
                    .collect(Collectors.toList());
            builders.group(newGroups, newProjections, newHavings);
        } else {
            QueryProject projectNode = (QueryProject) groupOrProjectNode;
            List<Projection> newProjections = projectNode.getProjections().stream()
                    .map(p -> p.accept(projectionShuttle))
                    .collect(Collectors.toList());
            builders.select(newProjections);
        }
        if (sortNode != null) {
            // The sort reads the output names of the group/project, which keep their aliases.
            List<Order> shuttledOrders = new ArrayList<>(sortNode.getOrders());
            builders.sort(shuttledOrders);
        }
        call.transformTo(builders.build());
    }

    //过滤出满足以下条件的节点：Project的子节点为table,所有的column都为field不是function
    private boolean isTargetQueryNode(QueryNode node) {
        if (node instanceof QueryProject) {
            DefaultFalseProjectionVisitor visitor = new DefaultFalseProjectionVisitor() {
                @Override
                public Boolean visit(FieldProjection projection) {
                    return true;
                }
            };
            boolean allFieldProjection = ((QueryProject) node)
                    .getProjections().stream().allMatch(p -> p.accept(visitor));
            QueryNode input = ((QueryProject) node).getInput();
            boolean isTable = input
                    .accept(new DefaultFalseQueryNodeVisitor() {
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
     * The filter and sort flags default to false and are switched on only by the generated
     * variants that include those operands.
     */
    public static class Config extends QueryRule.Config {
        public static JoinReduceProjectExceptFullJoinRule.Config DEFAULT = new JoinReduceProjectExceptFullJoinRule.Config();
        private boolean filter = false;
        private boolean sort = false;

        public JoinReduceProjectExceptFullJoinRule.Config withFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public boolean filter() {
            return filter;
        }

        public JoinReduceProjectExceptFullJoinRule.Config withSort(boolean sort) {
            this.sort = sort;
            return this;
        }

        public boolean sort() {
            return sort;
        }

        @Override
        public List<QueryRule> toRules() {

            // The four wraps give the operand chain from top to bottom: optional Sort, Group or
            // Project, optional Filter, then Join; each appends S, GP, F or J to the description.
            List<ConfigBuilder.ConfigOperand<JoinReduceProjectExceptFullJoinRule.Config>> genConfig = ConfigBuilder.config(
                    ConfigBuilder.wrap(QuerySort.class, ConfigBuilder.Type.SWITCH,
                            config -> config.withSort(true)
                                    .withDescription(String.join("-", config.description(), "S"))
                                    .as(JoinReduceProjectExceptFullJoinRule.Config.class)
                    ),
                    ConfigBuilder.wrap(
                            q -> q instanceof QueryGroup || q instanceof QueryProject, ConfigBuilder.Type.FIXED,
                            config -> config.withDescription(String.join("-", config.description(), "GP"))
                                    .as(JoinReduceProjectExceptFullJoinRule.Config.class)
                    ),
                    ConfigBuilder.wrap(QueryFilter.class, ConfigBuilder.Type.SWITCH,
                            config -> config.withFilter(true)
                                    .withDescription(String.join("-", config.description(), "F"))
                                    .as(JoinReduceProjectExceptFullJoinRule.Config.class)
                    ),
                    ConfigBuilder.wrap(QueryJoin.class, ConfigBuilder.Type.FIXED,
                            config -> config.withDescription(String.join("-", config.description(), "J"))
                                    .as(JoinReduceProjectExceptFullJoinRule.Config.class)
                    )
            );
            List<QueryRule> queryRules = new ArrayList<>();
            // A fresh Config is created for each generated operand, so flags and descriptions set
            // for one variant do not carry into another; each config then gets its own operand
            // pattern and becomes one rule.
            for (ConfigBuilder.ConfigOperand<JoinReduceProjectExceptFullJoinRule.Config> configOperand : genConfig) {
                JoinReduceProjectExceptFullJoinRule.Config config = new JoinReduceProjectExceptFullJoinRule.Config();
                config = configOperand.apply(config);
                config.withQueryRuleOperand(configOperand);
                queryRules.add(new JoinReduceProjectExceptFullJoinRule(config));
            }
            return queryRules;
        }
    }
}
