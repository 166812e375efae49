/*
 * Builds a query plan tree through a fluent, stack-based API. Source methods push a Frame holding
 * a PlanNode and a SchemaLayout of its output variables. Operator methods pop the top frame or
 * frames, wrap their nodes in a new node, and push the result. Every node created here takes its
 * id from one shared allocator. Name lookups, formula translation and call builders resolve
 * against the frame on top at the moment they are called, so they must run before the operator
 * that replaces that frame. build and buildDestination pop the final frame and wrap it in an
 * OutputNode, and CTE definitions are kept in two maps that record each plan's nesting depth.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.SchemaLayout;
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
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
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

import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;

public class PlanNodeBuilder {

    private static final boolean JOIN_PRUNE_ON = false;

    /**
     * Shared by every node this builder creates, including the OutputNode and DestinationNode made
     * at the end; clone does not share it and gives the copy a new allocator.
     */
    private final PlanNodeIdAllocator idAllocator = new PlanNodeIdAllocator();
    /**
     * The head is the most recently pushed frame, so stack index 0 in field and getLayout means
     * the top, and index 1 means the frame pushed just before it.
     */
    private final Deque<Frame> stack = new ArrayDeque<>();
    /**
     * CTE name to its data source; filled by withAS and read by withScan.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();
    /**
     * Nesting depth per CTE name, used by calcDepth so that a CTE's plan is not walked again once
     * its depth is known.
     */
    private final Map<String, Integer> cteDepth = new HashMap<>();

    /**
     * Starts a builder whose single frame is the given plan; any OutputNode wrapping it is turned
     * into a projection first.
     */
    public static PlanNodeBuilder create(PlanNode root) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.root(root);
    }

    /**
     * The blocks become a BlockDataSource leaf.
     */
    public static PlanNodeBuilder create(Block... blocks) {
        return create(new BlockDataSource(blocks));
    }

    /**
     * Each column is checked against the table by name and type inside tableScan.
     */
    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable, Column[] columns) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable, columns);
    }

    public static PlanNodeBuilder create(SnapTable snapTable) {
        return create("default_schema", snapTable);
    }

    /**
     * Scans every column that getAllColumns returns, whereas tableScan(SnapTable) scans
     * originColumns.
     */
    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable, snapTable.getAllColumns());
    }

    public static PlanNodeBuilder create(DataSource dataSource) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.dataSource(dataSource);
    }

    /**
     * Loops while the node is still an OutputNode, converting it with convertProject and a fresh
     * id each pass, so the pushed frame never holds an OutputNode from this entry point.
     */
    private PlanNodeBuilder root(PlanNode root) {
        while (root instanceof OutputNode) {
            root = ((OutputNode) root).convertProject(idAllocator.getNextId());
        }
        stack.push(new Frame(root));
        return this;
    }

    public SchemaLayout getTopLayout() {
        return peekFrame().schemaLayout;
    }

    /**
     * stackIndex counts down from the top: 0 is the top frame, 1 is the one under it.
     */
    public SchemaLayout getLayout(int stackIndex) {
        return peekFrame(stackIndex).schemaLayout;
    }

    /**
     * 返回栈首的帧
     *
     * @return 栈首的帧
     */
    private Frame peekFrame() {
        // ArrayDeque.peek returns null on an empty deque, so the empty case is turned into an
        // explicit IllegalStateException here.
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        return stack.peek();
    }

    /**
     * For n greater than 0 the deque is walked from its head, so n = 1 gives the frame under the
     * top.
     */
    private Frame peekFrame(int n) {
        if (n == 0) {
            return peekFrame();
        } else {
            return Iterables.get(stack, n);
        }
    }

    /**
     * Maps an input ordinal, counted from the oldest of the last inputCount frames, to a stack
     * index. With two inputs, ordinal 0 (the left, pushed first) gives index 1 and ordinal 1 gives
     * index 0.
     */
    private Frame peekFrame(int inputCount, int inputOrdinal) {
        return peekFrame(inputCount - 1 - inputOrdinal);
    }

    public PlanNode peek() {
        return peekFrame().node;
    }

    //region 字段及常量

    public VariableReferenceExpression getVariable(String name) {
        // Resolved against the current top frame only; after the next operator pops it, the same
        // name may resolve differently or not at all.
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
    //endregion

    //region 源

    /**
     * 产生常量数据源
     */
    public PlanNodeBuilder values(List<? extends Variable> headers, Object[][] values) {
        // The constant rows become a ValuesDataSource leaf and are pushed as a new frame.
        return dataSource(new ValuesDataSource(values, headers));
    }

    /**
     * Sources only push and never pop, so several sources can be stacked up for a later join or
     * union.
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

    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable, Column... columns) {
        return tableScan(schemaName, snapTable, ImmutableList.copyOf(columns));
    }

    /**
     * The method fails through checkArgument on the first column not found in the table by name
     * and type. Each column becomes an output variable of the same name and type, and the map ties
     * that variable back to its column for the scan source.
     */
    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable, List<Column> columns) {
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>();
        for (Column c : columns) {
            checkArgument(Utils.TableSnap.containByNameAndType(snapTable, c));
            VariableReferenceExpression var = new VariableReferenceExpression(c.name, c.type);
            outputs.add(var);
            assignments.put(var, c);
        }
        DataSource source = new TableScanSource(schemaName, snapTable, outputs, assignments);
        return dataSource(source);
    }

    /**
     * Unlike tableScan, the columns are taken straight from the cache table, so no containment
     * check is needed.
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
     * Returns the registered data source without pushing it; pass it to dataSource to put a scan
     * of the CTE on the stack.
     */
    public DataSource withScan(String name) {
        if (!cteMap.containsKey(name)) {
            throw new IllegalArgumentException("doesn't exists common table expressions " + name);
        }
        return cteMap.get(name);
    }

    /**
     * Only one outer OutputNode is stripped, so the registered plan is its source rather than the
     * output wrapper.
     */
    public void withAS(String tempTable, PlanNode node) {
        if (cteMap.containsKey(tempTable)) {
            throw new IllegalArgumentException("contains common table expressions " + tempTable);
        }
        if (node instanceof OutputNode) {
            node = ((OutputNode) node).getSource();
        }
        // The CTE is put into cteMap only after the depth check. A plan over the limit throws
        // here.
        int depth = calcDepth(node);
        checkArgument(depth <= Constants.CTE_MAX_DEPTH, "cte con't nest larger than %s", Constants.CTE_MAX_DEPTH);
        cteMap.put(tempTable, new CommonTableExpressionDataSource(tempTable, node));
        cteDepth.put(tempTable, depth);
    }

    /**
     * Breadth-first walk that starts at depth 1. Each DataSourceNode is a leaf: its children are
     * not queued, and if it reads a CTE it lifts the result to that CTE's depth plus one. Every
     * other node queues its sources. For example, a CTE a over a plain table has depth 1, a CTE b
     * that scans a has depth 2, and a plan scanning b gets 3.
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
                            // A CTE not yet in cteDepth has its own plan measured recursively, and
                            // the result is cached here before the outer depth check runs.
                            int calcDepth = calcDepth(cte.getNode());
                            cteDepth.put(cte.getName(), calcDepth);
                            depth = Math.max(depth, calcDepth + 1);
                        }
                    }
                } else {
                    for (PlanNode child : source.getSources()) {
                        queue.offer(child);
                    }
                }
            }
        }
        return depth;
    }

    //endregion

    //region 字段

    public ImmutableList<VariableReferenceExpression> fields() {
        // Output variables of the top frame, in layout order.
        return getTopLayout().getVariables();
    }

    public VariableReferenceExpression field(String columnName) {
        return getTopLayout().getVariable(columnName);
    }

    public VariableReferenceExpression field(int fieldindex) {
        return getTopLayout().getVariable(fieldindex);
    }

    /**
     * The stackIndex variants let a caller name a column of a frame below the top, as the
     * Pair-based join does for its left input.
     */
    public VariableReferenceExpression field(int stackIndex, String columnName) {
        return getLayout(stackIndex).getVariable(columnName);
    }


    public VariableReferenceExpression field(int stackIndex, int fieldindex) {
        return getLayout(stackIndex).getVariable(fieldindex);
    }

    //endregion

    //region assignment创建方法

    public Assignment assignment(String columnName) {
        // Passes the top column through unchanged under its own name.
        return new Assignment(getTopLayout().getVariable(columnName), columnName);
    }

    /**
     * The same top variable exposed under a new output name.
     */
    public Assignment alias(String columnName, String alias) {
        return new Assignment(field(columnName), alias);
    }

    public Assignment assignment(RowExpression formula, VariableReferenceExpression alias) {
        return new Assignment(formula, alias);
    }

    /**
     * The alias variable is created from formula.getFieldType().
     */
    public Assignment assignment(RowExpression formula, String alias) {
        return new Assignment(formula, new VariableReferenceExpression(alias, formula.getFieldType()));
    }

    /**
     * The formula text is parsed and then translated against the top layout, so column names
     * inside it refer to the current top frame.
     */
    public Assignment assignment(String formula, VariableReferenceExpression alias) {
        return assignment(FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout()), alias);
    }

    public Assignment assignment(String formula, String alias) {
        RowExpression formula1 = FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout());
        return assignment(formula1, alias);
    }

    /**
     * Starts with one identity assignment for every top column in layout order, so anything added
     * afterwards is appended after the existing columns.
     */
    public AssignmentsBuilder assignmentsBuilderTop() {
        return new AssignmentsBuilder(getTopLayout().getVariables().stream().map(variable -> new Assignment(variable, variable)).collect(Collectors.toList()));
    }

    /**
     * 在保留现有字段的基础上添加表达式.
     */
    public PlanNodeBuilder addAssignment(RowExpression formula, String alias) {
        // Replaces the top frame with a projection of all existing columns plus the new one. An
        // alias that equals an existing output variable collides in build's map and fails the
        // duplicate check.
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    public PlanNodeBuilder addAssignment(Assignment... assignments) {
        AssignmentsBuilder assignmentsBuilder = assignmentsBuilderTop();
        Arrays.stream(assignments).forEach(assignmentsBuilder::add);
        project(assignmentsBuilder.build());
        return this;
    }

    /**
     * 在保留现有字段的基础上添加表达式
     *
     * @param formula 公式
     * @param alias   别名
     */
    public PlanNodeBuilder addAssignment(String formula, String alias) {
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    public PlanNodeBuilder addAssignment(RowExpression formula, VariableReferenceExpression alias) {
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    /**
     * Starts empty: only what is added will be output, nothing from the top frame.
     */
    public AssignmentsBuilder assignmentsBuilderEmpty() {
        return new AssignmentsBuilder();
    }
    //endregion

    //region join

    private void pruneJoin(String... columnNames) {
        // Pops the top frame and casts its node to JoinNode. It then rebuilds the join with a new
        // id and every setting of the old one, keeping only the named output columns in the given
        // order.
        JoinNode old = (JoinNode) stack.pop().getNode();
        SchemaLayout oldOutput = new SchemaLayout(old.getOutputVariables());
        List<VariableReferenceExpression> newOutputs = new ArrayList<>();
        for (String select : columnNames) {
            newOutputs.add(oldOutput.getVariable(select));
        }
        PlanNode newNode = new JoinNode(idAllocator.getNextId(), old.getJoinType(), old.getN2NAllow(),
                old.getLeft(), old.getRight(), newOutputs, old.getConditions(), old.getDistributionType(), old.getFilter());
        stack.push(new Frame(newNode));
    }
    //endregion

    //region 算子

    public PlanNodeBuilder project(String... columnNames) {
        // Keeps the named top columns in the given order under their own names.
        return project(Arrays.stream(columnNames).map(colName -> assignment(getTopLayout().getVariable(colName), colName)).collect(Collectors.toList()));
    }


    /**
     * Selects by channel position, and each column keeps its current name.
     */
    public PlanNodeBuilder project(int... columnIds) {
        return project(Arrays.stream(columnIds).mapToObj(colId -> assignment(getTopLayout().getVariable(colId), getTopLayout().getVariable(colId).getName())).collect(Collectors.toList()));
    }

    public PlanNodeBuilder project(Assignment... columns) {
        return project(ImmutableList.copyOf(columns));
    }

    public PlanNodeBuilder project(List<Assignment> assignments) {
        // The frame is popped before the duplicate check, so if the check fails the stack is left
        // one frame shorter.
        Frame frame = stack.pop();
        // LinkedHashMap keeps the assignment order as the output column order. A repeated alias
        // overwrites an earlier entry, which makes the map smaller than the list and trips the
        // check below.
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
     * 提供全部表达式,非附加于旧的.
     */
    public PlanNodeBuilder project(Assignments assignments) {
        // No duplicate check here; the Assignments are used as given and replace every output
        // column.
        PlanNode root = new ProjectNode(idAllocator.getNextId(), stack.pop().node, assignments);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder limit(int offset, int limit) {
        PlanNode root = new LimitNode(idAllocator.getNextId(), stack.pop().node, offset, limit);
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Offset 0, so this keeps the first limit rows.
     */
    public PlanNodeBuilder limit(int limit) {
        return limit(0, limit);
    }

    public PlanNodeBuilder cache(String cacheSchemaName, String cacheName, long ttl) {
        PlanNode node = stack.pop().node;
        // The cache node exposes exactly the child's output variables.
        CacheNode cacheNode = new CacheNode(idAllocator.getNextId(), node, cacheSchemaName, cacheName, node.getOutputVariables(), ttl);
        stack.push(new Frame(cacheNode));
        return this;
    }

    public PlanNodeBuilder filter(String formula) {
        // Translation is given DataTypes.BOOL as the expected result type of the formula.
        RowExpression predicate = FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout(), DataTypes.BOOL);
        return filter(predicate);
    }

    public PlanNodeBuilder filter(RowExpression predicate) {
        // Checked before popping, so a non-boolean predicate leaves the stack unchanged.
        Preconditions.checkState(DataTypes.isBool(predicate.getType()));
        PlanNode root = new FilterNode(idAllocator.getNextId(), stack.pop().node, predicate);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, schemaName, table, table.originColumns, type);
    }

    public PlanNode buildDestination(String tableSpace, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, "default_schema", table, table.originColumns, type);
    }

    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table, Column[] targetColumn, Destination.Type type) {
        // Table checks run before the stack is touched, so a failing check leaves the builder as
        // it was.
        checkArgument(Objects.equals(tableSpace, table.tablespace));
        for (int i = 0; i < targetColumn.length; i++) {
            checkArgument(table.getColumnDe(targetColumn[i].name) != null, "Target column:[%s] not exist", targetColumn[i]);
        }
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        // The top frame is consumed; the returned DestinationNode is not pushed back onto the
        // stack.
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());
        // Only the target column names and the table's version are passed on; the columns were
        // checked by name alone, not by type.
        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name, Arrays.stream(targetColumn).map(column -> column.name).toArray(String[]::new), table.version, tableSpace, type);
    }

    /**
     * No existing table is needed: a table definition is built from the output variables' names
     * and types, and its name, flat column names and version feed the DestinationNode.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, String tableName, Destination.Type type) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());

        SnapTable.Builder builder = SnapTable.builder();
        builder.name(tableName);
        node.getOutputVariables().forEach(variable -> {
            builder.column(variable.getName(), variable.getType());
        });
        SnapTable table = builder.build();
        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name, table.flatColumnNames, table.version, tableSpace, type);
    }

    public PlanNodeBuilder sort(SortSchema... sortSchemas) {
        return sort(ImmutableList.copyOf(sortSchemas));
    }

    public PlanNodeBuilder sort(List<SortSchema> sortSchemas) {
        PlanNode root = new SortNode(idAllocator.getNextId(), stack.pop().node, sortSchemas);
        stack.push(new Frame(root));
        return this;
    }

    //region 聚合

    public List<VariableReferenceExpression> groupingKeys(List<String> colNames) {
        // Resolves names against the top layout, so call this before aggregate pops that frame.
        return colNames.stream().map(getTopLayout()::getVariable).collect(Collectors.toList());
    }

    public List<VariableReferenceExpression> groupingKeys(String... colNames) {
        return groupingKeys(Arrays.asList(colNames));
    }

    /**
     * Bound to the current top layout; build the calls before calling aggregate.
     */
    public AggregateCallBuilder aggregateCallBuilder() {
        return AggregateCallBuilder.create(getTopLayout());
    }

    public PlanNodeBuilder aggregate(List<VariableReferenceExpression> groupingKeys,
                                     LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations) {
        // Plain grouping: the only grouping set is the grouping key list itself.
        return aggregate(groupingKeys, ImmutableList.of(groupingKeys), aggregations);
    }

    public PlanNodeBuilder aggregate(List<VariableReferenceExpression> groupingKeys,
                                     List<List<VariableReferenceExpression>> groupingSets,
                                     LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations) {
        // Outputs are the grouping keys followed by the aggregation result variables in the map's
        // insertion order.
        PlanNode root = new AggregateNode(idAllocator.getNextId(), stack.pop().node,
                groupingKeys,
                groupingSets,
                aggregations,
                ImmutableSet.<VariableReferenceExpression>builder().addAll(groupingKeys.iterator()).addAll(aggregations.keySet()).build());
        stack.push(new Frame(root));
        return this;
    }

    public WindowBIFunctionCallBuilder windowBIFunctionCallBuilder() {
        return WindowBIFunctionCallBuilder.create();
    }

    public PlanNodeBuilder windowBI(List<VariableReferenceExpression> groupingKeys, LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        // With no sort schemas, the function calls run over groups in input order.
        return windowBI(groupingKeys, ImmutableList.of(), functionCalls);
    }

    public PlanNodeBuilder windowBI(List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas, LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        PlanNode root = new WindowBINode(idAllocator.getNextId(), stack.pop().node, groupingKeys, sortSchemas, functionCalls);
        stack.push(new Frame(root));
        return this;
    }

    //region 窗口

    public WindowCallBuilder windowCallBuilder() {
        return new WindowCallBuilder();
    }

    /**
     * row_number排序组内顺序编号
     */
    @Deprecated
    public PlanNodeBuilder window(String newColumnName) {
        // Adds a ROW_NUMBER column over the whole input, with no partition keys and no ordering.
        LinkedHashMap<VariableReferenceExpression, WindowCall> map = new WindowCallBuilder().add(WindowFunction.ROW_NUMBER, newColumnName).build();
        PlanNode root = new WindowNode(idAllocator.getNextId(), stack.pop().node,
                ImmutableList.of(),
                ImmutableList.of(),
                map);
        stack.push(new Frame(root));
        return this;
    }


    public PlanNodeBuilder window(List<VariableReferenceExpression> groupKeys, List<SortSchema> sortSchemas,
                                  LinkedHashMap<VariableReferenceExpression, WindowCall> calls) {
        PlanNode root = new WindowNode(idAllocator.getNextId(),
                stack.pop().node,
                groupKeys,
                sortSchemas,
                calls);
        stack.push(new Frame(root));
        return this;
    }

    //endregion

    public PlanNodeBuilder unionAll() {
        // Unions every frame on the stack, leaving it empty before the union node is pushed.
        return union(stack.size());
    }

    public PlanNodeBuilder union(int n) {
        List<PlanNode> sources = new ArrayList<>();
        // Frames are popped top first, then reversed, so the first source is the one pushed
        // earliest. A count of 0 leaves the list empty and the get(0) below throws.
        while (n-- > 0) {
            PlanNode node = stack.pop().node;
            sources.add(node);
        }
        Collections.reverse(sources);
        // Output names come from the first source, and only the types are widened below.
        List<VariableReferenceExpression> outputs = new ArrayList<>(sources.get(0).getOutputVariables());
        for (int sourceId = 1; sourceId < sources.size(); sourceId++) {
            checkArgument(sources.get(sourceId).getOutputVariables().size() == outputs.size(), "union 列数不一致");
            for (int c = 0; c < outputs.size(); c++) {
                VariableReferenceExpression old = outputs.get(c);
                DataType ret = old.getType();
                DataType currentType = sources.get(sourceId).getOutputVariables().get(c).getType();

                // Types are merged left to right: with column types A, B and C across three
                // sources, the output type is autoCastType(autoCastType(A, B), C).
                if (!ret.equals(currentType)) {
                    outputs.set(c, old.replaceFieldType(FieldTypes.createSimplicity(DataTypes.autoCastType(ret, currentType))));
                }
            }
        }

        List<PlanNode> castSources = new ArrayList<>();
        // Each source gets a projection that casts every column to the unified output type and
        // keeps that source's own column name, so all union inputs line up by position and type.
        for (PlanNode source : sources) {
            LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
            for (int i = 0; i < source.getOutputVariables().size(); i++) {
                PlanNodeBuilder.Assignment assignment = assignment(RowExpressions.cast(source.getOutputVariables().get(i), outputs.get(i).getType()), source.getOutputVariables().get(i).getName());
                map.put(assignment.alias, assignment.formula);
            }
            castSources.add(new ProjectNode(idAllocator.getNextId(), source, new Assignments(map)));
        }

        // Each output variable maps to the column at the same position in every cast source, in
        // source order.
        Map<VariableReferenceExpression, List<VariableReferenceExpression>> outputs2Input = new HashMap<>();
        for (int field = 0; field < outputs.size(); field++) {
            VariableReferenceExpression out = outputs.get(field);
            int finalFiled = field;
            outputs2Input.put(out, castSources.stream().map(node -> node.getOutputVariables().get(finalFiled)).collect(Collectors.toList()));
        }

        PlanNode root = new UnionNode(idAllocator.getNextId(), castSources, outputs, outputs2Input);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, List<JoinNode.EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        return join(joinType, JoinNode.N2N.ALLOW, conditions, filter, selectColumns);
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, JoinNode.N2N N2NAllow, List<JoinNode.EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        // The top frame is the right input and the one under it is the left, so push the left side
        // first.
        Frame right = stack.pop();
        Frame left = stack.pop();

        SchemaLayout joinOutputLayout = new SchemaLayout(JoinNode.deduceOutputs(joinType, left.node, right.node));
        // An empty selection keeps every column that deduceOutputs gives for this join type;
        // otherwise each name must resolve in that layout, and the outputs follow the given order.
        if (selectColumns.size() == 0) {//区分是否有select
            selectColumns = joinOutputLayout.getColumnNames();
        }
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        for (String select : selectColumns) {
            outputs.add(joinOutputLayout.getVariable(select));
        }

        PlanNode root = new JoinNode(idAllocator.getNextId(), joinType, N2NAllow, left.node, right.node, outputs, conditions, filter);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, JoinNode.N2N allowN2N, List<JoinNode.EqualJoinClause> conditions, List<String> selectColumns) {
        return join(joinType, allowN2N, conditions, null, selectColumns);
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, List<JoinNode.EqualJoinClause> conditions, List<String> selectColumns) {
        return join(joinType, JoinNode.N2N.ALLOW, conditions, null, selectColumns);
    }

    public final PlanNodeBuilder join(JoinNode.JoinType joinType, Pair<String, String>... conditions) {
        return join(joinType, JoinNode.N2N.ALLOW, conditions);
    }

    @SafeVarargs
    @VisibleForTesting
    public final PlanNodeBuilder join(JoinNode.JoinType joinType, JoinNode.N2N allowN2N, Pair<String, String>... conditions) {
        // Each pair is key = left column name and value = right column name. They are resolved
        // before the frames are popped: index 1 is the left frame and index 0 the right.
        return join(joinType, allowN2N,
                Arrays.stream(conditions).map(pair -> JoinNode.EqualJoinClause.createEqual(field(1, pair.getKey()), field(0, pair.getValue())))
                        .collect(Collectors.toList()), ImmutableList.of());
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, List<JoinNode.EqualJoinClause> conditions) {
        return join(joinType, JoinNode.N2N.ALLOW, conditions, ImmutableList.of());
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, JoinNode.N2N allowN2N, List<JoinNode.EqualJoinClause> conditions) {
        return join(joinType, allowN2N, conditions, ImmutableList.of());
    }

    public PlanNodeBuilder join(JoinNode.JoinType joinType, RowExpression filter) {
        return join(joinType, JoinNode.N2N.ALLOW, filter);
    }

    /**
     * A join with no equality clauses, matched only by the filter and keeping all deduced outputs.
     */
    public PlanNodeBuilder join(JoinNode.JoinType joinType, JoinNode.N2N allowN2N, RowExpression filter) {
        return join(joinType, allowN2N, ImmutableList.of(), filter, ImmutableList.of());
    }

    //region unnest

    /**
     * unnest
     *
     * @param replicateCols 自变量动一个，跟着动的字段，一般是需要展开的字段所在行的其他字段
     * @param unnestCol     展开字段
     */
    public PlanNodeBuilder unnest(List<VariableReferenceExpression> replicateCols, VariableReferenceExpression unnestCol) {
        // Expands a single column; each replicate column is repeated on every row produced from
        // the same input row.
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol)));
        return this;
    }

    public PlanNodeBuilder unnest(List<VariableReferenceExpression> replicateCols, VariableReferenceExpression unnestCol, String ordinality) {
        // Also outputs an INT column, named by ordinality, alongside the expanded values.
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol),
                new VariableReferenceExpression(ordinality, DataTypes.INT)));
        return this;
    }
    //endregion

    public PlanNodeBuilder push(PlanNode node) {
        stack.push(new Frame(node));
        return this;
    }

    public OutputNode build() {
        // Passes Integer.MAX_VALUE as the per-block row count to the OutputNode.
        return build(Integer.MAX_VALUE);
    }

    /*
        取出栈顶节点并为其创建 OutputNode
    */
    public OutputNode build(int maxRowsOfEachBlock) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        // Popping consumes the top frame; any frames below it stay on the stack.
        Frame root = stack.pop();
        return new OutputNode(idAllocator.getNextId(), root.node,
                maxRowsOfEachBlock,
                root.schemaLayout.getVariables());
    }

    /**
     * Builds an Assignment without consulting the stack, so no current layout is needed.
     */
    public Assignment createAssignment(RowExpression formula, String alias) {
        return new Assignment(formula, alias);
    }

    public Assignment createAssignment(RowExpression formula, VariableReferenceExpression alias) {
        return new Assignment(formula, alias);
    }
    //endregion

    @Override
    public PlanNodeBuilder clone() {
        // The CTE maps are copied by entry, so both builders refer to the same data source
        // objects. The copy gets a new id allocator.
        PlanNodeBuilder newBuilder = new PlanNodeBuilder();
        newBuilder.cteMap.putAll(cteMap);
        newBuilder.cteDepth.putAll(cteDepth);
        // Walking from bottom to top and pushing each node reproduces the same stack order in the
        // copy; the nodes are shared and only the frames are rebuilt.
        Iterator<Frame> iterator = stack.descendingIterator();
        while (iterator.hasNext()) {
            newBuilder.push(iterator.next().getNode());
        }
        return newBuilder;
    }

    //region 工具方法

    private static String[] newStringArray(int size) {
        return new String[size];
    }

    private String columnNameAt(int c) {
        // Reads the top frame directly with peek, without the empty-stack check that peekFrame
        // performs.
        return stack.peek().getSchemaLayout().getVariable(c).getName();
    }

    //endregion

    public static final class Assignment {
        final VariableReferenceExpression alias;
        final RowExpression formula;

        public Assignment(RowExpression formula, VariableReferenceExpression alias) {
            checkArgument(formula.getType().equals(alias.getType()));
            this.alias = alias;
            this.formula = formula;
            checkArgument(formula.getType().equals(alias.getType()), "type must be equal");
        }

        /**
         * The alias variable takes the formula's own type, so the type check always holds for this
         * form.
         */
        public Assignment(RowExpression formula, String alias) {
            this(formula, new VariableReferenceExpression(alias, formula.getType()));
        }

        public VariableReferenceExpression getAlias() {
            return alias;
        }
    }

    /**
     * An inner class, so add(String, String) can translate formula text against the enclosing
     * builder's top layout at the time add is called.
     */
    public class AssignmentsBuilder {
        final List<Assignment> assignments = new ArrayList<>();

        AssignmentsBuilder() {
            this(new ArrayList<>());
        }

        AssignmentsBuilder(List<Assignment> assignments) {
            this.assignments.addAll(assignments);
        }

        public AssignmentsBuilder add(Assignment assignment) {
            assignments.add(assignment);
            return this;
        }

        public AssignmentsBuilder add(String formula, String alias) {
            this.assignments.add(assignment(formula, alias));
            return this;
        }

        public AssignmentsBuilder add(RowExpression formula, VariableReferenceExpression alias) {
            return add(new Assignment(formula, alias));
        }

        public AssignmentsBuilder add(RowExpression formula, String alias) {
            return add(new Assignment(formula, alias));
        }

        /**
         * Keeps insertion order as output order. Aliases that collide as map keys make the map
         * smaller than the list, and the check then throws with every alias listed.
         */
        public Assignments build() {
            LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
            for (Assignment assignment : assignments) {
                map.put(assignment.alias, assignment.formula);
            }
            Preconditions.checkState(map.size() == assignments.size(), "列名有重复:" + Arrays.toString(assignments.stream().map(s -> s.alias).toArray(VariableReferenceExpression[]::new)));
            return new Assignments(map);
        }
    }

    /**
     * Pairs a node with a SchemaLayout built once from its output variables when the frame is
     * created.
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

}
