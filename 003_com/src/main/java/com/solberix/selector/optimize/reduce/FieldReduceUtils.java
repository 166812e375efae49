/*
 * Prunes unused columns from a relational query tree by walking it top-down and rebuilding each
 * node with only the projections, join inputs and union fields that something above still needs.
 * Each recursive call passes along the node above and a ReferenceInfo that answers whether a
 * column alias is still needed. A node collects the field names its kept expressions, orders or
 * conditions use and hands a new ReferenceInfo to its inputs. Sort nodes use a parent link on
 * ReferenceInfo, so nodes under a sort check both the sort's own order columns and what the sort's
 * consumer needs. Nodes are rebuilt with QueryNodeBuilders, so the input tree is not edited in
 * place.
 */
package com.solberix.selector.optimize.reduce;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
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
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.solberix.selector.optimize.shuttle.ConditionShuttle;
import com.solberix.selector.optimize.shuttle.OrderShuttle;
import com.solberix.selector.optimize.shuttle.ProjectionShuttle;
import com.solberix.selector.optimize.shuttle.ShuttleHelper;
import com.solberix.selector.optimize.utils.AggJudgeUtils;
import com.solberix.selector.optimize.utils.QueryNodeBuilders;
import com.solberix.selector.optimize.utils.QueryNodeUtils;
import com.solberix.selector.optimize.visitor.GetOutputFieldsQueryNodeVisitor;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;
import com.fr.third.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class FieldReduceUtils {
    /**
     * 计算关系树中无用的字段信息
     *
     * @param node 要查询的关系树
     * @return 返回移除不需要字段之后的关系树
     */
    public static QueryNode reduce(QueryNode node) {
        // The root has no parent node, and an AllReferenceInfo marks every output column as
        // needed, so only columns that nothing above them uses are pruned.
        return reduce(node, null, new AllReferenceInfo());
    }

    /**
     * Returns an info that reports as referenced whatever currentInfo already reports, plus the
     * name of every FieldProjection inside the given projections, including ones nested in larger
     * expressions the shuttle walks into.
     */
    private static ModifyReferenceInfo addCurrentReferenceProjection(List<Projection> projections, ReferenceInfo currentInfo) {
        // The new info keeps currentInfo's parent rather than pointing at currentInfo, so a sort's
        // consumer stays reachable through getParent after extra references are layered on.
        ModifyReferenceInfo newInfo = new ModifyReferenceInfo(currentInfo.getParent(), currentInfo::isReferenced);
        ProjectionShuttle projectionShuttle = new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                String name = projection.getFieldName();
                newInfo.addReference(name);
                return super.visit(projection);
            }
        };
        for (Projection projection : projections) {
            if (projection != null) {
                projection.accept(projectionShuttle);
            }
        }
        return newInfo;
    }

    /**
     * Same layering as for projections, but it collects fields used inside each order expression.
     */
    private static ModifyReferenceInfo addCurrentReferenceOrder(List<Order> orders, ReferenceInfo currentInfo) {
        ModifyReferenceInfo newInfo = new ModifyReferenceInfo(currentInfo.getParent(), currentInfo::isReferenced);
        OrderShuttle orderShuttle = new OrderShuttle(new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                String name = projection.getFieldName();
                newInfo.addReference(name);
                return super.visit(projection);
            }
        });
        for (Order order : orders) {
            if (order != null) {
                order.accept(orderShuttle);
                // The order's own alias is also recorded, so a column that is sorted on by alias
                // stays in the input even when the order expression holds no FieldProjection.
                newInfo.addReference(ShuttleHelper.getAlias(order.getProjection()));

            }
        }
        return newInfo;
    }

    /**
     * Collects the field names used inside filter or having conditions into a new info that still
     * delegates to currentInfo and keeps its parent.
     */
    private static ModifyReferenceInfo addCurrentReference(List<Condition> conditions, ReferenceInfo currentInfo) {
        ModifyReferenceInfo newInfo = new ModifyReferenceInfo(currentInfo.getParent(), currentInfo::isReferenced);
        ConditionShuttle conditionShuttle = new ConditionShuttle(new ProjectionShuttle() {
            @Override
            public Projection visit(FieldProjection projection) {
                String name = projection.getFieldName();
                newInfo.addReference(name);
                return super.visit(projection);
            }
        });
        for (Condition condition : conditions) {
            if (condition != null) {
                condition.accept(conditionShuttle);
            }
        }
        return newInfo;
    }

    /**
     * 仅移除Combination中的Field，不移除条件中的Field
     *
     * @param combinations 连接信息
     * @param byReference  当前节点引用的字段信息
     * @return 返回移除后的连接信息
     */

    private static List<Combination> removeCombinationFields(List<Combination> combinations, List<Boolean> byReference) {
        // Each combination is rebuilt with its original combine type; left and right field lists
        // are filtered by position with the same flags, so both sides must line up with
        // byReference.
        List<Combination> newCombination = new ArrayList<>();
        for (Combination combination : combinations) {
            List<Field> leftTableFields = removeFields(combination.getLeftTableFields(), byReference);
            List<Field> rightTableFields = removeFields(combination.getRightTableFields(), byReference);
            newCombination.add(new CombinationImpl(combination.getCombineType(), leftTableFields, rightTableFields));
        }
        return newCombination;
    }

    /**
     * @param fields     全部的字段信息
     * @param isNoRemove 标识字段是否需要移除
     * @return 去除为false的字段
     */
    private static List<Field> removeFields(List<Field> fields, List<Boolean> isNoRemove) {
        // Keeps position i only when isNoRemove[i] is true, preserving order; for example fields
        // [a, b, c] with flags [true, false, true] give [a, c].
        assert fields.size() == isNoRemove.size();
        List<Field> newFields = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            if (isNoRemove.get(i)) {
                newFields.add(fields.get(i));
            }
        }
        return newFields;
    }

    /**
     * 以下情况属于被其他引用
     * 1. 父节点又被其他节点引用
     * 2. 当父节点是Sort节点时,Sort节点的上层节点引用了该字段
     */
    private static boolean hasReferenced(String fieldName, QueryNode parentNode, ReferenceInfo parentInfo) {
        // A sort's own info only holds its order columns, and the columns its consumer needs are
        // in that info's parent, so both must be checked before a column is dropped.
        if (parentNode instanceof QuerySort) {
            // With no parent info the sort sits at the root, and AllReferenceInfo keeps every
            // column.
            ReferenceInfo parent = Optional.<ReferenceInfo>ofNullable(parentInfo.getParent()).orElseGet(AllReferenceInfo::new);
            if (parent.isReferenced(fieldName)) {
                return true;
            }
        }
        return parentInfo.isReferenced(fieldName);
    }

    /**
     * Splits projections into those to keep and builds the info to pass below. A projection stays
     * if isReserve accepts it, its alias is referenced, or QueryNodeUtils says it cannot be
     * reduced.
     */
    private static Pair<List<Projection>, ReferenceInfo> parseOrder(List<Projection> projections, QueryNode parentNode, ReferenceInfo parentInfo, Function<Projection, Boolean> isReserve) {
        Function<String, Boolean> hasReferenced;
        ReferenceInfo nextInfo;
        if (parentNode instanceof QuerySort) {
            //父节点是Sort时,Sort的上层节点引用的字段也要保留
            final ReferenceInfo parent = Optional.<ReferenceInfo>ofNullable(parentInfo.getParent()).orElseGet(AllReferenceInfo::new);
            // Under a sort, a projection survives if the sort orders by it or the sort's consumer
            // needs it, and the sort's info is passed on unchanged so its parent link is not lost.
            hasReferenced = (alias -> parent.isReferenced(alias) || parentInfo.isReferenced(alias));
            nextInfo = parentInfo;
        } else {
            hasReferenced = parentInfo::isReferenced;
            // Otherwise the input starts from an empty info whose parent is parentInfo; the caller
            // then adds only the fields that kept projections use.
            nextInfo = new ModifyReferenceInfo(parentInfo);
        }
        List<Projection> newProjections = new ArrayList<>();
        for (Projection projection : projections) {
            if (isReserve.apply(projection) || hasReferenced.apply(ShuttleHelper.getAlias(projection))
                    || QueryNodeUtils.cannotReduce(projection)) {
                //保留需要保留、被引用或不可移除的字段
                newProjections.add(projection);
            }
        }
        return new Pair<>(newProjections, nextInfo);
    }

    private static QueryNode reduce(QueryNode node, QueryNode parentNode, ReferenceInfo parentInfo) {
        return node.accept(new QueryNodeVisitor<QueryNode>() {
            @Override
            public QueryNode visit(QueryProject node) {
                // Example: a project of [a, x + y] whose consumer needs only a keeps [a], and its
                // input is asked only for a.
                List<Projection> projections = node.getProjections();
                Pair<List<Projection>, ReferenceInfo> parseOrder = parseOrder(projections, parentNode, parentInfo, (projection) -> false);
                List<Projection> newProjections = parseOrder.getFirst();
                ReferenceInfo nextParentInfo = parseOrder.getSecond();
                // The input is asked only for columns used by surviving projections, so columns
                // that only dropped projections used can be pruned further down.
                ReferenceInfo downCurrentInfo = addCurrentReferenceProjection(newProjections, nextParentInfo);
                // The input is reduced before the empty check below, and in the aggregate case
                // that result is discarded.
                QueryNode reduce = reduce(node.getInput(), node, downCurrentInfo);
                if (CollectionUtils.isEmpty(newProjections)) {
                    // When every projection went unused but one is an aggregate, the node is
                    // returned as it was, input included, so the query still yields its aggregate
                    // rows.
                    if (CollectionUtils.isNotEmpty(projections) && projections.stream().anyMatch(AggJudgeUtils::isAgg)) {
                        // 聚合
                        return node;
                    }
                    // A union input still needs a select list, so a single constant 1 column is
                    // used when nothing is referenced.
                    if (parentNode instanceof QueryUnion) {
                        List<Projection> selectOne = Collections.singletonList(BaseProjections.constant(1, Type.Int));
                        if (reduce instanceof QueryProject) {
                            QueryProject queryProject = (QueryProject) reduce;
                            // If the reduced input already selects exactly constant 1, it is
                            // returned as is and not wrapped in a second identical project.
                            if (ComparatorUtils.equals(queryProject.getProjections(), selectOne)) {
                                return reduce;
                            }
                        }
                        return new QueryNodeBuilders().scan(reduce).select(selectOne).build();
                    }
                    // Outside a union, a project with nothing left to output is dropped and the
                    // reduced input takes its place.
                    return reduce;
                }
                return new QueryNodeBuilders().scan(reduce).select(newProjections).build();
            }

            @Override
            public QueryNode visit(QueryGroup node) {
                List<Group> groups = node.getGroups();
                List<Projection> projections = node.getProjections();
                // A projection that appears in any grouping set is always kept, even if nothing
                // above uses it, since the grouping depends on it.
                Pair<List<Projection>, ReferenceInfo> parseOrder = parseOrder(projections, parentNode, parentInfo, (p) -> groups.stream().anyMatch(g -> g.getProjectionsList().stream().anyMatch(ps -> ps.contains(p))));
                List<Projection> newProjections = parseOrder.getFirst();
                ReferenceInfo nextParentInfo = parseOrder.getSecond();
                ReferenceInfo downCurrentInfo = addCurrentReferenceProjection(newProjections, nextParentInfo);
                // Grouping expressions and having conditions add their fields on top of the kept
                // projections, so the input still supplies every column the aggregation reads.
                downCurrentInfo = addCurrentReferenceProjection(groups.stream().map(Group::getProjectionsList).flatMap(Collection::stream).flatMap(Collection::stream).collect(Collectors.toList()), downCurrentInfo);
                List<Condition> having = node.getHaving();
                downCurrentInfo = addCurrentReference(having, downCurrentInfo);
                QueryNode reduce = reduce(node.getInput(), node, downCurrentInfo);
                // All grouping sets and the full having list are rebuilt unchanged; only the
                // output projections shrink.
                return new QueryNodeBuilders().scan(reduce).group(groups, newProjections, having).build();

            }

            @Override
            public QueryNode visit(QueryJoin join) {
                Map<String, Integer> tableIndex = join.getTableIndex();
                // JoinReduceUtils.parse uses the sort-aware check, giving for each input the set
                // of field names that input must supply and the join's output fields that are
                // kept.
                JoinReduceUtils.JoinParseResult joinParse = JoinReduceUtils.parse(join, (fieldName) -> hasReferenced(fieldName, parentNode, parentInfo));
                List<Set<String>> byReference = joinParse.getInputFieldNames();
                List<Field> reserveField = joinParse.getReserveField();
                List<JoinOnCondition> joinOnConditions = join.getJoinOnConditions();
                List<Combination> combinations = join.getCombinations();
                Map<String, Pair<Integer, String>> fieldIndex = join.getFieldIndex();
                List<QueryNode> inputs = join.getInputs();
                List<QueryNode> newInputs = inputs;
                List<Combination> newCombinations = combinations;
                List<JoinOnCondition> newJoinOnConditions = joinOnConditions;
                List<Set<String>> newByReference = byReference;
                Map<String, Integer> newTableIndex = tableIndex;
                Map<String, Pair<Integer, String>> newFieldIndex = fieldIndex;
                QueryNodeBuilders builders = new QueryNodeBuilders();
                // Tables are removed from the join only when every combination is LEFT_JOIN_1_N.
                if (combinations.stream().allMatch((combination -> combination.getCombineType() == CombineType.LEFT_JOIN_1_N))) {
                    /*right table 没有字段被引用，且不在被引用表的连接路径上时，该表可以不参与此次join中*/
                    Set<Integer> reducedTables = IntStream.range(0, inputs.size()).boxed().collect(Collectors.toSet());
                    reducedTables.remove(0);
                    for (Field field : reserveField) {
                        // A kept field makes its own table needed; the breadth-first walk then
                        // follows each join-on condition whose right table is the current one,
                        // marking its left table needed and queueing it, so the whole chain back
                        // to the first table is kept.
                        String tableName = join.getOriginTableName(field.getName());
                        reducedTables.remove(tableIndex.get(tableName));
                        Queue<String> queue = new LinkedList<>();
                        queue.add(tableName);
                        while ((tableName = queue.poll()) != null) {
                            for (JoinOnCondition joinOnCondition : joinOnConditions) {
                                String rightTableName = RelationConditionHelper.parseRightTableKey(joinOnCondition).orElseThrow(() -> new IllegalArgumentException("cannot get right table key from relation"));
                                if (tableName.equals(rightTableName)) {
                                    String leftTableName = RelationConditionHelper.parseLeftTableKey(joinOnCondition).orElseThrow(() -> new IllegalArgumentException("cannot get left table key from relation"));
                                    reducedTables.remove(tableIndex.get(leftTableName));
                                    queue.add(leftTableName);
                                }
                            }
                        }
                    }
                    // If no table after the first is needed, the join is replaced by its first
                    // input, reduced against the join's own parent and info.
                    if (reducedTables.size() == inputs.size() - 1) {
                        builders = builders.scan(reduce(inputs.get(0), parentNode, parentInfo));
                        return builders.build();
                    }
                    // Combination i and join-on condition i are kept or dropped together with
                    // input i + 1, while inputs and per-input reference sets use the table index
                    // directly.
                    newInputs = IntStream.range(0, inputs.size()).filter(i -> !reducedTables.contains(i)).mapToObj(inputs::get).collect(Collectors.toList());
                    newCombinations = IntStream.range(0, combinations.size()).filter(i -> !reducedTables.contains(i + 1)).mapToObj(combinations::get).collect(Collectors.toList());
                    newJoinOnConditions = IntStream.range(0, joinOnConditions.size()).filter(i -> !reducedTables.contains(i + 1)).mapToObj(joinOnConditions::get).collect(Collectors.toList());
                    newByReference = IntStream.range(0, byReference.size()).filter(i -> !reducedTables.contains(i)).mapToObj(byReference::get).collect(Collectors.toList());
                    AtomicInteger newIndex = new AtomicInteger();
                    // Surviving old indexes are sorted and numbered from 0; for example if inputs
                    // 0, 1, 2 and 3 exist and 2 is removed, 1 stays 1 and 3 becomes 2.
                    Map<Integer, Integer> oldMapNewTableIndex = tableIndex.values().stream().filter((index) -> !reducedTables.contains(index)).sorted().map((index) -> new Pair<>(index, newIndex.getAndIncrement())).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
                    newTableIndex = tableIndex.entrySet().stream().filter(entry -> oldMapNewTableIndex.containsKey(entry.getValue())).collect(Collectors.toMap(Map.Entry::getKey, entry -> oldMapNewTableIndex.get(entry.getValue())));
                    // Field index entries of removed tables are dropped, and the rest get their
                    // table position renumbered while keeping their field name.
                    newFieldIndex = join.getFieldIndex().entrySet().stream().filter((entry) -> oldMapNewTableIndex.containsKey(entry.getValue().getFirst())).collect(Collectors.toMap(Map.Entry::getKey, (entry) -> new Pair<>(oldMapNewTableIndex.get(entry.getValue().getFirst()), entry.getValue().getSecond())));
                }
                for (int i = 0; i < newInputs.size(); i++) {
                    final QueryNode newInput = newInputs.get(i);
                    final int fi = i;
                    List<Set<String>> finalByReference = newByReference;
                    // Each input is asked only for the field names the join needs from it, with
                    // the join's info as parent; i is copied into fi for the lambda.
                    QueryNode reduce = reduce(newInput, join, new ModifyReferenceInfo(parentInfo, (alias -> finalByReference.get(fi).contains(alias))));
                    builders = builders.scan(reduce);
                }

                builders = builders.join(newCombinations, newJoinOnConditions, newTableIndex, newFieldIndex, reserveField);
                if (CollectionUtils.isEmpty(reserveField)) {
                    // 没有保留字段时选出常量1
                    builders = builders.select(ImmutableList.of(BaseProjections.constant(1, Type.Int)));
                }
                return builders.build();
            }

            @Override
            public QueryNode visit(QueryUnion union) {
                // Union output fields are kept by name when the union's consumer needs them, and
                // the same true or false flags then filter every combination positionally.
                List<Field> allFields = union.getFields();
                List<Field> newFields = new ArrayList<>();
                List<Boolean> byReference = new ArrayList<>();
                for (Field field : allFields) {
                    String fieldName = field.getName();
                    if (hasReferenced(fieldName, parentNode, parentInfo)) {
                        byReference.add(true);
                        newFields.add(field);
                    } else {
                        byReference.add(false);
                    }
                }
                List<Combination> combinations = removeCombinationFields(union.getCombinations(), byReference);
                QueryNodeBuilders builders = new QueryNodeBuilders();
                List<QueryNode> inputs = union.getInputs();
                for (int i = 0; i < inputs.size(); i++) {
                    QueryNode input = inputs.get(i);
                    List<Field> nowField;
                    // The first input's columns come from the left side of combination 0, and
                    // input i's from the right side of combination i - 1.
                    if (i == 0) {
                        nowField = combinations.get(0).getLeftTableFields();
                    } else {
                        nowField = combinations.get(i - 1).getRightTableFields();
                    }
                    // An input is asked for a column only if its name is among that input's kept
                    // combination fields.
                    QueryNode reduce = reduce(input, union, new ModifyReferenceInfo(parentInfo, (alias) -> {
                        for (Field field : nowField) {
                            if (ComparatorUtils.equals(field.getName(), alias)) {
                                return true;
                            }
                        }
                        return false;
                    }));
                    builders = builders.scan(reduce);
                }
                // The union keeps its table index and exposes only the referenced fields.
                return builders.union(combinations, union.getTableIndex(), newFields).build();
            }

            @Override
            public QueryNode visit(QuerySort node) {
                // The info below starts empty with parentInfo as its parent, so nodes underneath
                // reach the consumer's needs only through getParent.
                ReferenceInfo downCurrentInfo = new ModifyReferenceInfo(parentInfo);
                List<Order> newOrders = new ArrayList<>();
                //QuerySort合并
                QueryNode inner = node;
                // Directly nested sorts are merged: orders are appended outer sort first, and
                // every order column is added to the info passed down.
                while (inner instanceof QuerySort) {
                    QuerySort innerSort = (QuerySort) inner;
                    List<Order> orders = new ArrayList<>(innerSort.getOrders());
                    downCurrentInfo = addCurrentReferenceOrder(orders, downCurrentInfo);

                    newOrders.addAll(orders);
                    inner = innerSort.getInput();
                }
                // The input is reduced with this sort as its parent node, which is what switches
                // on the parent look-through below it.
                QueryNode reduce = reduce(inner, node, downCurrentInfo);
                // If the consumer needs none of the reduced input's output columns, the sort is
                // dropped along with all merged orders.
                if (reduce.accept(new GetOutputFieldsQueryNodeVisitor()).stream().noneMatch(field -> parentInfo.isReferenced(field.getName()))) {
                    return reduce;
                }
                return new QueryNodeBuilders().scan(reduce).sort(newOrders).build();
            }

            @Override
            public QueryNode visit(QueryFilter node) {
                List<Condition> filter = node.getFilter();
                // The input must supply the filter's fields besides what the parent needs. The
                // sort above a filter stays the parent, so sort look-through still applies below it.
                ReferenceInfo downCurrentInfo = addCurrentReference(filter, parentInfo);
                QueryNode reduce = reduce(node.getInput(), parentNode instanceof QuerySort ? parentNode : node, downCurrentInfo);
                return new QueryNodeBuilders().scan(reduce).filter(filter).build();
            }

            @Override
            public QueryNode visit(QueryLimit node) {
                // A limit reads no columns, so the info is passed through unchanged; a sort above
                // it stays the parent node, so the look-through still works below the limit.
                QueryNode reduce = reduce(node.getInput(), parentNode instanceof QuerySort ? parentNode : node, parentInfo);
                return new QueryNodeBuilders().scan(reduce).limit(node.getOffset(), node.getLimit()).build();
            }

            @Override
            public QueryNode visit(QueryCTE node) {
                // Every column of the CTE body is kept, whatever the CTE's consumers reference.
                QueryNode reduce = reduce(node.getInput(), node, new AllReferenceInfo());
                return new QueryNodeBuilders().scan(reduce).cte(node.getFields(), node.getName(), node.isRecursive()).build();
            }

            @Override
            public QueryNode visit(QueryTable node) {
                // Tables are leaves and are returned unchanged.
                return node;
            }

        });
    }

    /**
     * 根据当前节点的字段是否被其他节点引用来确定该字段是否要移除
     */
    public interface ReferenceInfo {

        /**
         * Returns whether the node above needs the column with this alias.
         */
        boolean isReferenced(String alias);

        /**
         * Returns the info one level up; nodes under a sort use it to reach the sort consumer's
         * needs, and it may be null.
         */
        ReferenceInfo getParent();

    }


    /**
     * Treats every alias as referenced; used at the root and as the fallback when a sort has no
     * parent info.
     */
    static class AllReferenceInfo implements ReferenceInfo {

        private ReferenceInfo parent;

        public AllReferenceInfo() {
        }

        public AllReferenceInfo(ReferenceInfo parent) {
            this.parent = parent;
        }

        @Override
        public boolean isReferenced(String alias) {
            // Always true, so nothing is pruned under this info.
            return true;
        }

        @Override
        public ReferenceInfo getParent() {
            return parent;
        }
    }

    /**
     * Treats an alias as referenced if it was added explicitly or the fallback function accepts
     * it; the references layered on by the helper methods above are added through addReference.
     */
    public static class ModifyReferenceInfo extends AllReferenceInfo {
        private Set<String> referenceSet;
        private Function<String, Boolean> isReferenced;

        public ModifyReferenceInfo(ReferenceInfo parent) {
            super(parent);
            this.referenceSet = new HashSet<>();
            // With no fallback given, only explicitly added aliases count as referenced.
            this.isReferenced = s -> false;
        }

        public ModifyReferenceInfo(ReferenceInfo parent, Function<String, Boolean> isReferenced) {
            super(parent);
            this.referenceSet = new HashSet<>();
            this.isReferenced = isReferenced;
        }

        @Override
        public boolean isReferenced(String alias) {
            // Explicit references are checked first, and the fallback is applied only to aliases
            // not in the set.
            if (referenceSet.contains(alias)) {
                return true;
            }
            return isReferenced.apply(alias);
        }

        public void addReference(String reference) {
            referenceSet.add(reference);
        }

    }
}
