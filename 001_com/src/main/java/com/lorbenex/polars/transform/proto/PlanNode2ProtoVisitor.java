/*
 * Walks a logical plan through the visitor methods and writes it as a PidPlanNodeProto. transform
 * creates the root builder and starts the walk. Each visit method takes an id from the shared
 * counter, serializes its node's own fields into that node kind's proto, and hands the bytes to
 * addNode, which recurses into the children and stores the wrapper in the builder's id map. One
 * counter serves the main plan and every common-table-expression body, so no two wrappers in a
 * conversion share an id. Node types without a visit method of their own end in visitPlan and
 * fail.
 */
package com.lorbenex.polars.transform.proto;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.RowRestrictNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.proto.v2.plannode.AggregateCallProto;
import com.lorbenex.polars.proto.v2.plannode.AggregateNodeProto;
import com.lorbenex.polars.proto.v2.plannode.BlockIteratorSourceProto;
import com.lorbenex.polars.proto.v2.plannode.CTESourceProto;
import com.lorbenex.polars.proto.v2.plannode.ColumnInfoProto;
import com.lorbenex.polars.proto.v2.plannode.DataSourceNodeProto;
import com.lorbenex.polars.proto.v2.plannode.EqualJoinClauseProto;
import com.lorbenex.polars.proto.v2.plannode.FilterNodeProto;
import com.lorbenex.polars.proto.v2.plannode.JoinClauseKindProto;
import com.lorbenex.polars.proto.v2.plannode.JoinNodeProto;
import com.lorbenex.polars.proto.v2.plannode.JoinTypeProto;
import com.lorbenex.polars.proto.v2.plannode.LimitNodeProto;
import com.lorbenex.polars.proto.v2.plannode.OutputInputsEntryProto;
import com.lorbenex.polars.proto.v2.plannode.OutputNodeProto;
import com.lorbenex.polars.proto.v2.plannode.PidPlanNodeProto;
import com.lorbenex.polars.proto.v2.plannode.PlanNodeKindProto;
import com.lorbenex.polars.proto.v2.plannode.PlanNodeWrapperProto;
import com.lorbenex.polars.proto.v2.plannode.ProjectNodeProto;
import com.lorbenex.polars.proto.v2.plannode.RowRestrictNodeProto;
import com.lorbenex.polars.proto.v2.plannode.SortNodeProto;
import com.lorbenex.polars.proto.v2.plannode.SortSchemaProto;
import com.lorbenex.polars.proto.v2.plannode.TableSourceProto;
import com.lorbenex.polars.proto.v2.plannode.UnionNodeProto;
import com.lorbenex.polars.proto.v2.plannode.UnnestNodeProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBINodeProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBIFunctionCallProto;
import com.lorbenex.polars.proto.v2.plannode.WindowBoundProto;
import com.lorbenex.polars.proto.v2.plannode.WindowCallProto;
import com.lorbenex.polars.proto.v2.plannode.WindowFrameProto;
import com.lorbenex.polars.proto.v2.plannode.WindowNodeProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Converts a logical plan into the PidPlanNodeProto the native engine runs. Each node becomes a
 * PlanNodeWrapperProto under a new wrapper id, listing its children's wrapper ids as sources.
 * Table scans and common table expressions are written into the plan; any other data source is
 * put into the data source map under a new source id, and the engine reads its blocks back by
 * that id. One visitor converts one plan.
 */
public class PlanNode2ProtoVisitor extends InternalPlanVisitor<Integer, PidPlanNodeProto.Builder> {
    /**
     * Stamped on every wrapper.
     */
    public static final int VERSION = 2;
    /**
     * Operator parameter read by visitOutput when the node has no usable row cap of its own.
     */
    private static final String MAX_ROW_SIZE_OF_EACH_BLOCK = "max.row.size.of.each.block";

    /**
     * Filled by visitDataSource with the sources the plan can't describe inline. Only their keys
     * go into the proto; the sources themselves stay in this map, which the caller passed in and
     * keeps.
     */
    private final Map<Integer, DataSource> dataSourceMap;
    private final Map<String, String> operatorParameters;
    /**
     * Starts at 0, and genNextId increments before returning, so the first wrapper id is 1.
     */
    private final AtomicInteger idGenerator = new AtomicInteger(0);
    /**
     * The plan being converted; common table expressions are registered on it whatever sub-plan
     * reaches them.
     */
    private PidPlanNodeProto.Builder rootBuilder;

