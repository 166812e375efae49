/*
 * Builds relation trees on a stack. Scans push leaf nodes; each relational step pops its input, or
 * two for join and union, wraps it through RelationFactory and pushes the result; build pops the
 * finished tree. Expression helpers produce RowExpressions through one RowExpressionBuilder, and
 * field lookups check a name against the column names of a chosen stack entry counted from the
 * top. Common table expressions live in a name-keyed map that setCteMap can swap for one shared
 * with other builders. Steps must follow stack order: scan A, scan B, join gives a join with left
 * A and right B, and a step on an empty stack fails the pop check.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.CommonTableExpressionDataSource;
import com.lorbenex.polars.api.DataSource;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.AggregatePeriod;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operator;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.tools.ColumnUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Builds a relation tree step by step on a stack of nodes. Each relational step pops its inputs
 * and pushes the new node; {@link #build()} pops the finished node. Named sub-relations (CTEs)
 * are kept in a map that several builders can share.
 */
public class RelationBuilder {

    /**
     * The top is the most recent node; ArrayDeque push and iteration both start at the top, which
     * peek(int) relies on.
     */
    private final Deque<RelationNode> stack = new ArrayDeque<>();

    private final RowExpressionBuilder rex = new RowExpressionBuilder();

    /**
     * Not final: setCteMap replaces it, so withAS registers names in whichever map is current.
     */
    private Map<String, CommonTableExpressionDataSource> cteMap = new HashMap<>();

    protected RelationBuilder() {
    }

    public static RelationBuilder create() {
        return new RelationBuilder();
    }

    public static RelationBuilder create(DataSource dataSource) {
        // Starts a builder with the data source already pushed.
        return create().scan(dataSource);
    }

    // ---------------------------------------------------------------- stack

    public RelationBuilder push(RelationNode node) {
        // Pushes without any check, so any node can be placed on top.
        stack.push(node);
        return this;
    }

    public RelationNode peek() {
        return stack.peek();
    }

    /**
     * The node {@code inputOrdinal} places below the top.
     */
    private RelationNode peek(int inputOrdinal) {
        // Ordinal 0 is the top; with two nodes on the stack, 1 is the lower one.
        Preconditions.checkArgument(inputOrdinal >= 0 && inputOrdinal < stack.size(), "no input %s", inputOrdinal);
        Iterator<RelationNode> it = stack.iterator();
        for (int i = 0; i < inputOrdinal; i++) {
            it.next();
        }
        // Skips inputOrdinal entries from the top, e.g. ordinal 2 skips two nodes and returns the
        // third.
        return it.next();
    }

    private RelationNode pop() {
        // Gives a clear message instead of the NoSuchElementException ArrayDeque.pop throws on an
        // empty stack.
        Preconditions.checkState(!stack.isEmpty(), "relation builder is empty");
        return stack.pop();
    }

    public RelationNode build() {
        // Removes the finished node, so a second build returns the next lower node or fails when
        // the stack is empty.
        return pop();
    }

    public List<String> getTopNames() {
        // Needs a node on the stack; ArrayDeque.peek gives null when it is empty.
        return peek().getColNames();
    }

