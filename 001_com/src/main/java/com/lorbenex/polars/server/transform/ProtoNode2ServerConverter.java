/*
 * Turns a tree of protobuf plan nodes into a server plan by walking it depth first and replaying
 * each node as a call on one shared PlanNodeBuilder. A node's inputs are converted before the node
 * itself, so when its detail is unpacked, the builder's top layout already describes the columns
 * it reads. Single-input nodes read only their first input, while join and union convert every
 * input in list order. Row expressions inside a node are translated by a fresh
 * ProtoRowExpression2ServerConverter over the same builder. Table scans and other data sources are
 * handed, with the builder, to two consumers the caller supplies, and the public convert() runs
 * the walk from the root and returns what the builder builds.
 */
package com.lorbenex.polars.server.transform;

import com.lorbenex.polars.api.proto.AggregateCallProto;
import com.lorbenex.polars.api.proto.AggregateGroupingSetProto;
import com.lorbenex.polars.api.proto.AggregateProto;
import com.lorbenex.polars.api.proto.AlisaProto;
import com.lorbenex.polars.api.proto.CacheProto;
import com.lorbenex.polars.api.proto.CallProto;
import com.lorbenex.polars.api.proto.DataSourceProto;
import com.lorbenex.polars.api.proto.DataSourceTypeProto;
import com.lorbenex.polars.api.proto.FilterProto;
import com.lorbenex.polars.api.proto.FormulaProto;
import com.lorbenex.polars.api.proto.InputReferenceProto;
import com.lorbenex.polars.api.proto.JoinProto;
import com.lorbenex.polars.api.proto.JoinTypeProto;
import com.lorbenex.polars.api.proto.LimitProto;
import com.lorbenex.polars.api.proto.LiteralProto;
import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.ProjectProto;
import com.lorbenex.polars.api.proto.RelationKindProto;
import com.lorbenex.polars.api.proto.RowExpressionProto;
import com.lorbenex.polars.api.proto.ScalarKindProto;
import com.lorbenex.polars.api.proto.SortProto;
import com.lorbenex.polars.api.proto.TableScanProto;
import com.lorbenex.polars.api.proto.UnionProto;
import com.lorbenex.polars.api.proto.UnnestProto;
import com.lorbenex.polars.api.proto.WindowBICallProto;
import com.lorbenex.polars.api.proto.WindowBIProto;
import com.lorbenex.polars.api.proto.WindowCallProto;
import com.lorbenex.polars.api.proto.WindowProto;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.window.WindowCallBuilder;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCallBuilder;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.FunctionNotFoundException;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * 将protobuf解析出的节点 转成适用于server的plan node
 *
 */
class ProtoNode2ServerConverter {
    /**
     * Tree to convert; only the public convert() reads it.
     */
    private final NodeProto root;
    /**
     * Receives every table scan, including data sources of type TABLE, together with the builder;
     * this class adds nothing to the builder for a scan itself.
     */
    private final BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer;
    /**
     * Receives every data source whose type is not TABLE, together with the builder.
     */
    private final BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer;
    /**
     * Selects the function translator for row expressions: DIRECT uses the registry's BI_STD
     * translator, and DEFAULT or any other value uses the row converter's own default.
     */
    private final FunctionTranslatorType translatorType;
    /**
     * Shared, mutable target of every conversion step; each step reads its top layout and adds
     * onto it, which is why the order of calls in convert(NodeProto) matters.
     */
    private PlanNodeBuilder builder;

    /**
     * Same as the five-argument constructor with FunctionTranslatorType.DEFAULT.
     */
    public ProtoNode2ServerConverter(NodeProto root,
                                     BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer,
                                     BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer,
                                     PlanNodeBuilder builder) {
        this.root = root;
        this.tableScanConsumer = tableScanConsumer;
        this.dataSourceConsumer = dataSourceConsumer;
        this.builder = builder;
        this.translatorType = FunctionTranslatorType.DEFAULT;
    }

    public ProtoNode2ServerConverter(NodeProto root,
                                     BiConsumer<TableScanProto, PlanNodeBuilder> tableScanConsumer,
                                     BiConsumer<DataSourceProto, PlanNodeBuilder> dataSourceConsumer,
                                     PlanNodeBuilder builder,
                                     FunctionTranslatorType translatorType) {
        this.root = root;
        this.tableScanConsumer = tableScanConsumer;
        this.dataSourceConsumer = dataSourceConsumer;
        this.builder = builder;
        this.translatorType = translatorType;
    }