    /**
     * Both maps are stored as given; dataSourceMap is written to during conversion, so the caller
     * sees the added sources.
     */
    public PlanNode2ProtoVisitor(Map<Integer, DataSource> dataSourceMap, Map<String, String> operatorParameters) {
        this.dataSourceMap = Objects.requireNonNull(dataSourceMap, "dataSourceMap is null");
        this.operatorParameters = Objects.requireNonNull(operatorParameters, "operatorParameters is null");
    }

    public PidPlanNodeProto transform(PlanNode planNode) {
        PidPlanNodeProto.Builder builder = PidPlanNodeProto.newBuilder();
        // Set before the walk starts, because visitDataSource registers common table expressions
        // on the root builder even while converting a nested body into another builder.
        rootBuilder = builder;
        // The root node's wrapper id comes back from the walk and tells the engine where to start.
        builder.setRootNodeId(planNode.accept(this, builder));
        return builder.build();
    }

    @Override
    public Integer visitPlan(PlanNode node, PidPlanNodeProto.Builder builder) {
        // Fallback for every plan node type that this visitor doesn't override; the whole
        // conversion stops here.
        throw new UnsupportedOperationException("Native engine unsupported plan node: " + node.getPlanNodeType());
    }

    private int genNextId() {
        return idGenerator.incrementAndGet();
    }

    /**
     * Converts the children first, in source order, then adds this node's wrapper.
     */
    private int addNode(PidPlanNodeProto.Builder builder, PlanNode node, int id, PlanNodeKindProto kind, ByteString bytes) {
        // The caller takes this id before the children are visited, so a parent always has a
        // smaller id than its descendants: a filter over a scan gets 1 and the scan gets 2.
        PlanNodeWrapperProto.Builder wrapper = PlanNodeWrapperProto.newBuilder()
                .setId(id)
                .setKind(kind)
                .setVersion(VERSION)
                .setPlanNodeBytes(bytes);
        // Source ids keep the node's source order, so an input's position in the list matches its
        // position in the logical node, as with the left and right sides of a join.
        for (PlanNode source : node.getSources()) {
            wrapper.addSourceIds(source.accept(this, builder));
        }
        // Preconditions throws here if the builder already holds a wrapper under this id.
        Preconditions.checkArgument(!builder.getNodeIdMapMap().containsKey(id), "repeated id");
        builder.putNodeIdMap(id, wrapper.build());
        return id;
    }

    private static List<com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto> variables(List<VariableReferenceExpression> variables) {
        // Converts each variable in list order, so the output lists line up with the node's
        // variable order.
        return variables.stream().map(Transform2ProtoUtils::transformVariableReference).collect(java.util.stream.Collectors.toList());
    }

    private static SortSchemaProto transformSortSchema(SortSchemaBase sortSchema) {
        // Only plain named sort keys can be sent; compiled ones have no name on the wire.
        Preconditions.checkState(sortSchema.getClass() == SortSchema.class, "orderKey may be compiled");
        return SortSchemaProto.newBuilder()
                .setName(((SortSchema) sortSchema).getName())
                .setSortOrder(Transform2ProtoUtils.transformSortOrder(sortSchema.getOrder()))
                .build();
    }

    @Override
    public Integer visitDataSource(DataSourceNode dataSourceNode, PidPlanNodeProto.Builder builder) {
        // The wrapper id is taken before the source kind is examined, so each of the three
        // branches ends in exactly one wrapper under this id.
        int id = genNextId();
        // The proto carries the plan node's own id; the wrapper id from the counter is separate
        // and only links wrappers.
        DataSourceNodeProto.Builder dataBuilder = DataSourceNodeProto.newBuilder().setId(dataSourceNode.getId().getId());
        DataSource dataSource = dataSourceNode.getDataSource();
        if (dataSource instanceof TableScanSource) {
            dataBuilder.setTableScanSource(transformTableScan((TableScanSource) dataSource));
        } else if (dataSource instanceof CommonTableExpressionDataSource) {
            CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
            // The body of a shared expression is written once, the first time its name is met.
            if (!rootBuilder.getCteIdsList().contains(cte.getName())) {
                rootBuilder.addCteIds(cte.getName());
                PidPlanNodeProto.Builder cteBuilder = PidPlanNodeProto.newBuilder();
                cteBuilder.setRootNodeId(cte.getNode().accept(this, cteBuilder));
                rootBuilder.addCteSources(CTESourceProto.newBuilder().setName(cte.getName()).setPlanNode(cteBuilder.build()));
            }
            // Every reference, the first included, names the expression instead of embedding it.
            dataBuilder.setCteSourceName(cte.getName());
        } else {
            // The map's size before the put becomes the new key: an empty map gives 0 to the first
            // such source, then 1, and so on.
            int sourceId = dataSourceMap.size();
            dataSourceMap.put(sourceId, dataSource);
            dataBuilder.setBlockIteratorSource(BlockIteratorSourceProto.newBuilder()
                    .setSourceId(sourceId)
                    .addAllOutputs(variables(dataSource.getOutputs())));
        }
        // Children of the data source node, if any, are converted inside addNode after this
        // wrapper's id was fixed.
        return addNode(builder, dataSourceNode, id, PlanNodeKindProto.DATASOURCE_NODE, dataBuilder.build().toByteString());
    }

