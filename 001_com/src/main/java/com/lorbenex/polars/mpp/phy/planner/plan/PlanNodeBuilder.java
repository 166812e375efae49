/*
 * Builds query plan trees by keeping a stack of partly built plan nodes, in the manner of a
 * postfix calculator. Source methods (values, dataSource, tableScan, cacheScan, push and the
 * create factories) push a new frame. Single-input operators such as project, filter, sort, limit,
 * aggregate, window and unnest pop the top frame and push a node that wraps it; join pops two
 * frames and union pops n. Each frame caches a SchemaLayout of its node's outputs, so name and
 * channel lookups such as field, getVariable and groupingKeys resolve against the top frame or one
 * counted down from it. build and buildDestination pop the final frame and return it wrapped in an
 * OutputNode, and withAS keeps common table expressions and their nesting depth on the builder for
 * later lookup by withScan.
 */
package com.lorbenex.polars.mpp.phy.planner.plan;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.*;
import com.lorbenex.polars.block.planner.plan.CacheSource;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowCallBuilder;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCallBuilder;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.BlockDataSource;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.Iterables;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class PlanNodeBuilder {

    private static final boolean JOIN_PRUNE_ON = false;
    /**
     * Each builder owns its allocator. Every node-creating step draws the next id from it,
     * including the unwrapping in root and the casting projections in union.
     */
    private final PlanNodeIdAllocator idAllocator = new PlanNodeIdAllocator();

    /**
     * Seeds the stack with an existing plan; an OutputNode root is unwrapped first, as root shows.
     */
    public static PlanNodeBuilder create(PlanNode root) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.root(root);
    }

    /**
     * Wraps the blocks in a BlockDataSource and pushes it as a single DataSourceNode.
     */
    public static PlanNodeBuilder create(Block... blocks) {
        return create(new BlockDataSource(blocks));
    }

    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable,
                                         Column[] columns) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable, columns);
    }

    /**
     * Uses getAllColumns, whereas tableScan(SnapTable) scans originColumns instead.
     */
    public static PlanNodeBuilder create(SnapTable snapTable) {
        return create("default_schema", snapTable);
    }

    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable,
                snapTable.getAllColumns());
    }

    public static PlanNodeBuilder create(DataSource dataSource) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.dataSource(dataSource);
    }

    /**
     * The top of the stack is the head of the deque: push and pop work at the head, and ArrayDeque
     * iterates from the head, so indexes passed to peek_(n) count down from the most recently
     * pushed frame.
     */
    private final Deque<Frame> stack = new ArrayDeque<>();
    /**
     * Maps each registered common table expression's name to its data source; withScan reads it
     * and clone copies it.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();
    /**
     * Holds the nesting depth per expression name. withAS fills it, and so does calcDepth for
     * expressions it meets that were not registered here, so an expression that is shared is
     * measured only once.
     */
    private final Map<String, Integer> cteDepth = new HashMap<>();

    /**
     * Each pass replaces an OutputNode with the node returned by convertProject, under a fresh id,
     * until the root is some other node; that node becomes the first frame.
     */
    private PlanNodeBuilder root(PlanNode root) {
        while (root instanceof OutputNode) {
            root = ((OutputNode) root).convertProject(idAllocator.getNextId());
        }
        stack.push(new Frame(root));
        return this;
    }

    public SchemaLayout getTopLayout() {
        return peek_().schemaLayout;
    }

    public SchemaLayout getLayout(int stackIndex) {
        return peek_(stackIndex).schemaLayout;
    }

    /**
     * Gives a clear IllegalStateException instead of the null that ArrayDeque.peek returns on an
     * empty deque.
     */
    private Frame peek_() {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        return stack.peek();
    }

    /**
     * Index 0 goes through the empty check; other indexes are passed to Iterables.get in deque
     * order, top first.
     */
    private Frame peek_(int n) {
        if (n == 0) {
            return peek_();
        } else {
            return Iterables.get(stack, n);
        }
    }

    /**
     * Maps an input's ordinal in push order to its distance from the top. With 2 inputs, ordinal 0
     * (pushed first) gives index 1 and ordinal 1 gives index 0.
     */
    private Frame peek_(int inputCount, int inputOrdinal) {
        return peek_(inputCount - 1 - inputOrdinal);
    }

    public PlanNode peek() {
        return peek_().node;
    }

    public VariableReferenceExpression getVariable(String name) {
        return getTopLayout().getVariable(name);
    }

    public VariableReferenceExpression getVariable(int channel) {
        return getTopLayout().getVariable(channel);
    }

    public SortSchema sortSchema(String colName, SortOrder sortOrder) {
        return new SortSchema(colName, sortOrder);
    }

    public VariableReferenceExpression variable(String name, DataType dataType) {
        return new VariableReferenceExpression(name, dataType);
    }

    /**
     * Wraps a literal row array and its headers in a ValuesDataSource and pushes it like any other
     * source.
     */
    public PlanNodeBuilder values(List<? extends Variable> headers, Object[][] values) {
        return dataSource(new ValuesDataSource(values, headers));
    }

    /**
     * Every source entry point ends here; the new frame's layout is taken from the node's output
     * variables.
     */
    public PlanNodeBuilder dataSource(DataSource dataSource) {
        PlanNode dataSourceNode = new DataSourceNode(idAllocator.getNextId(), dataSource);
        stack.push(new Frame(dataSourceNode));
        return this;
    }

    public PlanNodeBuilder tableScan(SnapTable snapTable) {
        return tableScan("default_schema", snapTable, snapTable.originColumns);
    }

    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable) {
        return tableScan(schemaName, snapTable, snapTable.originColumns);
    }

    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable,
                                     Column... columns) {
        return tableScan(schemaName, snapTable, ImmutableList.copyOf(columns));
    }

    /**
     * Each requested column must exist in the table by name and type, or checkArgument throws
     * before anything is pushed. The outputs follow the order of columns, and each output variable
     * reuses its column's name and type and maps back to that column in assignments.
     */
    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable,
                                     List<Column> columns) {
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>();
        for (Column c : columns) {
            Preconditions.checkArgument(Utils.TableSnap.containByNameAndType(snapTable, c));
            VariableReferenceExpression var = new VariableReferenceExpression(c.name, c.type);
            outputs.add(var);
            assignments.put(var, c);
        }
        DataSource source = new TableScanSource(schemaName, snapTable, outputs, assignments, null);
        return dataSource(source);
    }

    /**
     * Unlike tableScan, no column is checked against a table: every column of the cache table
     * becomes an output, in getColumns order.
     */
    public PlanNodeBuilder cacheScan(SnapTable cacheTable) {
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>();
        for (Column c : cacheTable.getColumns()) {
            VariableReferenceExpression var = new VariableReferenceExpression(c.name, c.type);
            outputs.add(var);
            assignments.put(var, c);
        }
        DataSource source = new CacheSource(cacheTable, outputs, assignments);
        return dataSource(source);
    }

    /**
     * Only returns the stored source; the caller must still push it, for example through
     * dataSource, to read from it. An unknown name throws IllegalArgumentException rather than
     * returning null.
     */
    public DataSource withScan(String name) {
        if (!cteMap.containsKey(name)) {
            throw new IllegalArgumentException("doesn't exists common table expressions " + name);
        }
        return cteMap.get(name);
    }

    /**
     * The name must be new. A wrapping OutputNode is stripped so the stored node is its source.
     * The depth limit is checked before the entry is put into cteMap.
     */
    public void withAS(String tempTable, PlanNode node) {
        if (cteMap.containsKey(tempTable)) {
            throw new IllegalArgumentException("contains common table expressions " + tempTable);
        }
        if (node instanceof OutputNode) {
            node = ((OutputNode) node).getSource();
        }
        // The depth is computed on the unwrapped node, and calcDepth can store depths of nested
        // unregistered expressions in cteDepth before this check runs. The limit is inclusive, so
        // a depth equal to CTE_MAX_DEPTH is accepted.
        int depth = calcDepth(node);
        Preconditions.checkArgument(depth <= Constants.CTE_MAX_DEPTH, "cte con't nest larger than %s", Constants.CTE_MAX_DEPTH);
        cteMap.put(tempTable, new CommonTableExpressionDataSource(tempTable, node));
        cteDepth.put(tempTable, depth);
    }

    /**
     * Walks the plan breadth first. A DataSourceNode is a leaf: if it reads a common table
     * expression, the result becomes at least that expression's depth plus one, taken from
     * cteDepth or computed recursively and then cached; other data sources add nothing. Any other
     * node enqueues its sources. A plan with no expression reference has depth 1; if a was
     * registered over a table scan (depth 1) and b's plan reads a, b gets max(1, 1 + 1) = 2.
     */
    private int calcDepth(PlanNode node) {
        int depth = 1;
        Queue<PlanNode> queue = new ArrayDeque<>();
        queue.offer(node);
        while (!queue.isEmpty()) {
            PlanNode source = queue.poll();
            {
                if (source instanceof DataSourceNode) {
                    if (((DataSourceNode) source).getDataSource() instanceof CommonTableExpressionDataSource) {
                        CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) ((DataSourceNode) source).getDataSource();
                        if (cteDepth.containsKey(cte.getName())) {
                            depth = Math.max(depth, cteDepth.get(cte.getName()) + 1);
                        } else {
                            int calcDepth = calcDepth(cte.getNode());
                            cteDepth.put(cte.getName(), calcDepth);
                            depth = Math.max(depth, calcDepth + 1);
                        }
                    }
                } else {
                    // Only nodes that are not DataSourceNode reach this point, so the walk never
                    // descends below a data source.
                    for (PlanNode child : source.getSources()) {
                        queue.offer(child);
                    }
                }
            }
        }
        return depth;
    }

    public ImmutableList<VariableReferenceExpression> fields() {
        return getTopLayout().getVariables();
    }

    public VariableReferenceExpression field(String columnName) {
        return getTopLayout().getVariable(columnName);
    }

    public VariableReferenceExpression field(int fieldindex) {
        return getTopLayout().getVariable(fieldindex);
    }

    /**
     * Resolves against the frame stackIndex below the top. After pushing a left input and then a
     * right input, field(1, name) reads the left input and field(0, name) reads the right.
     */
    public VariableReferenceExpression field(int stackIndex, String columnName) {
        return getLayout(stackIndex).getVariable(columnName);
    }

    public VariableReferenceExpression field(int stackIndex, int fieldindex) {
        return getLayout(stackIndex).getVariable(fieldindex);
    }

    /**
     * Builds a pass-through assignment that keeps the column under its own name.
     */
    public Assignment assignment(String columnName){
        return new Assignment(getTopLayout().getVariable(columnName), columnName);
    }

    /**
     * Uses the same column reference but emits it under a new name.
     */
    public Assignment alias(String columnName, String alias){
        return new Assignment(field(columnName), alias);
    }

    public Assignment assignment(RowExpression formula, VariableReferenceExpression alias){
        return new Assignment(formula, alias);
    }

    /**
     * The alias variable takes its type from formula.getFieldType().
     */
    public Assignment assignment(RowExpression formula, String alias){
        return new Assignment(formula, new VariableReferenceExpression(alias, formula.getFieldType()));
    }

    /**
     * Throws UnsupportedOperationException on every call; addAssignment(String, String) and
     * AssignmentsBuilder.add(String, String) both reach it.
     */
    public Assignment assignment(String formula, String alias){
        //这里先不实现
        throw new UnsupportedOperationException();
    }

    /**
     * Starts from an identity assignment for each top column, in layout order, so anything added
     * to it is appended while every existing column is kept.
     */
    public AssignmentsBuilder assignmentsBuilderTop(){
        return new AssignmentsBuilder(
                getTopLayout().getVariables()
                        .stream()
                        .map(variable -> new Assignment(variable, variable))
                        .collect(java.util.stream.Collectors.toList())
        );
    }

    /**
     * Rebuilds the whole projection: all current columns plus formula under alias, in one
     * ProjectNode that replaces the top frame.
     */
    public PlanNodeBuilder addAssignment(RowExpression formula, String alias){
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    /**
     * Appends several columns in argument order. An alias equal to an existing output variable
     * makes build fail its duplicate check.
     */
    public PlanNodeBuilder addAssignment(Assignment... assignments){
        AssignmentsBuilder assignmentsBuilder = assignmentsBuilderTop();
        Arrays.stream(assignments).forEach(assignmentsBuilder::add);
        project(assignmentsBuilder.build());
        return this;
    }

    /**
     * Goes through assignment(String, String), which throws UnsupportedOperationException before
     * project runs, so the stack is left as it was.
     */
    public PlanNodeBuilder addAssignment(String formula, String alias){
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    public PlanNodeBuilder addAssignment(RowExpression formula, VariableReferenceExpression alias){
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    /**
     * Starts empty, so only the assignments added afterwards appear in the projection.
     */
    public AssignmentsBuilder assignmentsBuilderEmpty(){
        return new AssignmentsBuilder();
    }

    /**
     * Pops the top frame, which must hold a JoinNode, and pushes a copy under a new id whose
     * outputs are only the named columns, in the given order; every other join property is carried
     * over. Names resolve against the old join's outputs, so only columns it already emitted can
     * be kept.
     */
    private void pruneJoin(String ...columnNames){
        JoinNode old = (JoinNode)stack.pop().getNode();
        SchemaLayout oldOutput = new SchemaLayout(old.getOutputVariables());
        List<VariableReferenceExpression> newOutputs = new ArrayList<>();
        for (String select : columnNames) {
            newOutputs.add(oldOutput.getVariable(select));
        }
        PlanNode newNode = new JoinNode(
                idAllocator.getNextId(),
                old.getJoinType(),
                old.getN2NAllow(),
                old.getLeft(),
                old.getRight(),
                newOutputs,
                old.getConditions(),
                old.getDistributionType(),
                old.getFilter());
        stack.push(new Frame(newNode));
    }

    /**
     * Keeps only the named top columns, in the given order, each under its own name.
     */
    public PlanNodeBuilder project(String ...columnNames){
        return project(Arrays.stream(columnNames)
                .map(colName -> assignment(getTopLayout().getVariable(colName), colName))
                .collect(java.util.stream.Collectors.toList()));
    }

    /**
     * Does the same by channel index; each column keeps its current name.
     */
    public PlanNodeBuilder project(int ...columnIds){
        return project(Arrays.stream(columnIds)
                .mapToObj(colId -> assignment(getTopLayout().getVariable(colId), getTopLayout().getVariable(colId).getName()))
                .collect(java.util.stream.Collectors.toList()));
    }

    public PlanNodeBuilder project(Assignment ...columns) {
        return project(ImmutableList.copyOf(columns));
    }

    /**
     * LinkedHashMap keeps assignment order as output column order. The size check fails when two
     * assignments share an alias, because the later one overwrites the earlier entry.
     */
    public PlanNodeBuilder project(List<Assignment> assignments) {
        Frame frame = stack.pop();
        LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
        for (Assignment assignment : assignments) {
            map.put(assignment.alias, assignment.formula);
        }
        Preconditions.checkState(map.size() == assignments.size(), "列名有重复");

        PlanNode root = new ProjectNode(idAllocator.getNextId(), frame.node, new Assignments(map));
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Takes prebuilt Assignments as they are; no duplicate check is made here.
     */
    public PlanNodeBuilder project(Assignments assignments) {
        PlanNode root = new ProjectNode(idAllocator.getNextId(), stack.pop().node, assignments);
        stack.push(new Frame(root));
        return this;
    }


    public PlanNodeBuilder limit(int offset, int limit) {
        PlanNode root = new LimitNode(idAllocator.getNextId(), stack.pop().node, offset, limit);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder limit(int limit) {
        return limit(0, limit);
    }

    /**
     * The cache node declares its input's output variables as its own, and ttl is passed through
     * unchanged.
     */
    public PlanNodeBuilder cache(String cacheSchemaName, String cacheName, long ttl) {
        PlanNode node = stack.pop().node;
        CacheNode cacheNode = new CacheNode(idAllocator.getNextId(), node, cacheSchemaName, cacheName, node.getOutputVariables(), ttl);
        stack.push(new Frame(cacheNode));
        return this;
    }

    public PlanNodeBuilder filter(String formula) {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejects a non-boolean predicate before popping, so a bad predicate leaves the stack intact.
     */
    public PlanNodeBuilder filter(RowExpression predicate) {
        Preconditions.checkState(DataTypes.isBool(predicate.getType()));
        PlanNode root = new FilterNode(idAllocator.getNextId(), stack.pop().node, predicate);
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Targets the table's originColumns.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, schemaName, table, table.originColumns, type);
    }

    /**
     * Targets the table's originColumns under default_schema.
     */
    public PlanNode buildDestination(String tableSpace, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, "default_schema", table, table.originColumns, type);
    }

    /**
     * All checks run before the pop: tableSpace must equal the table's tablespace (two nulls count
     * as equal under Objects.equals), and each target column must be found by getColumnDe. The
     * popped plan is wrapped in an OutputNode over its full layout. Nothing is pushed back, so the
     * builder is one frame shorter afterwards.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table,
                                     Column[] targetColumn, Destination.Type type) {
        Preconditions.checkArgument(Objects.equals(tableSpace, table.tablespace));
        for (int i = 0; i < targetColumn.length; i++) {
            Preconditions.checkArgument(table.getColumnDe(targetColumn[i].name) != null
                    , "Target column:[%s] not exist", targetColumn[i]);
        }
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());
        // The DestinationNode takes the target column names in array order; newStringArray serves
        // as the array generator for toArray.
        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name,
                Arrays.stream(targetColumn).
                        map(column -> column.name).toArray(PlanNodeBuilder::newStringArray), table.version, tableSpace, type);
    }

    /**
     * No existing table is needed. A SnapTable named tableName is built with one column per output
     * variable, in output order and with that variable's type, and its flatColumnNames become the
     * destination columns.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, String tableName, Destination.Type type) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());
        //需要支持 根据output的结果 自使用生成
        SnapTable.Builder builder = SnapTable.builder();
        builder.name(tableName);
        node.getOutputVariables().forEach(variable -> builder.column(variable.getName(), variable.getType()));
        SnapTable table = builder.build();
        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name,
                table.flatColumnNames, table.version, tableSpace, type);
    }

    public PlanNodeBuilder sort(SortSchema... sortSchemas) {
        return sort(ImmutableList.copyOf(sortSchemas));
    }

    public PlanNodeBuilder sort(List<SortSchema> sortSchemas) {
        PlanNode root = new SortNode(idAllocator.getNextId(), stack.pop().node, sortSchemas);
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Each name resolves against the top layout at call time, so keys must be built while the
     * frame they refer to is on top.
     */
    public List<VariableReferenceExpression> groupingKeys(List<String> colNames) {
        return colNames.stream().map(getTopLayout()::getVariable).collect(java.util.stream.Collectors.toList());
    }

    public List<VariableReferenceExpression> groupingKeys(String... colNames) {
        return groupingKeys(Arrays.asList(colNames));
    }

    /**
     * The builder is created against the current top layout.
     */
    public AggregateCallBuilder aggregateCallBuilder() {
        return AggregateCallBuilder.create(getTopLayout());
    }

    /**
     * The one grouping set is groupingKeys itself.
     */
    public PlanNodeBuilder aggregate(
            List<VariableReferenceExpression> groupingKeys,
            LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations) {
        return aggregate(groupingKeys, ImmutableList.of(groupingKeys), aggregations);
    }

    /**
     * The declared outputs are the grouping keys followed by the aggregation result variables, in
     * order, and ImmutableSet drops a repeat. For example, keys [a, b] with aggregations s and c
     * give outputs a, b, s, c.
     */
    public PlanNodeBuilder aggregate(
            List<VariableReferenceExpression> groupingKeys,
            List<List<VariableReferenceExpression>> groupingSets,
            LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations) {
        PlanNode root = new AggregateNode(idAllocator.getNextId(), stack.pop().node, groupingKeys, groupingSets, aggregations,
                ImmutableSet.<VariableReferenceExpression>builder().addAll(groupingKeys.iterator()).addAll(aggregations.keySet()).build());
        stack.push(new Frame(root));
        return this;
    }

    public WindowBIFunctionCallBuilder windowBIFunctionCallBuilder() {
        return WindowBIFunctionCallBuilder.create();
    }

    /**
     * Uses no sort order.
     */
    public PlanNodeBuilder windowBI(
            List<VariableReferenceExpression> groupingKeys,
            LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        return windowBI(groupingKeys, ImmutableList.of(), functionCalls);
    }

    public PlanNodeBuilder windowBI(List<VariableReferenceExpression> groupingKeys,
                                    List<SortSchema> sortSchemas,
                                    LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        PlanNode root = new WindowBINode(idAllocator.getNextId(), stack.pop().node, groupingKeys, sortSchemas, functionCalls);
        stack.push(new Frame(root));
        return this;
    }

    public WindowCallBuilder windowCallBuilder() {
        return new WindowCallBuilder();
    }

    /**
     * Adds one ROW_NUMBER column named newColumnName, with no partition keys and no ordering.
     */
    @Deprecated
    public PlanNodeBuilder window(String newColumnName) {
        LinkedHashMap<VariableReferenceExpression, WindowCall> map = new WindowCallBuilder()
                .add(WindowFunction.ROW_NUMBER, newColumnName)
                .build();
        PlanNode root = new WindowNode(idAllocator.getNextId(), stack.pop().node,
                ImmutableList.of(),
                ImmutableList.of(),
                map);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder window(
            List<VariableReferenceExpression> groupKeys,
            List<SortSchema> sortSchemas,
            LinkedHashMap<VariableReferenceExpression, WindowCall> calls) {
        PlanNode root = new WindowNode(idAllocator.getNextId(), stack.pop().node, groupKeys, sortSchemas, calls);
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Unions every frame on the stack, which leaves only the union node on it.
     */
    public PlanNodeBuilder unionAll() {
        return union(stack.size());
    }

    /**
     * Pops n frames and reverses them, so sources are in push order. n must be at least 1, or
     * sources is empty and sources.get(0) throws.
     */
    public PlanNodeBuilder union(int n) {
        List<PlanNode> sources = new ArrayList<>();
        while (n-- > 0) {
            PlanNode node = stack.pop().node;
            sources.add(node);
        }
        Collections.reverse(sources);
        // Output names come from the first source. Types are widened column by column as each
        // later source is seen, so types T1, T2 and T3 in one column give
        // autoCastType(autoCastType(T1, T2), T3).
        List<VariableReferenceExpression> outputs = new ArrayList<>(sources.get(0).getOutputVariables());
        //如果同一列有不同的类型，需要升级类型
        for (int sourceId = 1; sourceId < sources.size(); sourceId++) {
            // Every source needs as many columns as the first, and columns are matched by
            // position, not by name.
            Preconditions.checkArgument(sources.get(sourceId).getOutputVariables().size() == outputs.size(), "union 列数不一致");
            for (int c = 0; c < outputs.size(); c++) {
                VariableReferenceExpression old = outputs.get(c);
                DataType ret = old.getType();
                DataType currentType = sources.get(sourceId).getOutputVariables().get(c).getType();
                if (!ret.equals(currentType)) {
                    outputs.set(c, old.replaceFieldType(FieldTypes.createSimplicity(DataTypes.autoCastType(ret, currentType))));
                }
            }
        }


        // Each source, the first included, is wrapped in a ProjectNode that casts every column to
        // the unified type while keeping the source's own column name, so all inputs reach the
        // union with identical types.
        List<PlanNode> castSources = new ArrayList<>();
        for (PlanNode source : sources) {
            LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
            for (int i = 0; i < source.getOutputVariables().size(); i++) {
                Assignment assignment = assignment(RowExpressions.cast((RowExpression) source.getOutputVariables().get(i), outputs.get(i).getType()),
                        source.getOutputVariables().get(i).getName());
                map.put(assignment.alias, assignment.formula);
            }
            castSources.add(new ProjectNode(idAllocator.getNextId(), source, new Assignments(map)));
        }
        // For each union output position, lists the matching variable of every cast source, in
        // source order.
        Map<VariableReferenceExpression, List<VariableReferenceExpression>> outputs2Input = new HashMap<>();
        for (int field = 0; field < outputs.size(); field++) {
            VariableReferenceExpression out = outputs.get(field);
            int finalFiled = field;
            outputs2Input.put(out, castSources.stream().map(node -> node.getOutputVariables().get(finalFiled)).collect(java.util.stream.Collectors.toList()));
        }
        PlanNode root = new UnionNode(idAllocator.getNextId(), castSources, outputs, outputs2Input);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        return join(joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW, conditions, filter, selectColumns);
    }

    /**
     * The right input is popped first because it was pushed last. Output columns are deduced for
     * the join type from both inputs; an empty selectColumns keeps all of them, and otherwise each
     * name picks one of them in the given order.
     */
    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N N2NAllow, List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        Frame right = stack.pop();
        Frame left = stack.pop();
        SchemaLayout joinOutputLayout = new SchemaLayout(
                JoinNode.deduceOutputs(joinType, left.node, right.node));

        if (selectColumns.size() == 0) {
            selectColumns = joinOutputLayout.getColumnNames();
        }
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        for (String select : selectColumns) {
            outputs.add(joinOutputLayout.getVariable(select));
        }

        PlanNode root = new JoinNode(
                idAllocator.getNextId(),
                joinType,
                N2NAllow,
                left.node,
                right.node,
                outputs,
                conditions, filter);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N allowN2N,
                                List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions,
                                List<String> selectColumns) {
        return join(joinType, allowN2N, conditions, null, selectColumns);
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType,
                                List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions,
                                List<String> selectColumns) {
        return join(joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW, conditions, null, selectColumns);
    }

    public final PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType,
                                    Pair<String, String>... conditions) {
        return join(joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW, conditions);
    }

    /**
     * Each pair names a left column, then a right column: field(1, key) reads the frame below the
     * top (left) and field(0, value) reads the top (right). The clauses are collected before the
     * join pops, so both inputs are still on the stack. For example, after pushing orders and then
     * customers, the pair ("cust_id", "id") joins orders.cust_id to customers.id.
     */
    @SafeVarargs
    public final @VisibleForTesting
    PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N allowN2N,
                                    Pair<String, String>... conditions) {
        return join(joinType, allowN2N,
                Arrays.stream(conditions)
                        .map(pair -> com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause.createEqual(field(1, pair.getKey()), field(0, pair.getValue())))
                        .collect(java.util.stream.Collectors.toList()),
                ImmutableList.of());
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions) {
        return join(joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW, conditions, ImmutableList.of());
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N allowN2N, List<com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause> conditions) {
        return join(joinType, allowN2N, conditions, ImmutableList.of());
    }

    /**
     * Makes a filter-only join: no equality clauses, and all deduced columns are kept.
     */
    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, RowExpression filter) {
        return join(joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N.ALLOW, filter);
    }

    public PlanNodeBuilder join(com.lorbenex.polars.block.planner.plan.JoinNode.JoinType joinType, com.lorbenex.polars.block.planner.plan.JoinNode.N2N allowN2N, RowExpression filter) {
        return join(joinType, allowN2N, ImmutableList.of(), filter, ImmutableList.of());
    }

    public PlanNodeBuilder unnest(List<VariableReferenceExpression> replicateCols, VariableReferenceExpression unnestCol) {
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol)));
        return this;
    }

    /**
     * The extra ordinality output is an INT variable with the given name.
     */
    public PlanNodeBuilder unnest(List<VariableReferenceExpression> replicateCols, VariableReferenceExpression unnestCol, String ordinality) {
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol), new VariableReferenceExpression(ordinality, DataTypes.INT)));
        return this;
    }

    /**
     * Lets a node built elsewhere become the top; its layout is computed from its outputs.
     */
    public PlanNodeBuilder push(PlanNode node) {
        stack.push(new Frame(node));
        return this;
    }

    /**
     * Passes Integer.MAX_VALUE as maxRowsOfEachBlock.
     */
    public OutputNode build() {
        return build(Integer.MAX_VALUE);
    }

    /**
     * Pops only the top frame and wraps it with its full layout; any frames below stay on the
     * stack.
     */
    public OutputNode build(int maxRowsOfEachBlock) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame root = stack.pop();
        return new OutputNode(idAllocator.getNextId(), root.node, maxRowsOfEachBlock, root.schemaLayout.getVariables());
    }

    public Assignment createAssignment(RowExpression formula, String alias){
        return new Assignment(formula, alias);
    }

    public Assignment createAssignment(RowExpression formula, VariableReferenceExpression alias){
        return new Assignment(formula, alias);
    }

    /**
     * Iterates from bottom to top so that pushing in that order rebuilds the same stack. The plan
     * nodes are shared with this builder, not rebuilt. The new builder starts with its own id
     * allocator and with copies of the common table expression maps.
     */
    @Override
    public PlanNodeBuilder clone() {
        PlanNodeBuilder newBuilder = new PlanNodeBuilder();
        newBuilder.cteMap.putAll(cteMap);
        newBuilder.cteDepth.putAll(cteDepth);
        Iterator<Frame> iterator = stack.descendingIterator();
        while (iterator.hasNext()) {
            newBuilder.push(iterator.next().getNode());
        }
        return newBuilder;
    }

    private static String[] newStringArray(int length) {
        return new String[length];
    }

    /**
     * Pairs a node with the SchemaLayout of its outputs. The layout is computed once at
     * construction, and every name or channel lookup against this frame reuses it.
     */
    private static class Frame {
        private final SchemaLayout schemaLayout;
        private final PlanNode node;

        public Frame(PlanNode node) {
            this.schemaLayout = new SchemaLayout(node.getOutputVariables());
            this.node = node;
        }

        public SchemaLayout getSchemaLayout() {
            return schemaLayout;
        }

        public List<VariableReferenceExpression> getVariables() {
            return schemaLayout.getVariables();
        }

        public PlanNode getNode() {
            return node;
        }
    }


    /**
     * Returns the name of channel c in the top frame's layout.
     */
    private String variableName(int c) {
        return stack.peek().getSchemaLayout().getVariable(c).getName();
    }

    /**
     * Pairs an expression with the output variable it is stored under. The two must have equal
     * types, and the constructor checks this as soon as it is called.
     */
    public final static class Assignment {
        final VariableReferenceExpression alias;
        final RowExpression formula;

        public Assignment(RowExpression formula, VariableReferenceExpression alias) {
            //要求格式非法需要尽早抛出错误
            Preconditions.checkArgument(formula.getType().equals(alias.getType()));
            this.alias = alias;
            this.formula = formula;
            Preconditions.checkArgument(formula.getType().equals(alias.getType()),"type must be equal");
        }

        /**
         * The alias variable takes the formula's type, so the type check always holds for this
         * constructor.
         */
        public Assignment(RowExpression formula, String alias) {
            this(formula, new VariableReferenceExpression(alias, formula.getType()));
        }

        public VariableReferenceExpression getAlias() {
            return alias;
        }
    }


    /**
     * This is an inner class so that add(String, String) can reach the enclosing builder;
     * instances come from assignmentsBuilderTop or assignmentsBuilderEmpty.
     */
    public class AssignmentsBuilder {

        final List<Assignment> assignments = new ArrayList<>();

        AssignmentsBuilder() {
            this(new ArrayList<>());
        }

        /**
         * Copies the given list into its own, so later adds leave the caller's list unchanged.
         */
        AssignmentsBuilder(List<Assignment> assignments) {
            this.assignments.addAll(assignments);
        }

        public AssignmentsBuilder add(Assignment assignment) {
            assignments.add(assignment);
            return this;
        }

        public AssignmentsBuilder add(String formula, String alias){
            assignments.add(PlanNodeBuilder.this.assignment(formula, alias));
            return this;
        }

        public AssignmentsBuilder add(RowExpression formula, VariableReferenceExpression alias){
            return add(new Assignment(formula, alias));
        }

        public AssignmentsBuilder add(RowExpression formula, String alias){
            return add(new Assignment(formula, alias));
        }

        /**
         * Output order follows add order. If two assignments share an alias, the map ends up
         * smaller than the list, and checkState fails with every alias listed in the message.
         */
        public Assignments build(){
            //判断是否有重复名字
            LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
            for (Assignment assignment : assignments) {
                map.put(assignment.alias, assignment.formula);
            }
            Preconditions.checkState(map.size() == assignments.size(),
                    "列名有重复:" + Arrays.toString(assignments.stream().map(s -> s.alias).toArray(VariableReferenceExpression[]::new)));
            return new Assignments(map);
        }

    }
}