    /**
     * Post-order walk: inputs are converted first so the builder holds their output before this
     * node's step uses it. An unknown node type stops the walk with UnsupportedOperationException,
     * leaving the builder with whatever was added so far. Unpacking a detail whose packed message
     * is of another type throws InvalidProtocolBufferException.
     */
    private void convert(NodeProto node) throws Exception {
        switch (node.getType()) {
            //源头节点:数据集表
            case TABLE_SCAN:
                TableScanProto tableScan = node.getDetail().unpack(TableScanProto.class);
                convertTableScan(tableScan);
                break;
            //源头节点:数据源
            case DATA_SOURCE:
                DataSourceProto dataSource = node.getDetail().unpack(DataSourceProto.class);
                convertDataSource(dataSource);
                break;
            //投影
            case PROJECT:
                // Only input 0 is read here and in the other single-input cases; further inputs
                // are not visited.
                convert(node.getInputs(0));
                ProjectProto project = node.getDetail().unpack(ProjectProto.class);
                convertProject(project);
                break;
            //限制行数
            case LIMIT:
                convert(node.getInputs(0));
                LimitProto limit = node.getDetail().unpack(LimitProto.class);
                convertLimit(limit);
                break;
            //过滤
            case FILTER:
                convert(node.getInputs(0));
                FilterProto filter = node.getDetail().unpack(FilterProto.class);
                convertFilter(filter);
                break;
            //排序
            case SORT:
                convert(node.getInputs(0));
                SortProto sort = node.getDetail().unpack(SortProto.class);
                convertSort(sort);
                break;
            //分组聚合
            case AGGREGATE:
                convert(node.getInputs(0));
                AggregateProto aggregate = node.getDetail().unpack(AggregateProto.class);
                convertAggregate(aggregate);
                break;
            //join
            case JOIN:
                // Inputs are converted in list order, so input 0 is on the builder before input 1
                // when the join step runs.
                for (NodeProto nodeProto : node.getInputsList()) {
                    convert(nodeProto);
                }
                JoinProto join = node.getDetail().unpack(JoinProto.class);
                convertJoin(join);
                break;
            case UNION:
                // Every input is converted in order before the union step, which receives only a
                // count.
                for (NodeProto nodeProto : node.getInputsList()) {
                    convert(nodeProto);
                }
                UnionProto union = node.getDetail().unpack(UnionProto.class);
                convertUnion(union);
                break;
            // WINDOW_BI and WINDOW both read one input but use different detail messages and
            // different builder steps.
            case WINDOW_BI:
                convert(node.getInputs(0));
                WindowBIProto windowBIProto = node.getDetail().unpack(WindowBIProto.class);
                convertWindowBI(windowBIProto);
                break;
            case WINDOW:
                convert(node.getInputs(0));
                WindowProto windowProto = node.getDetail().unpack(WindowProto.class);
                convertWindow(windowProto);
                break;
            case CACHE:
                convert(node.getInputs(0));
                CacheProto cacheProto = node.getDetail().unpack(CacheProto.class);
                convertCache(cacheProto);
                break;
            case UNNEST:
                convert(node.getInputs(0));
                UnnestProto unnestProto = node.getDetail().unpack(UnnestProto.class);
                convertUnnest(unnestProto);
                break;
            //其他算子先不支持
            default:
                throw new UnsupportedOperationException("unsupported node type : " + node.getType().toString());
        }
    }