    private TableSourceProto transformTableScan(TableScanSource source) {
        // Writes the snapshot table's full identity, then the column assignments, outputs, block
        // id square and storage type.
        SnapTable snapTable = source.getSnapTable();
        TableSourceProto.Builder tableBuilder = TableSourceProto.newBuilder()
                .setSnapTableIdentity(SnapTableIdentityProto.newBuilder()
                        .setTableSpace(snapTable.tablespace)
                        .setSchemaName(snapTable.schemaName)
                        .setTableName(snapTable.name)
                        .setUuid(snapTable.uuid)
                        .setVersion(snapTable.version)
                        .build());
        // Keys and values are parallel lists in the assignments' iteration order.
        for (Map.Entry<VariableReferenceExpression, Column> entry : source.getAssignments().entrySet()) {
            tableBuilder.addAssignmentsKey(Transform2ProtoUtils.transformVariableReference(entry.getKey()));
            tableBuilder.addAssignmentsValue(ColumnInfoProto.newBuilder()
                    .setName(entry.getValue().name)
                    .setType(Transform2ProtoUtils.transformFieldType(entry.getValue().type))
                    .setSerialPosition(entry.getValue().serialPosition)
                    .build());
        }
        // Outputs are listed separately from assignments and in the source's own output order.
        tableBuilder.addAllOutputs(variables(source.getOutputs()));
        tableBuilder.setBlockIdSquare(Transform2ProtoUtils.transformBlockIdSquare(snapTable.blockIdSquare));
        tableBuilder.setStorageType(Transform2ProtoUtils.convert(snapTable.storageType));
        return tableBuilder.build();
    }

    @Override
    public Integer visitFilter(FilterNode filter, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        // The predicate is sent as one row expression in the proto's predict field.
        FilterNodeProto proto = FilterNodeProto.newBuilder()
                .setId(filter.getId().getId())
                .setPredict(Transform2ProtoUtils.transformRowExpression(filter.getPredicate()))
                .build();
        return addNode(builder, filter, id, PlanNodeKindProto.FILTER_NODE, proto.toByteString());
    }

    @Override
    public Integer visitProject(ProjectNode project, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        ProjectNodeProto.Builder projectBuilder = ProjectNodeProto.newBuilder().setId(project.getId().getId());
        // Keys and values go into two parallel lists in the assignments' iteration order; the
        // engine pairs them by index.
        for (Map.Entry<VariableReferenceExpression, RowExpression> entry : project.getAssignments().entrySet()) {
            projectBuilder.addAssignmentsKey(Transform2ProtoUtils.transformVariableReference(entry.getKey()));
            projectBuilder.addAssignmentsValue(Transform2ProtoUtils.transformRowExpression(entry.getValue()));
        }
        // Outputs are listed separately, since they may differ in order from the assignments.
        projectBuilder.addAllOutputs(variables(project.getOutputVariables()));
        return addNode(builder, project, id, PlanNodeKindProto.PROJECT_NODE, projectBuilder.build().toByteString());
    }

    @Override
    public Integer visitLimit(LimitNode limit, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        // Both limit and offset are sent as given; no defaults are filled in here.
        LimitNodeProto proto = LimitNodeProto.newBuilder()
                .setId(limit.getId().getId())
                .setLimit(limit.getLimit())
                .setOffset(limit.getOffset())
                .build();
        return addNode(builder, limit, id, PlanNodeKindProto.LIMIT_NODE, proto.toByteString());
    }

