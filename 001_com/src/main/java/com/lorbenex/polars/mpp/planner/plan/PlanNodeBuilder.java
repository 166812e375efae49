/*
 * Builds a query plan tree bottom-up on a stack of frames, each holding a PlanNode and the
 * SchemaLayout of its output variables. Source methods (data sources, table and cache scans,
 * values, root or pushed nodes) push a frame. Unary operators such as project, filter, sort,
 * limit, aggregate, window and unnest pop the top frame, wrap its node and push the result; join
 * pops two frames and union pops n. Column names and formulas resolve against the top frame's
 * layout, or a frame further down by stack index, so the order of calls decides what a name means.
 * Common table expressions are kept by name together with a nesting depth, and build or
 * buildDestination pops the final frame and wraps it in an OutputNode.
 */
package com.lorbenex.polars.mpp.planner.plan;

import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.*;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.CacheSource;
import com.lorbenex.polars.block.planner.plan.JoinNode.EqualJoinClause;
import com.lorbenex.polars.block.planner.plan.JoinNode.JoinType;
import com.lorbenex.polars.block.planner.plan.JoinNode.N2N;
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
import com.lorbenex.polars.formula.FormulaUtils;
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
     * Every node this builder creates takes its id from this allocator, including the OutputNode,
     * cast projections and DestinationNode wrappers.
     */
    private final PlanNodeIdAllocator idAllocator = new PlanNodeIdAllocator();
    /**
     * The top of the stack is the head of the deque: push and peek act on the head, and iteration
     * runs from the top (index 0) to the bottom, which peekFrame(int) relies on.
     */
    private final Deque<Frame> stack = new ArrayDeque<>();
    /**
     * Maps a CTE name to the data source that reads its plan; withAS fills it and withScan looks
     * names up in it.
     */
    private final Map<String, DataSource> cteMap = new HashMap<>();

    /**
     * Cached nesting depth per CTE name. A plan that reads no CTE has depth 1, and reading a CTE
     * gives at least that CTE's depth plus one. withAS fills it, and calcDepth also adds any CTE
     * it meets that is not yet cached.
     */
    private final Map<String, Integer> cteDepth = new HashMap<>();

    /**
     * Starts from an existing plan; root strips any OutputNode layers before pushing it.
     */
    public static PlanNodeBuilder create(PlanNode root) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.root(root);
    }

    /**
     * Wraps the blocks in a BlockDataSource and pushes it as the first frame.
     */
    public static PlanNodeBuilder create(Block... blocks) {
        return create(new BlockDataSource(blocks));
    }

    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable, Column[] columns) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable, columns);
    }

    /**
     * Scans the columns from getAllColumns under "default_schema", while tableScan(SnapTable) uses
     * originColumns instead.
     */
    public static PlanNodeBuilder create(SnapTable snapTable) {
        return create("default_schema", snapTable);
    }

    public static PlanNodeBuilder create(String schemaName, SnapTable snapTable) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.tableScan(schemaName, snapTable, snapTable.getAllColumns());
    }

    public static PlanNodeBuilder create(DataSource dataSource) {
        PlanNodeBuilder builder = new PlanNodeBuilder();
        return builder.dataSource(dataSource);
    }

    /**
     * Each OutputNode layer, however deeply nested, is turned into a node by convertProject with a
     * fresh id, so the frame holds a node that later operators can wrap.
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
     * Index 0 is the top frame, 1 the frame beneath it, and so on.
     */
    public SchemaLayout getLayout(int stackIndex) {
        return peekFrame(stackIndex).schemaLayout;
    }

    /**
     * The explicit check gives a clear message, since peek on an empty ArrayDeque returns null
     * rather than throwing.
     */
    private Frame peekFrame() {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        return stack.peek();
    }

    private Frame peekFrame(int n) {
        if (n == 0) {
            return peekFrame();
        } else {
            // Iterables.get walks the deque from its head, so n counts down from the top.
            return Iterables.get(stack, n);
        }
    }

    /**
     * Maps an input ordinal to a stack index when the inputs were pushed in order. With 2 inputs,
     * ordinal 0 (pushed first) gives n = 2 - 1 - 0 = 1, and ordinal 1 gives n = 0, the top.
     */
    private Frame peekFrame(int inputCount, int inputOrdinal) {
        int n = inputCount - 1 - inputOrdinal;
        return peekFrame(n);
    }

    public PlanNode peek() {
        return peekFrame().node;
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
     * The rows and headers become a ValuesDataSource, pushed as a new frame.
     */
    public PlanNodeBuilder values(List<? extends Variable> headers, Object[][] values) {
        return dataSource(new ValuesDataSource(values, headers));
    }


    /**
     * Pushes a leaf node without popping anything, so it can start a new input for a later join or
     * union.
     */
    public PlanNodeBuilder dataSource(DataSource dataSource) {
        PlanNode dataSourceNode = new DataSourceNode(idAllocator.getNextId(), dataSource);
        stack.push(new Frame(dataSourceNode));
        return this;
    }

    /**
     * Uses originColumns under "default_schema"; create(SnapTable) uses getAllColumns.
     */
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
     * Each column must exist in the table with the same name and type, or checkArgument throws
     * before anything is pushed. The output variables keep the columns' order and names, and the
     * assignments map ties each variable back to its column.
     */
    public PlanNodeBuilder tableScan(String schemaName, SnapTable snapTable, List<Column> columns) {
        List<VariableReferenceExpression> outputs = new ArrayList<>();
        Map<VariableReferenceExpression, Column> assignments = new HashMap<>();
        for (Column c : columns) {
            Preconditions.checkArgument(Utils.TableSnap.containByNameAndType(snapTable, c));
            VariableReferenceExpression var = new VariableReferenceExpression(c.name, c.type);
            outputs.add(var);
            assignments.put(var, c);
        }
        DataSource source = new TableScanSource(schemaName, snapTable, outputs, assignments);
        return dataSource(source);
    }


    /**
     * Unlike tableScan, this takes every column of the cache table and does no membership check.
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
     * Returns the CTE's data source without pushing it; pass it to dataSource to read the CTE. An
     * unknown name throws.
     */
    public DataSource withScan(String name) {
        if (!cteMap.containsKey(name)) {
            throw new IllegalArgumentException("doesn't exists common table expressions " + name);
        }
        return cteMap.get(name);
    }

    /**
     * Names must be unique, and a repeat throws. An OutputNode wrapper is stripped so the CTE
     * holds the inner plan. Nesting deeper than Constants.CTE_MAX_DEPTH is rejected before the
     * entry is put in cteMap.
     */
    public void withAS(String tempTable, PlanNode node) {
        if (cteMap.containsKey(tempTable)) {
            throw new IllegalArgumentException("contains common table expressions " + tempTable);
        }
        if (node instanceof OutputNode) {
            node = ((OutputNode) node).getSource();
        }
        // calcDepth may cache the depths of CTEs this node reads even when the check below then
        // rejects the new entry.
        int depth = calcDepth(node);
        Preconditions.checkArgument(depth <= Constants.CTE_MAX_DEPTH, "cte con't nest larger than %s", Constants.CTE_MAX_DEPTH);
        // The new CTE's depth is cached so that later CTEs reading it need not walk its plan
        // again.
        cteMap.put(tempTable, new CommonTableExpressionDataSource(tempTable, node));
        cteDepth.put(tempTable, depth);
    }

    /**
     * Walks breadth-first from node and stops at DataSourceNode leaves. Depth starts at 1, and
     * each leaf that reads a CTE raises it to that CTE's depth plus one, keeping the largest value
     * over all leaves. For example, a plan reading CTE a of depth 1 and CTE b of depth 2 gets
     * max(1, 2, 3) = 3.
     */
    private int calcDepth(PlanNode node) {
        int depth = 1;
        Queue<PlanNode> queue = new ArrayDeque<>();
        queue.offer(node);
        while (!queue.isEmpty()) {
            PlanNode source = queue.poll();
            {
                if (!(source instanceof DataSourceNode)) {
                    for (PlanNode child : source.getSources()) {
                        queue.offer(child);
                    }
                } else {
                    if (((DataSourceNode) source).getDataSource() instanceof CommonTableExpressionDataSource) {
                        CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) ((DataSourceNode) source).getDataSource();
                        if (cteDepth.containsKey(cte.getName())) {
                            depth = Math.max(depth, cteDepth.get(cte.getName()) + 1);

                        } else {
                            // A CTE not yet in cteDepth has its plan measured recursively, and the
                            // result is cached before it is used.
                            int calcDepth = calcDepth(cte.getNode());
                            cteDepth.put(cte.getName(), calcDepth);
                            depth = Math.max(depth, calcDepth + 1);
                        }
                    }

                }
            }
        }
        return depth;
    }

    /**
     * The top frame's output variables, in layout order.
     */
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
     * stackIndex counts from the top, so 0 is the top frame and 1 the frame beneath it; join with
     * column pairs uses this to reach the left input.
     */
    public VariableReferenceExpression field(int stackIndex, String columnName) {
        return getLayout(stackIndex).getVariable(columnName);
    }


    public VariableReferenceExpression field(int stackIndex, int fieldindex) {
        return getLayout(stackIndex).getVariable(fieldindex);
    }

    /**
     * Keeps the named top-frame column under its own name.
     */
    public Assignment assignment(String columnName) {
        return new Assignment(getTopLayout().getVariable(columnName), columnName);
    }

    public Assignment alias(String columnName, String alias) {
        return new Assignment(field(columnName), alias);
    }

    public Assignment assignment(RowExpression formula, VariableReferenceExpression alias) {
        return new Assignment(formula, alias);
    }

    /**
     * The alias type comes from the formula's getFieldType.
     */
    public Assignment assignment(RowExpression formula, String alias) {
        return new Assignment(formula, new VariableReferenceExpression(alias, formula.getFieldType()));
    }

    /**
     * Parses the formula, then translates it against the top layout, so names in it refer to the
     * current top frame's columns.
     */
    public Assignment assignment(String formula, VariableReferenceExpression alias) {
        return assignment(FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout()), alias);
    }

    public Assignment assignment(String formula, String alias) {
        RowExpression formula1 = FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout());
        return assignment(formula1, alias);
    }


    /**
     * Starts with an identity assignment for every top-frame column, so anything added is appended
     * after the existing columns.
     */
    public AssignmentsBuilder assignmentsBuilderTop() {
        return new AssignmentsBuilder(getTopLayout().getVariables().stream().map(variable -> new Assignment(variable, variable)).collect(Collectors.toList()));
    }

    /**
     * Projects all current columns plus one new computed column, replacing the top frame.
     */
    public PlanNodeBuilder addAssignment(RowExpression formula, String alias) {
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    /**
     * The given assignments follow the existing columns in argument order.
     */
    public PlanNodeBuilder addAssignment(Assignment... assignments) {
        AssignmentsBuilder assignmentsBuilder = assignmentsBuilderTop();
        Arrays.stream(assignments).forEach(assignmentsBuilder::add);
        project(assignmentsBuilder.build());
        return this;
    }

    public PlanNodeBuilder addAssignment(String formula, String alias) {
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }


    public PlanNodeBuilder addAssignment(RowExpression formula, VariableReferenceExpression alias) {
        project(assignmentsBuilderTop().add(formula, alias).build());
        return this;
    }

    public AssignmentsBuilder assignmentsBuilderEmpty() {
        return new AssignmentsBuilder();
    }


    /**
     * Collects assignments in order. It is an inner class so that add(String, String) can
     * translate formulas against the enclosing builder's top layout at the time of the call.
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
            this.assignments.add(assignment);
            return this;
        }

        public AssignmentsBuilder add(String formula, String alias) {
            assignments.add(assignment(formula, alias));
            return this;
        }

        public AssignmentsBuilder add(RowExpression formula, VariableReferenceExpression alias) {
            return add(new Assignment(formula, alias));
        }

        public AssignmentsBuilder add(RowExpression formula, String alias) {
            return add(new Assignment(formula, alias));
        }


        /**
         * The list order becomes the column order of the projection. A repeated alias overwrites a
         * map entry and leaves the map smaller than the list, so the check throws with every alias
         * in its message, which means duplicate column names.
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
     * Replaces the join on top of the stack with a copy that keeps its type, N2N setting, inputs,
     * conditions, distribution type and filter. The copy outputs only the named columns, in the
     * given order, resolved against the old join's outputs. The top node must be a JoinNode, and
     * its frame is popped before the cast.
     */
    private void pruneJoin(String... columnNames) {
        JoinNode old = (JoinNode) stack.pop().getNode();

        SchemaLayout oldOutput = new SchemaLayout(old.getOutputVariables());
        List<VariableReferenceExpression> newOutputs = new ArrayList<>();

        for (String select : columnNames) {
            newOutputs.add(oldOutput.getVariable(select));
        }


        PlanNode newNode = new JoinNode(idAllocator.getNextId(), old.getJoinType(), old.getN2NAllow(), old.getLeft(), old.getRight(),
                newOutputs,
                old.getConditions(), old.getDistributionType(),
                old.getFilter());


        stack.push(new Frame(newNode));
    }

    /**
     * Keeps the named columns under their own names, in the given order, and drops the rest.
     */
    public PlanNodeBuilder project(String... columnNames) {
        return project(Arrays.stream(columnNames)
                .map(colName -> assignment(getTopLayout().getVariable(colName), colName)).collect(Collectors.toList()));
    }


    private static String[] newStringArray(int length) {
        return new String[length];
    }

    /**
     * The name of the top frame's variable at channel c.
     */
    private String variableNameAt(int c) {
        return stack.peek().getSchemaLayout().getVariable(c).getName();
    }

    /**
     * Picks columns by position and keeps their names; for example, project(2, 0) gives the third
     * column, then the first.
     */
    public PlanNodeBuilder project(int... columnIds) {
        return project(Arrays.stream(columnIds)
                .mapToObj(colId -> assignment(getTopLayout().getVariable(colId), getTopLayout().getVariable(colId).getName()))
                .collect(Collectors.toList()));
    }

    public PlanNodeBuilder project(Assignment... columns) {
        return project(ImmutableList.copyOf(columns));
    }

    /**
     * The top frame is popped before the duplicate check, so when the check throws the stack has
     * already lost that frame. The LinkedHashMap keeps the assignment order as the output order,
     * and a repeated alias shrinks the map below the list size.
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
     * The Assignments are used as given, with no duplicate check here.
     */
    public PlanNodeBuilder project(Assignments assignments) {
        PlanNode root = new ProjectNode(idAllocator.getNextId(), stack.pop().node, assignments);
        stack.push(new Frame(root));
        return this;
    }


    /**
     * offset and limit go to LimitNode unchanged; limit(int) passes an offset of 0.
     */
    public PlanNodeBuilder limit(int offset, int limit) {
        PlanNode root = new LimitNode(idAllocator.getNextId(), stack.pop().node, offset, limit);
        stack.push(new Frame(root));
        return this;
    }

    public PlanNodeBuilder limit(int limit) {
        return limit(0, limit);
    }

    /**
     * The cache node takes the wrapped node's output variables as its own, and ttl is passed as
     * given.
     */
    public PlanNodeBuilder cache(String cacheSchemaName, String cacheName, long ttl) {
        PlanNode node = stack.pop().node;
        CacheNode mppCacheNode = new CacheNode(idAllocator.getNextId(), node, cacheSchemaName, cacheName,
                node.getOutputVariables(), ttl);
        stack.push(new Frame(mppCacheNode));
        return this;
    }

    /**
     * Translation is told to expect a BOOL result, and the overload below checks the type again.
     */
    public PlanNodeBuilder filter(String formula) {
        RowExpression predicate = FormulaUtils.translate(FormulaUtils.parse(formula), getTopLayout(), DataTypes.BOOL);
        return filter(predicate);
    }

    /**
     * A predicate of any non-bool type fails checkState before the top frame is popped.
     */
    public PlanNodeBuilder filter(RowExpression predicate) {

        Preconditions.checkState(DataTypes.isBool(predicate.getType()));
        PlanNode root = new FilterNode(idAllocator.getNextId(), stack.pop().node, predicate);
        stack.push(new Frame(root));
        return this;
    }

    /**
     * The target columns are every originColumns column of the table.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, schemaName, table, table.originColumns, type);
    }

    public PlanNode buildDestination(String tableSpace, SnapTable table, Destination.Type type) {
        return buildDestination(tableSpace, "default_schema", table, table.originColumns, type);
    }

    /**
     * Both checks run before the pop, so a mismatched tablespace or an unknown target column
     * leaves the stack unchanged. The top plan is wrapped in an OutputNode of all its variables,
     * then in a DestinationNode that names the target columns, and that node is returned rather
     * than pushed.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, SnapTable table, Column[] targetColumn,
                                     Destination.Type type) {
        Preconditions.checkArgument(Objects.equals(tableSpace, table.tablespace));
        // 判断传入的columns是否在表中
        for (int i = 0; i < targetColumn.length; i++) {
            Preconditions.checkArgument(table.getColumnDe(targetColumn[i].name) != null, "Target column:[%s] not exist", targetColumn[i]);
        }
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());

        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name, Arrays.stream(targetColumn).map(column -> column.name).toArray(String[]::new),
                table.version, tableSpace, type);
    }

    /**
     * The SnapTable is built here, with one column per output variable named and typed as that
     * variable, and its flatColumnNames become the target column list.
     */
    public PlanNode buildDestination(String tableSpace, String schemaName, String tableName, Destination.Type type) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame pop = stack.pop();
        OutputNode node = new OutputNode(idAllocator.getNextId(), pop.node, pop.schemaLayout.getVariables());
        SnapTable.Builder builder = SnapTable.builder();
        builder.name(tableName);
        node.getOutputVariables().forEach(variable -> builder.column(variable.getName(), variable.getType()));
        SnapTable table = builder.build();

        return new DestinationNode(idAllocator.getNextId(), node, schemaName, table.name, table.flatColumnNames, table.version, tableSpace, type);
    }

    public PlanNodeBuilder sort(SortSchema... sortSchemas) {
        return sort(ImmutableList.copyOf(sortSchemas));
    }

    /**
     * Sort keys apply in list order.
     */
    public PlanNodeBuilder sort(List<SortSchema> sortSchemas) {
        PlanNode root = new SortNode(idAllocator.getNextId(), stack.pop().node, sortSchemas);
        stack.push(new Frame(root));
        return this;
    }


    /**
     * Each name is resolved in the top layout.
     */
    public List<VariableReferenceExpression> groupingKeys(List<String> colNames) {
        return colNames.stream().map(getTopLayout()::getVariable).collect(Collectors.toList());
    }

    public List<VariableReferenceExpression> groupingKeys(String... colNames) {
        return groupingKeys(Arrays.asList(colNames));
    }

    /**
     * The calls built with it resolve against the top layout as it is when this method runs.
     */
    public AggregateCallBuilder aggregateCallBuilder() {
        return AggregateCallBuilder.create(getTopLayout());
    }

    /**
     * Plain grouping: the key list itself is the only grouping set.
     */
    public PlanNodeBuilder aggregate(
            List<VariableReferenceExpression> groupingKeys,
            LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations
    ) {
        return aggregate(groupingKeys, ImmutableList.of(groupingKeys), aggregations);
    }

    /**
     * The node's output set lists the grouping keys first, then the aggregation result variables
     * in map order.
     */
    public PlanNodeBuilder aggregate(
            List<VariableReferenceExpression> groupingKeys,
            List<List<VariableReferenceExpression>> groupingSets,
            LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations
    ) {
        PlanNode root = new AggregateNode(
                idAllocator.getNextId(),
                stack.pop().node,
                groupingKeys,
                groupingSets,
                aggregations,
                ImmutableSet.<VariableReferenceExpression>builder().addAll(groupingKeys.iterator()).addAll(aggregations.keySet()).build()
        );
        stack.push(new Frame(root));
        return this;
    }


    public WindowBIFunctionCallBuilder windowBIFunctionCallBuilder() {
        return WindowBIFunctionCallBuilder.create();
    }

    /**
     * Same as the full overload, with an empty sort list.
     */
    public PlanNodeBuilder windowBI(
            List<VariableReferenceExpression> groupingKeys,
            LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        return windowBI(groupingKeys, ImmutableList.of(), functionCalls);
    }

    public PlanNodeBuilder windowBI(List<VariableReferenceExpression> groupingKeys, List<SortSchema> sortSchemas,
                                    LinkedHashMap<VariableReferenceExpression, WindowBIFunctionCall> functionCalls) {
        PlanNode root = new WindowBINode(
                idAllocator.getNextId(),
                stack.pop().node,
                groupingKeys,
                sortSchemas,
                functionCalls
        );
        stack.push(new Frame(root));
        return this;
    }

    public WindowCallBuilder windowCallBuilder() {
        return new WindowCallBuilder();
    }

    @Deprecated
    public PlanNodeBuilder window(String newColumnName) {
        // Adds a ROW_NUMBER column named newColumnName over the whole input, with no partition
        // keys and no ordering.
        LinkedHashMap<VariableReferenceExpression, WindowCall> map = new WindowCallBuilder().add(WindowFunction.ROW_NUMBER, newColumnName).build();
        PlanNode root = new WindowNode(
                idAllocator.getNextId(),
                stack.pop().node,
                ImmutableList.of(),
                ImmutableList.of(),
                map
        );
        stack.push(new Frame(root));
        return this;
    }


    /**
     * groupKeys partition the rows and sortSchemas order them, and each map entry names the output
     * variable of one call.
     */
    public PlanNodeBuilder window(List<VariableReferenceExpression> groupKeys,
                                  List<SortSchema> sortSchemas,
                                  LinkedHashMap<VariableReferenceExpression, WindowCall> calls) {
        PlanNode root = new WindowNode(
                idAllocator.getNextId(),
                stack.pop().node,
                groupKeys,
                sortSchemas,
                calls
        );
        stack.push(new Frame(root));
        return this;
    }

    /**
     * Unions every frame on the stack, so all inputs pushed earlier are consumed.
     */
    public PlanNodeBuilder unionAll() {
        return union(stack.size());
    }

    /**
     * Pops n frames and reverses them so the sources are in push order. Output column names come
     * from the first source, and the type at each position is merged source by source through
     * DataTypes.autoCastType. Each source is then wrapped in a ProjectNode that casts its columns
     * to the merged types under their own names. With n of 0, sources is empty and get(0) throws.
     */
    public PlanNodeBuilder union(int n) {
        List<PlanNode> sources = new ArrayList<>();
        while (n-- > 0) {
            PlanNode node = stack.pop().node;
            sources.add(node);
        }
        Collections.reverse(sources);


        List<VariableReferenceExpression> outputs = new ArrayList<>(sources.get(0).getOutputVariables());
        // 确定输出列的最终变量名和变量类型

        for (int sourceId = 1; sourceId < sources.size(); sourceId++) {
            // Every source must have as many columns as the first.
            Preconditions.checkArgument(sources.get(sourceId).getOutputVariables().size() == outputs.size(), "union 列数不一致");
            for (int c = 0; c < outputs.size(); c++) {
                VariableReferenceExpression old = outputs.get(c);
                DataType ret = old.getType();
                DataType currentType = sources.get(sourceId).getOutputVariables().get(c).getType();

                // The merge is cumulative: the type merged from earlier sources is compared with
                // this source's type. With three differing types T1, T2 and T3, the result is
                // autoCastType(autoCastType(T1, T2), T3).
                if (!ret.equals(currentType)) {
                    outputs.set(c, old.replaceFieldType(FieldTypes.createSimplicity(DataTypes.autoCastType(ret, currentType))));
                }
            }
        }


        // A cast is added for every column, including those whose type already matches, so every
        // union input has the same shape.
        List<PlanNode> castSources = new ArrayList<>();
        for (PlanNode source : sources) {
            LinkedHashMap<VariableReferenceExpression, RowExpression> map = new LinkedHashMap<>();
            for (int i = 0; i < source.getOutputVariables().size(); i++) {
                Assignment assignment = assignment(RowExpressions.cast(source.getOutputVariables().get(i), outputs.get(i).getType()),
                        source.getOutputVariables().get(i).getName());
                map.put(assignment.alias, assignment.formula);
            }
            castSources.add(new ProjectNode(idAllocator.getNextId(), source, new Assignments(map)));
        }

        // The output variable at position i maps to the position-i variable of each cast source,
        // in source order.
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


    public PlanNodeBuilder join(JoinType joinType, List<EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        return join(joinType, N2N.ALLOW, conditions, filter, selectColumns);
    }

    /**
     * The right input is the top frame and the left one is beneath it, so push the left input
     * first. An empty selectColumns keeps every column that JoinNode.deduceOutputs gives for this
     * join type; otherwise the names resolve in that layout in the given order.
     */
    public PlanNodeBuilder join(JoinType joinType, N2N N2NAllow, List<EqualJoinClause> conditions, @Nullable RowExpression filter, List<String> selectColumns) {
        Frame right = stack.pop();
        Frame left = stack.pop();

        SchemaLayout joinOutputLayout = new SchemaLayout(JoinNode.deduceOutputs(joinType, left.node, right.node));

        if (selectColumns.size() == 0) {
            selectColumns = joinOutputLayout.getColumnNames();
        }


        List<VariableReferenceExpression> outputs = new ArrayList<>();
        for (String select : selectColumns) {
            outputs.add(joinOutputLayout.getVariable(select));
        }

        PlanNode root = new JoinNode(idAllocator.getNextId(), joinType, N2NAllow, left.node, right.node,
                outputs,
                conditions, filter);
        stack.push(new Frame(root));


        return this;
    }

    public PlanNodeBuilder join(JoinType joinType, N2N allowN2N, List<EqualJoinClause> conditions, List<String> selectColumns) {
        return join(joinType, allowN2N, conditions, null, selectColumns);
    }

    public PlanNodeBuilder join(JoinType joinType, List<EqualJoinClause> conditions, List<String> selectColumns) {
        return join(joinType, N2N.ALLOW, conditions, null, selectColumns);
    }

    /**
     * Uses N2N.ALLOW.
     */
    public final PlanNodeBuilder join(JoinType joinType, Pair<String, String>... conditions) {
        return join(joinType, N2N.ALLOW, conditions);
    }

    /**
     * Each pair takes its key from the left input (stack index 1) and its value from the right
     * input (index 0). Both are resolved before the join pops them, and all columns are kept.
     */
    @VisibleForTesting
    @SafeVarargs
    public final PlanNodeBuilder join(JoinType joinType, N2N allowN2N, Pair<String, String>... conditions) {

        // 条件全是 column
        return join(joinType, allowN2N, Arrays.stream(conditions).map(pair -> EqualJoinClause.createEqual(field(1, pair.getKey()), field(0, pair.getValue()))).collect(Collectors.toList()), ImmutableList.of());

    }

    public PlanNodeBuilder join(JoinType joinType, List<EqualJoinClause> conditions) {
        return join(joinType, N2N.ALLOW, conditions, ImmutableList.of());
    }

    public PlanNodeBuilder join(JoinType joinType, N2N allowN2N, List<EqualJoinClause> conditions) {
        return join(joinType, allowN2N, conditions, ImmutableList.of());
    }

    public PlanNodeBuilder join(JoinType joinType, RowExpression filter) {
        return join(joinType, N2N.ALLOW, filter);
    }

    /**
     * A join with no equality clauses and only the filter, keeping all columns.
     */
    public PlanNodeBuilder join(JoinType joinType, N2N allowN2N, RowExpression filter) {
        return join(joinType, allowN2N, ImmutableList.of(), filter, ImmutableList.of());
    }

    /**
     * The replicated columns are carried to each output row next to the single unnested column.
     */
    public PlanNodeBuilder unnest(
            List<VariableReferenceExpression> replicateCols,
            VariableReferenceExpression unnestCol) {
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol)));
        return this;
    }

    /**
     * Also adds an INT column named ordinality.
     */
    public PlanNodeBuilder unnest(
            List<VariableReferenceExpression> replicateCols,
            VariableReferenceExpression unnestCol, String ordinality) {
        push(new UnnestNode(idAllocator.getNextId(), stack.pop().node, replicateCols, ImmutableList.of(unnestCol),
                new VariableReferenceExpression(ordinality, DataTypes.INT)));
        return this;
    }

    /**
     * Pushes any node, and its layout is taken from the node's output variables.
     */
    public PlanNodeBuilder push(PlanNode node) {
        stack.push(new Frame(node));
        return this;
    }

    /**
     * Caps rows per block only at Integer.MAX_VALUE.
     */
    public OutputNode build() {
        return build(Integer.MAX_VALUE);
    }

    /**
     * Pops the top frame and wraps it in an OutputNode of all its variables; any frames beneath it
     * stay on the stack.
     */
    public OutputNode build(int maxRowsOfEachBlock) {
        if (stack.size() == 0) {
            throw new IllegalStateException("stack is empty");
        }
        Frame root = stack.pop();
        return new OutputNode(idAllocator.getNextId(), root.node, maxRowsOfEachBlock, root.schemaLayout.getVariables());

    }

    public Assignment createAssignment(RowExpression formula, String alias) {
        return new Assignment(formula, alias);
    }


    public Assignment createAssignment(RowExpression formula, VariableReferenceExpression alias) {
        return new Assignment(formula, alias);
    }

    /**
     * Pairs a formula with the output variable it is bound to; if the formula's type differs from
     * the alias's type, construction throws.
     */
    public static final class Assignment {
        final VariableReferenceExpression alias;
        final RowExpression formula;

        public Assignment(RowExpression formula, VariableReferenceExpression alias) {

            Preconditions.checkArgument(formula.getType().equals(alias.getType()));
            this.alias = alias;
            this.formula = formula;

            Preconditions.checkArgument(formula.getType().equals(alias.getType()), "type must be equal");
        }

        /**
         * The alias takes its type from the formula.
         */
        public Assignment(RowExpression formula, String alias) {
            this(formula, new VariableReferenceExpression(alias, formula.getType()));
        }

        public VariableReferenceExpression getAlias() {
            return alias;
        }
    }

    /**
     * Copies the CTE maps and pushes the same node objects from bottom to top, so the copy's stack
     * order matches. The nodes are shared rather than copied, and the copy has its own id
     * allocator.
     */
    @Override
    public PlanNodeBuilder clone() {
        PlanNodeBuilder newBuilder = new PlanNodeBuilder();
        newBuilder.cteMap.putAll(cteMap);
        newBuilder.cteDepth.putAll(cteDepth);
        for (Iterator<Frame> iterator = stack.descendingIterator(); iterator.hasNext(); ) {
            Frame frame = iterator.next();
            newBuilder.push(frame.getNode());
        }
        return newBuilder;
    }

    /**
     * The layout is computed once from the node's output variables when the frame is made, and
     * does not change.
     */
    private static class Frame {
        private final SchemaLayout schemaLayout;


        private final PlanNode node;

        public Frame(PlanNode node) {
            schemaLayout = new SchemaLayout(node.getOutputVariables());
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