    /**
     * Builds all calls first, then the shared OVER partitions and orders, and adds a single
     * windowBI step for all the calls. Every expression is translated against the builder's
     * current top layout, which is still the window's input.
     */
    private void convertWindowBI(WindowBIProto windowBIProto) throws Exception {
        WindowBIFunctionCallBuilder callBuilder = this.builder.windowBIFunctionCallBuilder();
        for (WindowBICallProto call : windowBIProto.getCallsList()) {
            List<RowExpression> operands = new ArrayList<>();
            for (RowExpressionProto proto : call.getOperandsList()) {
                operands.add(transformRowExpression(proto));
            }
            List<SortSchema> orderKeys = new ArrayList<>();
            for (RowExpressionProto proto : call.getOrderKeysList()) {
                orderKeys.add(transformSortSchema(proto));
            }
            // An absent filter becomes Optional.empty(); a present one is translated like any
            // operand.
            Optional<RowExpression> filter = call.hasFilter() ? Optional.of(transformRowExpression(call.getFilter())) : Optional.empty();
            // ignoreNulls falls back to Constants.AGGREGATE_DEFAULT_IGNORENULLS only when the
            // field is unset, so an explicit value is kept; distinct and approximate take the
            // proto's values as they are.
            callBuilder.add(
                    Proto2Server.transformWindowBIFunction(call.getKind()),
                    call.getAlias(),
                    filter,
                    operands,
                       orderKeys,
                    call.hasIgnoreNulls() ? call.getIgnoreNulls() : Constants.AGGREGATE_DEFAULT_IGNORENULLS,
                    call.getDistinct(),
                    call.getApproximate()
            );
        }
        List<VariableReferenceExpression> partitions = new ArrayList<>();
        for (RowExpressionProto proto : windowBIProto.getOver().getPartitionsList()) {
            // Partition keys are cast to VariableReferenceExpression, so an expression of any
            // other class makes the cast throw ClassCastException.
            partitions.add((VariableReferenceExpression) transformRowExpression(proto));
        }
        List<SortSchema> orders = new ArrayList<>();
        for (RowExpressionProto proto : windowBIProto.getOver().getOrdersList()) {
            orders.add(transformSortSchema(proto));
        }
        this.builder.windowBI(partitions, orders, callBuilder.build());
    }

    /**
     * Unlike convertWindowBI, partitions and orders are gathered before the calls, an absent
     * filter is passed as null, and ignoreNulls is read as is, so an unset field gives the proto
     * default.
     */
    private void convertWindow(WindowProto windowProto) throws Exception {
        List<VariableReferenceExpression> partitions = new ArrayList<>();
        for (RowExpressionProto proto : windowProto.getPartitionsList()) {
            partitions.add((VariableReferenceExpression) transformRowExpression(proto));
        }
        List<SortSchema> orders = new ArrayList<>();
        for (RowExpressionProto proto : windowProto.getOrdersList()) {
            orders.add(transformSortSchema(proto));
        }
        WindowCallBuilder callBuilder = this.builder.windowCallBuilder();
        for (WindowCallProto call : windowProto.getCallsList()) {
            List<RowExpression> operands = new ArrayList<>();
            for (RowExpressionProto proto : call.getOperandsList()) {
                // Operands go through convertWindowOperand, which can turn sort-direction and
                // separator calls into string constants instead of translated expressions.
                convertWindowOperand(proto, operands);
            }
            callBuilder.add(
                    Proto2Server.transformWindowFunction(call.getKind()),
                    call.getAlias(),
                    operands,
                    Proto2Server.transformWindowFrame(call.getFrame()),
                    call.hasFilter() ? transformRowExpression(call.getFilter()) : null,
                    call.getIgnoreNulls(),
                    call.getDistinct(),
                    call.getApproximate()
            );
        }
        this.builder.window(partitions, orders, callBuilder.build());
    }

    /**
     * Appends exactly one operand per proto. A sort-direction call becomes the constant "order="
     * plus the SortOrder enum name, and a call named separator of kind NOT_FOUND becomes "sep="
     * plus its string, e.g. a literal "," yields the constant "sep=,". Any other expression,
     * including other calls, is translated normally.
     */
    private void convertWindowOperand(RowExpressionProto proto, List<RowExpression> operands) throws Exception {
        // 排序方向和分隔符参数转成字符串常量
        if (proto.getKind() == RelationKindProto.CALL) {
            CallProto callProto = proto.getDetail().unpack(CallProto.class);
            if (callProto.getKind() == ScalarKindProto.ASC_NULL_FIRST
                    || callProto.getKind() == ScalarKindProto.ASC_NULL_LAST
                    || callProto.getKind() == ScalarKindProto.DESC_NULL_FIRST
                    || callProto.getKind() == ScalarKindProto.DESC_NULL_LAST) {
                // A direction marker must carry no arguments; one with arguments fails with
                // IllegalArgumentException.
                Preconditions.checkArgument(callProto.getExpressionsList().isEmpty());
                operands.add(RowExpressions.constant("order=" + Proto2Server.transformSortOrder(callProto.getKind()).name()));
                return;
            }
            if (callProto.getKind() == ScalarKindProto.NOT_FOUND && callProto.getFunctionName().equals("separator")) {
                // The separator must be exactly one literal; a column or computed expression in
                // that place is rejected.
                Preconditions.checkArgument(callProto.getExpressionsList().size() == 1
                        && callProto.getExpressions(0).getKind() == RelationKindProto.LITERAL);
                LiteralProto separator = callProto.getExpressions(0).getDetail().unpack(LiteralProto.class);
                // A literal of any non-string type is rejected here rather than converted.
                Preconditions.checkArgument(separator.hasStringValue());
                operands.add(RowExpressions.constant("sep=" + separator.getStringValue().getValue()));
                return;
            }
        }
        operands.add(transformRowExpression(proto));
    }