    @Override
    public Integer visitSort(SortNode sort, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        SortNodeProto.Builder sortBuilder = SortNodeProto.newBuilder().setId(sort.getId().getId());
        // Order schemas keep their sort priority; each must be a plain SortSchema, or
        // transformSortSchema throws.
        sort.getOrderingSchemas().forEach(schema -> sortBuilder.addOrderSchemas(transformSortSchema(schema)));
        sortBuilder.addAllOutputs(variables(sort.getOutputVariables()));
        return addNode(builder, sort, id, PlanNodeKindProto.SORT_NODE, sortBuilder.build().toByteString());
    }

    /**
     * The engine has no top-n node: it gets a sort and, above it, a limit of n rows. Both carry
     * the top-n node's id.
     */
    @Override
    public Integer visitTopN(TopNNode topNNode, PidPlanNodeProto.Builder builder) {
        // The limit id is taken before the sort id, so the limit, as the parent, gets the smaller
        // id, as addNode gives parents. For a top-n as the first node, the limit gets 1, the sort
        // 2 and its source 3.
        int limitId = genNextId();
        int sortId = genNextId();
        SortNodeProto.Builder sortBuilder = SortNodeProto.newBuilder().setId(topNNode.getId().getId());
        topNNode.getSortSchemas().forEach(schema -> sortBuilder.addOrderSchemas(transformSortSchema(schema)));
        sortBuilder.addAllOutputs(variables(topNNode.getOutputVariables()));
        // addNode gives the sort the top-n node's sources and converts them; its return value,
        // sortId, is already known.
        addNode(builder, topNNode, sortId, PlanNodeKindProto.SORT_NODE, sortBuilder.build().toByteString());

        // Offset is always 0, since a top-n keeps the first n sorted rows.
        LimitNodeProto limit = LimitNodeProto.newBuilder()
                .setId(topNNode.getId().getId())
                .setLimit(topNNode.getN())
                .setOffset(0)
                .build();
        // The limit wrapper is built directly, because addNode would convert the top-n node's
        // sources a second time; this put also skips the repeated-id check.
        builder.putNodeIdMap(limitId, PlanNodeWrapperProto.newBuilder()
                .setId(limitId)
                .setKind(PlanNodeKindProto.LIMIT_NODE)
                .setVersion(VERSION)
                .setPlanNodeBytes(limit.toByteString())
                .addSourceIds(sortId)
                .build());
        return limitId;
    }

    /**
     * The row cap of each output block is the node's own, else the task's
     * "max.row.size.of.each.block" parameter; without either none is sent.
     */
    @Override
    public Integer visitOutput(OutputNode output, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        OutputNodeProto.Builder outputBuilder = OutputNodeProto.newBuilder().setId(output.getId().getId());
        // A cap of zero, a negative cap or Integer.MAX_VALUE counts as unset. A node cap of 1000
        // is sent whatever the parameter says; a node cap of 0 with the parameter "4096" sends
        // 4096.
        if (output.getMaxRowsOfEachBlock() > 0 && output.getMaxRowsOfEachBlock() != Integer.MAX_VALUE) {
            outputBuilder.setMaxRowSizeOfEachBlock(output.getMaxRowsOfEachBlock());
        } else if (operatorParameters.get(MAX_ROW_SIZE_OF_EACH_BLOCK) != null) {
            // Long.parseLong throws NumberFormatException if the parameter isn't a decimal number.
            outputBuilder.setMaxRowSizeOfEachBlock(Long.parseLong(operatorParameters.get(MAX_ROW_SIZE_OF_EACH_BLOCK)));
        }
        outputBuilder.addAllOutputs(variables(output.getOutputVariables()));
        return addNode(builder, output, id, PlanNodeKindProto.OUTPUT_NODE, outputBuilder.build().toByteString());
    }