    public List<RowExpression> fields() {
        // References to every column of the top in order, e.g. columns a and b give references to
        // a and b; addProject starts from this list.
        return getTopNames().stream().map(RowExpressionInputReference::new).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- cte

    public Map<String, CommonTableExpressionDataSource> getCteMap() {
        return cteMap;
    }

    /**
     * Passing one map to several builders lets a name registered in one be found by withScan in
     * another.
     */
    public RelationBuilder setCteMap(Map<String, CommonTableExpressionDataSource> cteMap) {
        this.cteMap = cteMap;
        return this;
    }

    /**
     * Registers {@code node} as the common table expression {@code name}; names are unique per map.
     */
    public RelationBuilder withAS(String name, RelationNode node) {
        // A name can be registered once per map; the node is wrapped as a
        // CommonTableExpressionDataSource under that name.
        Preconditions.checkArgument(!cteMap.containsKey(name), "contains common table expressions %s", name);
        cteMap.put(name, new CommonTableExpressionDataSource(name, node));
        return this;
    }

    public CommonTableExpressionDataSource withScan(String name) {
        // Only looks the name up and returns the source; nothing is pushed.
        Preconditions.checkArgument(cteMap.containsKey(name), "doesn't exists common table expressions %s", name);
        return cteMap.get(name);
    }

    // ---------------------------------------------------------------- scans

    public RelationBuilder scan(RelationNode node) {
        // Pushes an already built node as is, e.g. one taken from another builder.
        return push(node);
    }

    public RelationBuilder scan(TableInfo tableInfo) {
        return push(RelationFactory.createScan(tableInfo));
    }

    public RelationBuilder scan(RelationTable table) {
        return push(RelationFactory.createScan(table));
    }

    public RelationBuilder scan(DataSource dataSource) {
        return push(RelationFactory.createDataSource(dataSource));
    }

    /**
     * Pushes a scan of table within the named cache schema.
     */
    public RelationBuilder scanCache(String cacheSchemaName, RelationTable table) {
        return push(RelationFactory.createCacheScan(cacheSchemaName, table));
    }

    // ---------------------------------------------------------------- expressions

    public RowExpressionInputReference field(String name) {
        return field(0, name);
    }

    /**
     * A column of the node {@code inputOrdinal} places below the top, e.g. 1 for the left side
     * of a join whose right side is on top.
     */
    public RowExpressionInputReference field(int inputOrdinal, String name) {
        RelationNode node = peek(inputOrdinal);
        // The name is checked against the chosen node, but the reference holds only the name and
        // no ordinal.
        Preconditions.checkArgument(node.getColNames().contains(name), "column %s not found in %s", name, node.getColNames());
        return new RowExpressionInputReference(name);
    }

    /**
     * A column of input {@code inputOrdinal} among the top {@code inputCount} nodes, counted from the
     * lowest (0 is the left side of a join).
     */
    public RowExpressionInputReference field(int inputCount, int inputOrdinal, String name) {
        // Turns a left-to-right ordinal into a from-top one: with inputCount 2, ordinal 0 (left)
        // becomes 1 and ordinal 1 (right) becomes 0.
        return field(inputCount - 1 - inputOrdinal, name);
    }

    public RowExpressionInputReference field(int index) {
        // Takes the column name at that position of the top node.
        return new RowExpressionInputReference(peek().getColName(index));
    }

    /**
     * The column {@code name} of the top under the name {@code alias}.
     */
    public RowExpression field(String name, String alias) {
        return alias(field(name), alias);
    }

    /**
     * Wraps the same checked reference for the Column-based steps.
     */
    public Column col(String name) {
        return new Column(field(name));
    }

    public Column col(int inputOrdinal, String name) {
        return new Column(field(inputOrdinal, name));
    }

    public RowExpressionLiteral literal(Object value) {
        return rex.makeLiteral(value);
    }

    public Column lit(Object value) {
        return new Column(literal(value));
    }

    public RowExpression call(ScalarFunction op, RowExpression... operands) {
        return call(op, Arrays.asList(operands));
    }

    public RowExpression call(ScalarFunction op, List<? extends RowExpression> operands) {
        return rex.makeCall(op, ImmutableList.copyOf(operands));
    }

    public RowExpression alias(RowExpression expression, String name) {
        return rex.makeAlias(name, expression);
    }

    /**
     * A formula over the columns of the top node, named as they are or in the jsy form
     * {@code ${A_name}} that JsyFormulaColNameProcessor writes.
     */
    public RowExpression formula(String formula) {
        Map<String, String> columns = new HashMap<>();
        // With an empty stack no columns are known and the formula gets an empty map.
        if (!stack.isEmpty()) {
            for (String name : getTopNames()) {
                // Plain names go in first, so putIfAbsent below never overrides a real column:
                // with columns x and A_x, the key A_x maps to A_x, not to x.
                columns.put(name, name);
            }
            for (String name : getTopNames()) {
                columns.putIfAbsent("A_" + name, name);
            }
        }
        return formula(formula, columns);
    }

    public RowExpression formula(String formula, Map<String, String> paraMap) {
        return rex.makeFormula(formula, paraMap);
    }

    public RowExpression and(RowExpression... operands) {
        return and(Arrays.asList(operands));
    }

    public RowExpression and(List<? extends RowExpression> operands) {
        // One operand is returned unwrapped; any other count, including none, builds an AND call.
        return operands.size() == 1 ? operands.get(0) : call(Operators.AND, operands);
    }

    public RowExpression or(RowExpression... operands) {
        return or(Arrays.asList(operands));
    }

    public RowExpression or(List<? extends RowExpression> operands) {
        // Same single-operand shortcut as and.
        return operands.size() == 1 ? operands.get(0) : call(Operators.OR, operands);
    }

    public RowExpression not(RowExpression operand) {
        return call(Operators.NOT, operand);
    }

    public RowExpression eq(RowExpression left, RowExpression right) {
        // Plain equality, unlike equals below.
        return call(Operators.EQUALS, left, right);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public RowExpression equals(RowExpression left, RowExpression right) {
        return call(Operators.IS_NOT_DISTINCT_FROM, left, right);
    }

    public RowExpression notEquals(RowExpression left, RowExpression right) {
        return call(Operators.NOT_EQUALS, left, right);
    }

    public RowExpression isNull(RowExpression operand) {
        return call(Operators.IS_NULL, operand);
    }

    public RowExpression asc(RowExpression operand) {
        // Sort keys carry their null order: asc puts nulls first, desc puts them last.
        return call(Operators.ASC_NULL_FIRST, operand);
    }

    public RowExpression desc(RowExpression operand) {
        return call(Operators.DESC_NULL_LAST, operand);
    }

    public RowExpression cast2Bool(RowExpression operand) {
        return call(Operators.CAST2BOOL, operand);
    }

    public RowExpression cast2Int(RowExpression operand) {
        return call(Operators.CAST2INT, operand);
    }

    public RowExpression cast2Long(RowExpression operand) {
        return call(Operators.CAST2LONG, operand);
    }

    public RowExpression cast2Double(RowExpression operand) {
        return call(Operators.CAST2DOUBLE, operand);
    }

    public RowExpression cast2String(RowExpression operand) {
        return call(Operators.CAST2STRING, operand);
    }

    public RowExpression cast2Date(RowExpression operand) {
        return call(Operators.CAST2DATE, operand);
    }

    public RowExpression cast2Time(RowExpression operand) {
        return call(Operators.CAST2TIME, operand);
    }

    public RowExpression cast2Timestamp(RowExpression operand) {
        return call(Operators.CAST2TIMESTAMP, operand);
    }

    /**
     * A typeless null under the given name.
     */
    public RowExpression createNullField(String name) {
        // E.g. createNullField("x") gives a null literal aliased x.
        return alias(literal(null), name);
    }

    // ---------------------------------------------------------------- aggregate calls

    public AggregateCall aggregateCall(AggregateFunction function, RowExpression arg, String alias) {
        // Without a period the call uses AggregatePeriod.NONE.
        return aggregateCall(function, AggregatePeriod.NONE, arg, alias);
    }

    public AggregateCall aggregateCall(AggregateFunction function, AggregatePeriod period, RowExpression arg, String alias) {
        return AggregateCall.createCommon(alias, function, arg, period);
    }

    public AggregateCall aggregateCall(AggregateFunction function, List<RowExpression> args, String alias) {
        return AggregateCall.createCommon(alias, function, args, AggregatePeriod.NONE);
    }

    public AggregateCall aggregateCall(AggregateFunction function, RowExpression arg, RowExpression condition, String alias) {
        return aggregateCall(function, AggregatePeriod.NONE, arg, condition, alias);
    }

    /**
     * Only rows for which {@code condition} holds are aggregated.
     */
    public AggregateCall aggregateCall(AggregateFunction function, AggregatePeriod period, RowExpression arg, RowExpression condition, String alias) {
        // Filtered form: one argument, the condition wrapped in an Optional, no further arguments
        // and all three flags false.
        return AggregateCall.create(alias, function, ImmutableList.of(arg), Optional.of(condition), ImmutableList.of(), false, false, false, period);
    }

    public AggregateCall count(RowExpression arg, String alias) {
        return aggregateCall(Operators.AGGREGATE_COUNT, arg, alias);
    }

    public AggregateCall avg(RowExpression arg, String alias) {
        return aggregateCall(Operators.AGGREGATE_AVG, arg, alias);
    }

    // ---------------------------------------------------------------- relational steps

    public RelationBuilder filter(RowExpression... conditions) {
        return filter(Arrays.asList(conditions));
    }

    public RelationBuilder filter(List<? extends RowExpression> conditions) {
        // No conditions leaves the stack untouched instead of pushing a filter.
        if (conditions.isEmpty()) {
            return this;
        }
        // Several conditions become one AND; a single one is used as is.
        return push(RelationFactory.createFilter(pop(), and(conditions)));
    }

    public RelationBuilder filter(Column condition) {
        // Uses the expression inside the Column.
        return filter(condition.expr());
    }

    public RelationBuilder project(RowExpression... projects) {
        return project(Arrays.asList(projects));
    }

    public RelationBuilder project(List<? extends RowExpression> projects) {
        // Replaces the top with a projection over it.
        return push(RelationFactory.createProject(pop(), projects));
    }

    public RelationBuilder project(Column... columns) {
        return project(Arrays.asList(columns));
    }

    public RelationBuilder project(Collection<Column> columns) {
        return project(columns.stream().map(Column::expr).collect(Collectors.toList()));
    }

    /**
     * Keeps only the named columns of the top, in the given order.
     */
    public RelationBuilder project(String... names) {
        // Each name is checked against the top before the projection pops it.
        return project(Arrays.stream(names).map(this::field).collect(Collectors.toList()));
    }

    /**
     * Keeps every column of the top and appends the given expressions.
     */
    public RelationBuilder addProject(RowExpression... projects) {
        return addProject(Arrays.asList(projects));
    }

    public RelationBuilder addProject(List<? extends RowExpression> projects) {
        // E.g. top columns a and b plus expression e project to a, b, e.
        List<RowExpression> all = new ArrayList<>(fields());
        all.addAll(projects);
        return project(all);
    }

    public RelationBuilder withColumn(Column... columns) {
        return withColumn(Arrays.asList(columns));
    }

    /**
     * Appends the columns to the top; with no column the top is left as it is.
     */
    public RelationBuilder withColumn(List<Column> columns) {
        // Returns before addProject, so no projection is pushed.
        if (columns.isEmpty()) {
            return this;
        }
        return addProject(columns.stream().map(Column::expr).collect(Collectors.toList()));
    }

    public RelationBuilder sort(RowExpression... fields) {
        return sort(Arrays.asList(fields));
    }

    public RelationBuilder sort(List<? extends RowExpression> fields) {
        // Sort keys are expressions such as asc or desc calls.
        return push(RelationFactory.createSort(pop(), fields));
    }

    public RelationBuilder order(Column... columns) {
        return sort(Arrays.stream(columns).map(Column::expr).collect(Collectors.toList()));
    }

    public RelationBuilder limit(int offset, int fetch) {
        // Both numbers become literal expressions, e.g. limit(20, 10) passes 20 as offset and 10
        // as fetch.
        return push(RelationFactory.createLimit(pop(), literal(offset), literal(fetch)));
    }

    public RelationBuilder cache(String cacheSchemaName, String cacheName, long ttl) {
        // ttl is passed on to RelationFactory as given.
        return push(RelationFactory.createCache(pop(), cacheSchemaName, cacheName, ttl));
    }

    public GroupKey groupKey() {
        // An empty key with no grouping sets.
        return new GroupKey(ImmutableList.of(), null);
    }

    public GroupKey groupKey(String... names) {
        // Names are checked against the top, so the key must be built before aggregate pops it.
        return new GroupKey(Arrays.stream(names).map(this::field).collect(Collectors.toList()), null);
    }

    public GroupKey groupKey(RowExpression... nodes) {
        return new GroupKey(Arrays.asList(nodes), null);
    }

    public GroupKey groupKey(List<? extends RowExpression> nodes) {
        return new GroupKey(nodes, null);
    }

    /**
     * A key over {@code nodes} computed once for each of the grouping sets.
     */
    public GroupKey groupKey(List<? extends RowExpression> nodes, List<? extends List<? extends RowExpression>> groupSets) {
        return new GroupKey(nodes, groupSets);
    }

    public RelationBuilder aggregate(GroupKey groupKey, AggregateCall... aggCalls) {
        return aggregate(groupKey, Arrays.asList(aggCalls));
    }

    public RelationBuilder aggregate(GroupKey groupKey, List<AggregateCall> aggCalls) {
        // groupSets is null for a key built without grouping sets.
        return push(RelationFactory.createAggregate(pop(), groupKey.nodes, groupKey.groupSets, aggCalls));
    }

    /**
     * Groups by {@code keys}; {@code columns} may hold aggregates inside other expressions.
     */
    public RelationBuilder group(List<Column> keys, List<Column> columns) {
        // Key expressions are taken out of the Column wrappers; the rest is handed to ColumnUtils
        // together with this builder.
        return ColumnUtils.resolveAllAggregate(this, groupKey(keys.stream().map(Column::expr).collect(Collectors.toList())), columns);
    }

    /**
     * Marks the top with a group id column; a following windowBI over it spans the whole input.
     */
    public RelationBuilder groupId(String newColumnName) {
        // Passes an empty list and casts the factory's result to RelationNode before pushing.
        return push((RelationNode) RelationFactory.createGroupId(pop(), ImmutableList.of(), newColumnName));
    }

    public RelationBuilder window(List<RowExpression> partitionKeys, List<RowExpression> orderKeys, List<WindowCall> calls) {
        return push(RelationFactory.createWindow(pop(), partitionKeys, orderKeys, calls));
    }

    public RelationBuilder windowBI(WindowBIBox over, List<WindowBICall> calls) {
        return push(RelationFactory.createWindowBI(pop(), over, calls));
    }

    public RelationBuilder windowBI(Operator op, RowExpression group, RowExpression target, String name) {
        return push(RelationFactory.createWindowBI(pop(), op, group, target, name));
    }

    public RelationBuilder windowBI(Operator op, RowExpression group, RowExpression target, String name, List<RowExpression> otherArgs) {
        return push(RelationFactory.createWindowBI(pop(), op, group, target, name, otherArgs));
    }

    /**
     * Repeats the columns {@code replicateNames} for each element of the array column {@code unnestName}.
     */
    public RelationBuilder unnest(List<String> replicateNames, String unnestName) {
        List<RowExpression> replicate = replicateNames.stream().map(this::field).collect(Collectors.toList());
        // Both the replicated and the unnested names are checked against the top before it is
        // popped.
        RowExpression unnest = field(unnestName);
        return push(RelationFactory.createUnnest(pop(), replicate, ImmutableList.of(unnest)));
    }

    /**
     * Joins the two top nodes, the lower one being the left side.
     */
    public RelationBuilder join(JoinRelType joinType, RowExpression condition) {
        // Uses N2NJoin.ALLOW.
        return join(joinType, N2NJoin.ALLOW, condition);
    }

    public RelationBuilder join(JoinRelType joinType, N2NJoin n2NJoin, RowExpression... conditions) {
        return join(joinType, n2NJoin, Arrays.asList(conditions));
    }

    public RelationBuilder join(JoinRelType joinType, N2NJoin n2NJoin, List<? extends RowExpression> conditions) {
        // No condition joins on the literal 1 = 1, which holds for every row pair.
        RowExpression condition = conditions.isEmpty() ? call(Operators.EQUALS, literal(1), literal(1)) : and(conditions);
        // The right side comes off first since it was pushed last: scan A, scan B gives left A,
        // right B.
        RelationNode right = pop();
        RelationNode left = pop();
        return push(RelationFactory.createJoin(left, right, n2NJoin, condition, joinType));
    }

    /**
     * Unions the two top nodes, the lower one first.
     */
    public RelationBuilder union(boolean all) {
        // The second input comes off first, so scan A, scan B gives the union of A then B.
        RelationNode second = pop();
        RelationNode first = pop();
        return push(RelationFactory.createUnion(ImmutableList.of(first, second), all));
    }

    /**
     * Group keys of an aggregate: the key expressions and, optionally, grouping sets over them.
     */
    public static class GroupKey {

        private final List<RowExpression> nodes;

        /**
         * Null when no grouping sets were given, otherwise one list of expressions per set.
         */
        private final List<List<RowExpression>> groupSets;

        GroupKey(List<? extends RowExpression> nodes, List<? extends List<? extends RowExpression>> groupSets) {
            this.nodes = ImmutableList.copyOf(nodes);
            // A null groupSets is kept as null; each set given is passed through
            // ImmutableList.copyOf.
            this.groupSets = groupSets == null ? null
                    : groupSets.stream().map(s -> (List<RowExpression>) ImmutableList.<RowExpression>copyOf(s)).collect(Collectors.toList());
        }

        public List<RowExpression> getNodes() {
            return nodes;
        }

        public List<List<RowExpression>> getGroupSets() {
            return groupSets;
        }
    }
}