    /**
     * Passes the cache schema name, cache name and ttl straight from the proto to one cache step.
     */
    private void convertCache(CacheProto cacheProto) throws Exception {
        this.builder.cache(cacheProto.getCacheSchemaName(), cacheProto.getCacheName(), cacheProto.getTtl());
    }

    private void convertTableScan(TableScanProto tableScan) {
        this.tableScanConsumer.accept(tableScan, this.builder);
    }

    /**
     * A TABLE data source carries a TableScanProto in its detail and is routed to the table scan
     * consumer, so both kinds of table source reach the same code; every other source type goes to
     * the data source consumer.
     */
    private void convertDataSource(DataSourceProto dataSource) throws Exception {
        if (dataSource.getType() == DataSourceTypeProto.TABLE) {
            convertTableScan(dataSource.getDetail().unpack(TableScanProto.class));
        } else {
            this.dataSourceConsumer.accept(dataSource, this.builder);
        }
    }

    /**
     * Replicated columns and the single unnested column must each translate to plain variable
     * references, and the checks report the offending expression class. With withOrdinality set,
     * the proto's ordinality value is passed too; otherwise the two-argument overload is used.
     */
    private void convertUnnest(UnnestProto unnestProto) throws Exception {
        List<VariableReferenceExpression> replicateCols = new ArrayList<>();
        for (RowExpressionProto proto : unnestProto.getReplicateColsList()) {
            RowExpression field = transformRowExpression(proto);
            Preconditions.checkArgument(field instanceof VariableReferenceExpression,
                    "unsupported expression: " + field.getClass());
            replicateCols.add((VariableReferenceExpression) field);
        }
        // Exactly one unnest column is allowed; zero or several fail before any of them is
        // translated.
        Preconditions.checkArgument(unnestProto.getUnnestColsCount() == 1);
        RowExpression field = transformRowExpression(unnestProto.getUnnestCols(0));
        Preconditions.checkArgument(field instanceof VariableReferenceExpression,
                "unsupported expression: " + field.getClass());
        VariableReferenceExpression unnestCol = (VariableReferenceExpression) field;

        if (unnestProto.getWithOrdinality()) {
            this.builder.unnest(replicateCols, unnestCol, unnestProto.getOrdinality());
        } else {
            this.builder.unnest(replicateCols, unnestCol);
        }
    }