    @Override
    public Integer visitAggregate(AggregateNode aggregate, PidPlanNodeProto.Builder builder) {
        // Only a single grouping set can be expressed; any other aggregate stops the conversion
        // with the Preconditions exception.
        Preconditions.checkState(aggregate.isSingleGroupingSet(), "Native engine unsupported grouping sets");
        int id = genNextId();
        AggregateNodeProto.Builder aggregateBuilder = AggregateNodeProto.newBuilder().setId(aggregate.getId().getId());
        aggregateBuilder.addAllGroupKeys(variables(aggregate.getGroupingKeys()));
        // Aggregation outputs and their calls become two parallel lists in the map's iteration
        // order.
        aggregate.getAggregations().forEach((variable, call) -> {
            aggregateBuilder.addAggregationsKey(Transform2ProtoUtils.transformVariableReference(variable));
            aggregateBuilder.addAggregationsValue(transform(call));
        });
        aggregateBuilder.addAllOutputs(variables(aggregate.getOutputVariables()));
        return addNode(builder, aggregate, id, PlanNodeKindProto.AGGREGATE_NODE, aggregateBuilder.build().toByteString());
    }

    protected AggregateCallProto transform(AggregateCall aggregateCall) {
        // The return type is taken from the signature for the call's period, so the same function
        // can report different types per period.
        AggregateCallProto.Builder callBuilder = AggregateCallProto.newBuilder()
                .setAggregationType(Transform2ProtoUtils.transformAggregationType(aggregateCall.getSignature().getAggregation()))
                .setReturnType(Transform2ProtoUtils.transformDataType(aggregateCall.getSignature().getReturnType(aggregateCall.getPeriod()).getDataType()))
                .setAggregatePeriodType(Transform2ProtoUtils.transformAggregationPeriodType(aggregateCall.getPeriod()))
                .setAlias(aggregateCall.getAlias())
                .setDistinct(aggregateCall.getDistinct())
                .setApproximate(aggregateCall.getApproximate())
                .setIgnoreNulls(aggregateCall.getIgnoreNulls());
        // The argument type is the signature's, else the first operand's; count(*) has neither.
        if (aggregateCall.getSignature().getArgType().isPresent()) {
            callBuilder.setArgType(Transform2ProtoUtils.transformDataType(aggregateCall.getSignature().getArgType().get().getDataType()));
        } else if (!aggregateCall.getOperands().isEmpty()) {
            callBuilder.setArgType(Transform2ProtoUtils.transformDataType(aggregateCall.getOperands().get(0).getType()));
        }
        // The input field is set only when the first operand is a plain variable; every operand is
        // still sent as an expression below.
        if (!aggregateCall.getOperands().isEmpty() && aggregateCall.getOperands().get(0) instanceof VariableReferenceExpression) {
            callBuilder.setInput(Transform2ProtoUtils.transformVariableReference((VariableReferenceExpression) aggregateCall.getOperands().get(0)));
        }
        aggregateCall.getOperands().forEach(operand -> callBuilder.addOperands(Transform2ProtoUtils.transformRowExpression(operand)));
        // Order keys inside the call, as for ordered aggregates, must also be plain sort schemas.
        aggregateCall.getOrderKeys().forEach(orderKey -> callBuilder.addOrderKeys(transformSortSchema(orderKey)));
        aggregateCall.getFilter().ifPresent(filter -> callBuilder.setFilter(Transform2ProtoUtils.transformRowExpression(filter)));
        return callBuilder.build();
    }

    @Override
    public Integer visitWindowBI(WindowBINode window, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        // A BI window node sends grouping keys, order schemas and its function calls as parallel
        // key and value lists.
        WindowBINodeProto.Builder windowBuilder = WindowBINodeProto.newBuilder().setId(window.getId().getId());
        windowBuilder.addAllGroupKeys(variables(window.getGroupingKeys()));
        window.getSortSchemas().forEach(schema -> windowBuilder.addOrderSchemas(transformSortSchema(schema)));
        window.getFunctionCalls().forEach((variable, call) -> {
            windowBuilder.addFunctionCallsKey(Transform2ProtoUtils.transformVariableReference(variable));
            windowBuilder.addFunctionCallsValue(transform(call));
        });
        windowBuilder.addAllOutputs(variables(window.getOutputVariables()));
        return addNode(builder, window, id, PlanNodeKindProto.WINDOWBI_NODE, windowBuilder.build().toByteString());
    }