    /**
     * Builds one assignment per expression, pairing expression i with field name i, then adds a
     * single project step. Translation runs before the project is applied, so expressions resolve
     * against the input's columns.
     */
    private void convertProject(ProjectProto project) throws Exception {
        List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
        // Field names are read by the same index, so the proto needs at least as many field names
        // as expressions or getFieldNames(i) fails.
        for (int i = 0; i < project.getRowExpressionsList().size(); i++) {
            RowExpressionProto rowExpressionProto = project.getRowExpressions(i);

            RowExpression rowExpression = null;
            try {
                rowExpression = transformRowExpression(project.getRowExpressions(i));
            }catch (FunctionNotFoundException e) {
                /*
                 * 在projectNode下如果函数不存在, 尝试公式计算 cast(公式), 公式计算方式透传cast
                 */
                if (rowExpressionProto.getKind() != RelationKindProto.ALISA) {
                    // The fallback applies only to the shape alias → call with exactly one
                    // argument → formula; any other shape rethrows the original
                    // FunctionNotFoundException wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
                RowExpressionProto source = rowExpressionProto.getDetail().unpack(AlisaProto.class).getExpression();
                if (source.getKind() != RelationKindProto.CALL) {
                    throw new RuntimeException(e);
                }
                // The call's name is not checked; its kind is used below only to pick the target
                // type.
                CallProto maybeCastCall = source.getDetail().unpack(CallProto.class);
                if (maybeCastCall.getExpressionsCount() != 1) {
                    throw new RuntimeException(e);
                }
                RowExpressionProto maybeFormula = maybeCastCall.getExpressions(0);
                if (maybeFormula.getKind() != RelationKindProto.FORMULA) {
                    throw new RuntimeException(e);
                }
                FormulaProto formulaProto = maybeFormula.getDetail().unpack(FormulaProto.class);

                // The formula text is parsed with its named parameters and translated directly, so
                // the surrounding cast call is never translated itself; its kind only fixes the
                // result type.
                AstExpression formula = FormulaUtils.parse(formulaProto.getFormula(), formulaProto.getParametersMap());

                SchemaLayout layout = builder.getTopLayout();
                // Each CAST kind maps to the nullable type of the same name, e.g. CAST_INT
                // translates the formula to DataTypes.NULLABLE_INT; a kind outside these eight
                // rethrows the original error.
                if (maybeCastCall.getKind() == ScalarKindProto.CAST_BOOL) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_BOOL);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_INT) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_INT);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_LONG) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_LONG);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_DOUBLE) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_DOUBLE);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_TIME) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_TIME);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_TIMESTAMP) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_TIMESTAMP);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_DATE) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_DATE);
                } else if (maybeCastCall.getKind() == ScalarKindProto.CAST_STRING) {
                    rowExpression = FormulaUtils.translate(formula, layout, DataTypes.NULLABLE_STRING);
                } else {
                    throw new RuntimeException(e);
                }
            }

            assignments.add(
                    this.builder.assignment(
                            rowExpression,
                            project.getFieldNames(i)
                    )
            );
        }
        // A single project step for all assignments, added only after every expression has been
        // translated against the unchanged input layout.
        this.builder.project(assignments);
    }

    /**
     * Offset and fetch must both be literals holding int values; a column reference or a literal
     * of another type fails the checks. Example: an offset literal 10 and a fetch literal 20
     * become builder.limit(10, 20).
     */
    private void convertLimit(LimitProto limit) throws Exception {
        Preconditions.checkArgument(
                limit.getOffset().getKind() == RelationKindProto.LITERAL,
                "invalid limit offset type : " + limit.getOffset().getKind().name()
        );
        Preconditions.checkArgument(
                limit.getFetch().getKind() == RelationKindProto.LITERAL,
                "invalid limit fetch type : " + limit.getFetch().getKind().name()
        );
        // Unpacking as LiteralProto is only done after the kind checks above, so the detail is
        // known to be a literal.
        LiteralProto offset = limit.getOffset().getDetail().unpack(LiteralProto.class);
        LiteralProto fetch = limit.getFetch().getDetail().unpack(LiteralProto.class);
        // offset，fetch一定是个int字面量
        Preconditions.checkArgument(
                offset.hasIntValue(),
                "invalid limit offset data type"
        );
        Preconditions.checkArgument(
                fetch.hasIntValue(),
                "invalid limit fetch data type"
        );
        this.builder.limit(offset.getIntValue().getValue(), fetch.getIntValue().getValue());
    }

    /**
     * The condition is translated against the filter's input and added as one filter step.
     */
    private void convertFilter(FilterProto filter) throws Exception {
        RowExpressionProto condition = filter.getCondition();
        this.builder.filter(transformRowExpression(condition));
    }

    /**
     * Creates a new ProtoRowExpression2ServerConverter for each expression over the current
     * builder, so translation always sees the builder's current top layout. DIRECT passes the
     * translator registered under BI_STD_TRANSLATOR_NAME; DEFAULT and any other value use the
     * three-argument constructor.
     */
    private RowExpression transformRowExpression(RowExpressionProto condition) throws Exception {
        switch (this.translatorType) {
            case DIRECT:
                return new ProtoRowExpression2ServerConverter(
                        this.builder,
                        tableScanConsumer,
                        dataSourceConsumer,
                        FunctionTranslatorRegistry.getTranslator(FunctionTranslatorName.BI_STD_TRANSLATOR_NAME)
                ).convert(condition);
            case DEFAULT:
            default:
                return new ProtoRowExpression2ServerConverter(this.builder, tableScanConsumer, dataSourceConsumer).convert(condition);
        }
    }

    /**
     * Sort keys keep the proto's order, so the first entry is the primary key.
     */
    private void convertSort(SortProto sort) throws Exception {
        List<SortSchema> sortSchemas = new ArrayList<>();
        for (RowExpressionProto rowExpressionProto : sort.getSortFieldsList()) {
            sortSchemas.add(transformSortSchema(rowExpressionProto));
        }
        this.builder.sort(sortSchemas);
    }

    /**
     * Expects a direction call wrapping exactly one input reference; the call kind becomes the
     * SortOrder and the reference is looked up in the top layout. The schema uses the name that
     * the layout's variable reports, not the raw proto name, so the key must be a column of the
     * current input.
     */
    private SortSchema transformSortSchema(RowExpressionProto rowExpressionProto) throws InvalidProtocolBufferException {
        Preconditions.checkArgument(rowExpressionProto.getKind() == RelationKindProto.CALL,
                "invalid sort condition type : " + rowExpressionProto.getKind().name()
        );
        CallProto callProto = rowExpressionProto.getDetail().unpack(CallProto.class);
        Preconditions.checkArgument(
                callProto.getExpressionsCount() == 1,
                "invalid sort argument count : " + callProto.getExpressionsCount()
        );
        // 转排序方向
        ScalarKindProto scalarKindProto = callProto.getKind();
        SortOrder sortOrder = Proto2Server.transformSortOrder(scalarKindProto);

        RowExpressionProto fieldProto = callProto.getExpressions(0);
        Preconditions.checkArgument(
                fieldProto.getKind() == RelationKindProto.INPUT_REF,
                "invalid sort argument type : " + fieldProto.getKind().name()
        );
        InputReferenceProto inputReferenceProto = fieldProto.getDetail().unpack(InputReferenceProto.class);
        return builder.sortSchema(
                this.builder.getTopLayout().getVariable(inputReferenceProto.getName()).getName(),
                sortOrder
        );
    }

    /**
     * Collects grouping keys, grouping sets and aggregate calls, all translated against the
     * aggregate's input, then adds one aggregate step. Keys in both lists must already be input
     * references; computed keys need a project beneath the aggregate, as the error message says.
     */
    private void convertAggregate(AggregateProto aggregate) throws Exception {
        // 分组字段的id
        List<VariableReferenceExpression> groupingKeys = new ArrayList<>();
        for (RowExpressionProto rowExpressionProto : aggregate.getGroupList()) {
            Preconditions.checkArgument(
                    rowExpressionProto.getKind() == RelationKindProto.INPUT_REF,
                    String.format("invalid aggregate group type : %s, please convert type with project node and use inputReference.", rowExpressionProto.getKind().name())
            );
            groupingKeys.add((VariableReferenceExpression) transformRowExpression(rowExpressionProto));
        }

        // Each grouping set stays its own list in proto order; no sets in the proto give an empty
        // outer list, and an empty set gives an empty inner list, both passed on as they are.
        List<List<VariableReferenceExpression>> groupingSets = new ArrayList<>();
        for (AggregateGroupingSetProto groupingSetProto : aggregate.getGroupingSetsList()) {
            List<VariableReferenceExpression> groupingSet = new ArrayList<>();
            for (RowExpressionProto rowExpressionProto : groupingSetProto.getGroupList()) {
                Preconditions.checkArgument(
                        rowExpressionProto.getKind() == RelationKindProto.INPUT_REF,
                        String.format("invalid aggregate group type : %s, please convert type with project node and use inputReference.", rowExpressionProto.getKind().name())
                );
                groupingSet.add((VariableReferenceExpression) transformRowExpression(rowExpressionProto));
            }
            groupingSets.add(groupingSet);
        }

        // 分组聚合函数
        AggregateCallBuilder aggregateCallBuilder = this.builder.aggregateCallBuilder();
        for (AggregateCallProto aggregateCallProto : aggregate.getAggList()) {
            List<RowExpression> operands = new ArrayList<>();
            for (RowExpressionProto exprProto : aggregateCallProto.getOperandsList()) {
                operands.add(transformRowExpression(exprProto));
            }
            List<SortSchema> orderKeys = new ArrayList<>();
            for (RowExpressionProto exprProto : aggregateCallProto.getOrderKeysList()) {
                orderKeys.add(transformSortSchema(exprProto));
            }
            // An absent filter becomes Optional.empty(); a present one is translated against the
            // aggregate's input.
            Optional<RowExpression> filter = aggregateCallProto.hasFilter() ? Optional.of(transformRowExpression(aggregateCallProto.getFilter())) : Optional.empty();
            // ignoreNulls uses the default constant only when unset, and the period goes through
            // transformAggregateType.
            aggregateCallBuilder.add(
                    aggregateCallProto.getAlisa(),
                    Proto2Server.transformAggregateType(aggregateCallProto.getKind()),
                    operands,
                    filter,
                    orderKeys,
                    aggregateCallProto.hasIgnoreNulls() ? aggregateCallProto.getIgnoreNulls() : Constants.AGGREGATE_DEFAULT_IGNORENULLS,
                    aggregateCallProto.getDistinct(),
                    aggregateCallProto.getApproximate(),
                    transformAggregateType(aggregateCallProto.getPeriod())
            );
        }

        this.builder.aggregate(groupingKeys, groupingSets, aggregateCallBuilder.build()
        );
    }

    /**
     * Maps each proto period to the planner period of the same name. A value with no case here
     * falls out of the switch and raises IllegalStateException carrying its name.
     */
    private AggregatePeriod transformAggregateType(com.lorbenex.polars.api.proto.AggregatePeriod period) {
        switch (period) {
            case YOY_RATE:
                return AggregatePeriod.YOY_RATE;
            case YOY_VALUE:
                return AggregatePeriod.YOY_VALUE;
            case QOQ_RATE:
                return AggregatePeriod.QOQ_RATE;
            case QOQ_VALUE:
                return AggregatePeriod.QOQ_VALUE;
            case MOM_RATE:
                return AggregatePeriod.MOM_RATE;
            case MOM_VALUE:
                return AggregatePeriod.MOM_VALUE;
            case WOW_RATE:
                return AggregatePeriod.WOW_RATE;
            case WOW_VALUE:
                return AggregatePeriod.WOW_VALUE;
            case DOD_RATE:
                return AggregatePeriod.DOD_RATE;
            case DOD_VALUE:
                return AggregatePeriod.DOD_VALUE;
            case LAST_YEAR_SAME_WEEK_RATE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_RATE;
            case LAST_YEAR_SAME_WEEK_VALUE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_VALUE;
            case LAST_YEAR_SAME_WEEK_W1_RATE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_W1_RATE;
            case LAST_YEAR_SAME_WEEK_W1_VALUE:
                return AggregatePeriod.LAST_YEAR_SAME_WEEK_W1_VALUE;
            case NONE:
                return AggregatePeriod.NONE;
        }
        throw new IllegalStateException(period.name());
    }

    /**
     * Expects both inputs already on the builder. A literal condition, which must be boolean true,
     * gives a cross join with a constant true condition; a condition the row converter reports as
     * pure equality becomes an equi join on its clauses; anything else is kept as a full condition
     * expression.
     */
    private void convertJoin(JoinProto join) throws Exception {
        JoinTypeProto joinType = join.getJoinType();

        RowExpressionProto joinCondition = join.getCondition();
        // 笛卡尔积
        if (joinCondition.getKind() == RelationKindProto.LITERAL) {
            LiteralProto literalProto = joinCondition.getDetail().unpack(LiteralProto.class);
            // A false literal or a non-boolean literal fails with IllegalStateException rather
            // than producing any join.
            Preconditions.checkState(literalProto.hasBoolValue() && literalProto.getBoolValue().getValue(), "join condition need true or equality");
            this.builder.join(Proto2Server.transformJoinType(joinType), Proto2Server.transformN2NAllow(join.getN2NAllowJoin()), new ConstantExpression(true, DataTypes.BOOL));
            return;
        }

        // The pair's key holds the equality clauses and its value tells whether they cover the
        // whole condition.
        Pair<List<JoinNode.EqualJoinClause>, Boolean> convertedCondition =
                new ProtoRowExpression2ServerConverter(this.builder, tableScanConsumer, dataSourceConsumer).convertJoinConditions(joinCondition);
        if (convertedCondition.getValue()) {
            // equalsJoin : joinCriteria = [{id = id}]
            this.builder.join(Proto2Server.transformJoinType(joinType), Proto2Server.transformN2NAllow(join.getN2NAllowJoin()), convertedCondition.getKey(), null, ImmutableList.of());
        } else {
            // join condition 2 filter
            PlanNodeBuilder newBuilder = builder.clone();
            newBuilder.join(Proto2Server.transformJoinType(joinType), Proto2Server.transformN2NAllow(join.getN2NAllowJoin()), ImmutableList.of());

            this.builder.join(
                    Proto2Server.transformJoinType(joinType), Proto2Server.transformN2NAllow(join.getN2NAllowJoin()),
                    new ProtoRowExpression2ServerConverter(newBuilder, tableScanConsumer, dataSourceConsumer).convert(joinCondition));
        }
    }

    /**
     * Returns true for EQUALS, for IS_NOT_DISTINCT_FROM, and for an AND whose every argument
     * passes the same test recursively; an expression that is not a call also counts as true, and
     * so does an AND with no arguments. Example: AND(EQUALS(a,b), IS_NOT_DISTINCT_FROM(c,d)) gives
     * true, while a call of any other kind gives false.
     */
    @Deprecated
    private boolean isEquations(RowExpressionProto rowExpressionProto) throws Exception {
        if (rowExpressionProto.getKind() == RelationKindProto.CALL) {
            CallProto callProto = rowExpressionProto.getDetail().unpack(CallProto.class);
            // 等值条件为equals或is not distinct from, 或多个等值条件用and做的逻辑与
            if (callProto.getKind() != ScalarKindProto.AND) {
                return callProto.getKind() == ScalarKindProto.EQUALS
                        || callProto.getKind() == ScalarKindProto.IS_NOT_DISTINCT_FROM;
            }
            for (RowExpressionProto expressionProto : callProto.getExpressionsList()) {
                if (!isEquations(expressionProto)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Flattens nested ANDs of EQUALS calls into (first name, second name) pairs, appended to
     * conditions depth first in argument order, and returns that same list. Example:
     * AND(EQUALS(a,b), AND(EQUALS(c,d))) yields [(a,b), (c,d)]. IS_NOT_DISTINCT_FROM is rejected
     * here, unlike in isEquations.
     */
    @Deprecated
    private List<Pair<String, String>> transformRowExpression2JoinCondition(
            RowExpressionProto rowExpressionProto, List<Pair<String, String>> conditions) throws Exception {
        Preconditions.checkArgument(rowExpressionProto.getKind() == RelationKindProto.CALL,
                "invalid join condition type : " + rowExpressionProto.getKind().name()
        );
        CallProto callProto = rowExpressionProto.getDetail().unpack(CallProto.class);
        // join的条件只可能是equals或多个equals用and做的逻辑与
        if (callProto.getKind() == ScalarKindProto.AND) {
            for (RowExpressionProto expressionProto : callProto.getExpressionsList()) {
                transformRowExpression2JoinCondition(expressionProto, conditions);
            }
        } else {
            Preconditions.checkArgument(rowExpressionProto.getKind() == RelationKindProto.CALL,
                    "invalid join condition type : " + rowExpressionProto.getKind().name()
            );
            CallProto fieldEquals = rowExpressionProto.getDetail().unpack(CallProto.class);
            Preconditions.checkArgument(fieldEquals.getKind() == ScalarKindProto.EQUALS,
                    "invalid join condition type : " + fieldEquals.getKind().name()
            );
            // Each equality must compare exactly two operands, and getJoinFieldName requires both
            // to be input references.
            Preconditions.checkArgument(
                    fieldEquals.getExpressionsCount() == 2,
                    "invalid join equals fields count : " + fieldEquals.getExpressionsCount()
            );
            conditions.add(new Pair(
                    getJoinFieldName(fieldEquals.getExpressions(0)),
                    getJoinFieldName(fieldEquals.getExpressions(1))
            ));
        }
        return conditions;
    }

    /**
     * Returns the raw name from the proto, without resolving it against any layout.
     */
    @Deprecated
    private String getJoinFieldName(RowExpressionProto rowExpressionProto) throws Exception {
        Preconditions.checkArgument(rowExpressionProto.getKind() == RelationKindProto.INPUT_REF,
                "invalid join equals field type : " + rowExpressionProto.getKind().name()
        );
        InputReferenceProto inputReferenceProto = rowExpressionProto.getDetail().unpack(InputReferenceProto.class);
        return inputReferenceProto.getName();
    }

    /**
     * Passes only the count from the proto; the inputs themselves were already converted in order
     * by convert(NodeProto).
     */
    private void convertUnion(UnionProto union) {
        this.builder.union(union.getCount());
    }

    /**
     * Runs the walk from root and then builds. An exception during the walk propagates before
     * build() is called, so no plan is returned for a partly converted tree.
     */
    public PlanNode convert() throws Exception {
        convert(this.root);
        return this.builder.build();
    }
}