    protected WindowBIFunctionCallProto transform(WindowBIFunctionCall windowBIFunctionCall) {
        WindowBIFunctionCallProto.Builder callBuilder = WindowBIFunctionCallProto.newBuilder()
                .setAlias(windowBIFunctionCall.getAlias())
                .setWindowFunKind(Transform2ProtoUtils.transformWindowBIFunctionKind(windowBIFunctionCall.getSignature().getWindowBIFunction()))
                .setIgnoreNulls(windowBIFunctionCall.isIgnoreNulls())
                .setDistinct(windowBIFunctionCall.isDistinct())
                .setApproximate(windowBIFunctionCall.isApproximate());
        // The argument type may be null, for functions without arguments; the return type is
        // always set.
        setTypes(windowBIFunctionCall.getSignature().getArgType(), windowBIFunctionCall.getSignature().getRetType(), callBuilder::setArgType, callBuilder::setReturnType);
        windowBIFunctionCall.getArgs().forEach(arg -> callBuilder.addArgs(Transform2ProtoUtils.transformRowExpression(arg)));
        windowBIFunctionCall.getOrderKeys().forEach(orderKey -> callBuilder.addOrderKeys(transformSortSchema(orderKey)));
        windowBIFunctionCall.getFilter().ifPresent(filter -> callBuilder.setFilter(Transform2ProtoUtils.transformRowExpression(filter)));
        return callBuilder.build();
    }

    @Override
    public Integer visitWindow(WindowNode window, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        WindowNodeProto.Builder windowBuilder = WindowNodeProto.newBuilder().setId(window.getId().getId());
        windowBuilder.addAllGroupingKeys(variables(window.getGroupingKeys()));
        window.getSortSchemas().forEach(schema -> windowBuilder.addOrderSchemas(transformSortSchema(schema)));
        window.getCalls().forEach((variable, call) -> {
            windowBuilder.addFunctionCallsKey(Transform2ProtoUtils.transformVariableReference(variable));
            windowBuilder.addFunctionCallsValue(transform(call));
        });
        windowBuilder.addAllOutputs(variables(window.getOutputVariables()));
        return addNode(builder, window, id, PlanNodeKindProto.WINDOW_NODE, windowBuilder.build().toByteString());
    }

    protected WindowCallProto transform(WindowCall windowCall) {
        // The engine's window call has no filter field.
        Preconditions.checkState(!windowCall.getFilter().isPresent(), "Native engine unsupported window call filter");
        // Filter absence is checked first, so a call with a filter fails before anything is built.
        WindowCallProto.Builder callBuilder = WindowCallProto.newBuilder()
                .setAlias(windowCall.getAlias())
                .setWindowFunKind(Transform2ProtoUtils.transformWindowFunctionKind(windowCall.getSignature().getFunction()))
                .setIgnoreNulls(windowCall.ignoreNulls())
                .setDistinct(windowCall.distinct())
                .setApproximate(windowCall.approximate());
        setTypes(windowCall.getSignature().getArgType(), windowCall.getSignature().getRetType(), callBuilder::setArgType, callBuilder::setReturnType);
        windowCall.getArgs().forEach(arg -> callBuilder.addArgs(Transform2ProtoUtils.transformRowExpression(arg)));
        // A call without a frame sends no frame field, leaving the frame to the engine.
        if (windowCall.getFrame() != null) {
            WindowFrame frame = windowCall.getFrame();
            // isRows is true only for a ROWS frame; any other frame type sends false.
            callBuilder.setFrame(WindowFrameProto.newBuilder()
                    .setIsRows(frame.getType() == WindowFrame.WindowType.ROWS)
                    .setLower(transformBound(frame.getLowerBound()))
                    .setUpper(transformBound(frame.getUpperBound())));
        }
        return callBuilder.build();
    }

    private static void setTypes(FieldType argType, FieldType returnType,
                                 java.util.function.Consumer<com.lorbenex.polars.proto.v2.table.DataTypeProto> argSetter,
                                 java.util.function.Consumer<com.lorbenex.polars.proto.v2.table.DataTypeProto> returnSetter) {
        // Functions without arguments, such as row number, have no argument type.
        if (argType != null) {
            argSetter.accept(Transform2ProtoUtils.transformDataType(argType.getDataType()));
        }
        // The return type must not be null, since getDataType is called on it unconditionally.
        returnSetter.accept(Transform2ProtoUtils.transformDataType(returnType.getDataType()));
    }

    private static WindowBoundProto transformBound(WindowBound bound) {
        WindowBoundProto.Builder boundBuilder = WindowBoundProto.newBuilder()
                .setIsUnbounded(bound.isUnbounded())
                .setIsPreceding(bound.isPreceding())
                .setIsCurrentRow(bound.isCurrentRow());
        // An offset expression is sent only for bounds that have one, such as n preceding;
        // unbounded and current-row bounds have just the flags.
        if (bound.getOffset() != null) {
            boundBuilder.setOffset(Transform2ProtoUtils.transformRowExpression(bound.getOffset()));
        }
        return boundBuilder.build();
    }

    @Override
    public Integer visitUnion(UnionNode union, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        UnionNodeProto.Builder unionBuilder = UnionNodeProto.newBuilder().setId(union.getId().getId());
        // Output variables come first; the mapping below ties each one to its inputs.
        unionBuilder.addAllOutputs(variables(union.getOutputVariables()));
        // Each output lists its input from every source, in source order.
        union.getOutput2Input().forEach((output, inputs) -> unionBuilder.addOutputs2Input(OutputInputsEntryProto.newBuilder()
                .setOutput(Transform2ProtoUtils.transformVariableReference(output))
                .addAllInputs(variables(inputs))));
        return addNode(builder, union, id, PlanNodeKindProto.UNION_NODE, unionBuilder.build().toByteString());
    }

    /**
     * Join types are sent by position: the proto lists them in the order JoinType declares them. A
     * join that must not multiply rows many-to-many asks the engine to check for that.
     */
    @Override
    public Integer visitJoin(JoinNode join, PidPlanNodeProto.Builder builder) {
        // The wrapper id is taken first; the sources, however many there are, are converted inside
        // addNode in union order.
        int id = genNextId();
        // needInflateCheck is true only when the node's N2N setting is DISALLOW; every other
        // setting sends false.
        JoinNodeProto.Builder joinBuilder = JoinNodeProto.newBuilder()
                .setId(join.getId().getId())
                .setJoinType(JoinTypeProto.forNumber(join.getJoinType().ordinal()))
                .setNeedInflateCheck(join.getN2NAllow() == JoinNode.N2N.DISALLOW);
        joinBuilder.addAllOutputs(variables(join.getOutputVariables()));
        for (JoinNode.EqualJoinClause clause : join.getConditions()) {
            // Each equality clause sends its two variables and its kind. The kind is matched by
            // constant name, so Enum.valueOf throws IllegalArgumentException if the proto has no
            // constant of that name.
            joinBuilder.addEqualConditions(EqualJoinClauseProto.newBuilder()
                    .setLeft(Transform2ProtoUtils.transformVariableReference(clause.getLeft()))
                    .setRight(Transform2ProtoUtils.transformVariableReference(clause.getRight()))
                    .setJoinClauseKind(JoinClauseKindProto.valueOf(clause.getJoinClauseKind().name())));
        }
        // A residual filter, beyond the equality clauses, is sent as the join condition only when
        // present.
        join.getFilter().ifPresent(filter -> joinBuilder.setJoinCondition(Transform2ProtoUtils.transformRowExpression(filter)));
        return addNode(builder, join, id, PlanNodeKindProto.JOIN_NODE, joinBuilder.build().toByteString());
    }

    @Override
    public Integer visitUnnest(UnnestNode unnest, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        UnnestNodeProto.Builder unnestBuilder = UnnestNodeProto.newBuilder().setId(unnest.getId().getId());
        // Replicated and unnested columns go as two separate lists; the ordinality variable is
        // added only when the node has one.
        unnestBuilder.addAllReplicateCols(variables(unnest.getReplicateCols()));
        unnestBuilder.addAllUnnestCols(variables(unnest.getUnnestCols()));
        unnest.getOrdinality().ifPresent(ordinality -> unnestBuilder.setOrdinality(Transform2ProtoUtils.transformVariableReference(ordinality)));
        return addNode(builder, unnest, id, PlanNodeKindProto.UNNEST_NODE, unnestBuilder.build().toByteString());
    }

    @Override
    public Integer visitRowRestrict(RowRestrictNode rowRestrictNode, PidPlanNodeProto.Builder builder) {
        int id = genNextId();
        // The row limit is sent as the restrict row count; this node has no outputs field of its
        // own.
        RowRestrictNodeProto proto = RowRestrictNodeProto.newBuilder()
                .setId(rowRestrictNode.getId().getId())
                .setRestrictRowCount(rowRestrictNode.getRowRestrict())
                .build();
        return addNode(builder, rowRestrictNode, id, PlanNodeKindProto.ROW_RESTRICT_NODE, proto.toByteString());
    }
}
