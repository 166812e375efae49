package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.aurora.FlowLimiter;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.operator.sort.SortColumnSchema;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.FieldLayout;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.CacheNode;
import com.lorbenex.polars.block.planner.plan.CacheSource;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.PlanVisitor;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.RowRestrictNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.StatisticWriterNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.node.AggregateQueryNode;
import com.lorbenex.polars.core.phys.node.CacheQueryNode;
import com.lorbenex.polars.core.phys.node.CommonTableExpressionQueryNode;
import com.lorbenex.polars.core.phys.node.CrossJoinQueryNode;
import com.lorbenex.polars.core.phys.node.DataSourceQueryNode;
import com.lorbenex.polars.core.phys.node.DestinationQueryNode;
import com.lorbenex.polars.core.phys.node.FilterQueryNode;
import com.lorbenex.polars.core.phys.node.HashAntiJoinQueryNode;
import com.lorbenex.polars.core.phys.node.HashGroupingSetsAggregateQueryNode;
import com.lorbenex.polars.core.phys.node.HashSemiJoinQueryNode;
import com.lorbenex.polars.core.phys.node.HashSemiLeftJoinQueryNode;
import com.lorbenex.polars.core.phys.node.LimitQueryNode;
import com.lorbenex.polars.core.phys.node.LookupJoinQueryNode;
import com.lorbenex.polars.core.phys.node.OutputQueryNode;
import com.lorbenex.polars.core.phys.node.PreCalculateNode;
import com.lorbenex.polars.core.phys.node.ProjectQueryNode;
import com.lorbenex.polars.core.phys.node.SortQueryNode;
import com.lorbenex.polars.core.phys.node.StatisticWriterQueryNode;
import com.lorbenex.polars.core.phys.node.TableScanQueryNode;
import com.lorbenex.polars.core.phys.node.TopNQueryNode;
import com.lorbenex.polars.core.phys.node.UnionQueryNode;
import com.lorbenex.polars.core.phys.node.UnnestQueryNode;
import com.lorbenex.polars.core.phys.node.WindowBIQueryNode;
import com.lorbenex.polars.core.phys.node.WindowQueryNode;
import com.lorbenex.polars.core.phys.strategy.ChainStrategyCase;
import com.lorbenex.polars.core.phys.strategy.cases.DestinationStrategy;
import com.lorbenex.polars.core.phys.strategy.cases.FilterGroupingSetsAggregator;
import com.lorbenex.polars.core.phys.strategy.cases.GroupOrderLimitSpecialJudge;
import com.lorbenex.polars.core.phys.strategy.cases.LimitEachGroupingSets;
import com.lorbenex.polars.core.phys.strategy.cases.SortMergeJoinStrategy;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.RowRestrictOperatorFactoryWrapper;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.base.SortSchemaBase;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 默认的物理计划策略：逻辑算子与物理算子一一对应，
 * 变量按名字解析为输入算子输出列的位置(channel)
 */
public class SimplePlanStrategy implements PlanStrategy {

    @Override
    public Optional<QueryNode> covert(final PlanNode planNode, final PrimaryContext planContext) {
        return Optional.of(new Visitor().process(planNode, planContext));
    }

    /**
     * 递归处理器：先尝试链路特例，再按节点类型转换
     */
    public static class Visitor extends PlanVisitor<QueryNode, PrimaryContext> {

        private final List<ChainStrategyCase> cases = ImmutableList.of(
                new FilterGroupingSetsAggregator(),
                new GroupOrderLimitSpecialJudge(),
                new LimitEachGroupingSets());

        @Override
        public QueryNode process(PlanNode node, PrimaryContext context) {
            for (ChainStrategyCase chainCase : cases) {
                Optional<QueryNode> result = chainCase.process(this, node, context);
                if (result.isPresent()) {
                    return result.get();
                }
            }
            return node.accept(this, context);
        }

        @Override
        public QueryNode visitGroupReference(GroupReference groupReference, PrimaryContext context) {
            throw new UnsupportedOperationException("Plan Node:" + groupReference.getClass().getSimpleName());
        }

        @Override
        public QueryNode visitTableScan(TableScanNode tableScan, PrimaryContext context) {
            SnapTable snapTable = tableScan.getSnapTable();
            return new TableScanQueryNode(tableScan, snapTable.schemaName, snapTable,
                    columns(snapTable, tableScan.getOutputVariables()));
        }

        @Override
        public QueryNode visitDataSource(DataSourceNode dataSourceNode, PrimaryContext context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            if (dataSource instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
                QueryNode body = process(cte.getNode(), context);
                Map<String, Field> name2Field = new HashMap<>();
                List<Field> bodyFields = body.getOutputFields(context);
                List<VariableReferenceExpression> bodyVariables = cte.getNode().getOutputVariables();
                for (int i = 0; i < bodyFields.size(); i++) {
                    name2Field.putIfAbsent(bodyFields.get(i).getName(), bodyFields.get(i));
                    if (i < bodyVariables.size()) {
                        name2Field.putIfAbsent(bodyVariables.get(i).getName(), bodyFields.get(i));
                    }
                }
                return new CommonTableExpressionQueryNode(dataSourceNode, cte, body, name2Field);
            }
            if (dataSource instanceof TableScanSource) {
                TableScanSource tableScanSource = (TableScanSource) dataSource;
                return new TableScanQueryNode(dataSourceNode, tableScanSource.getSchemaName(),
                        tableScanSource.getSnapTable(), tableScanSource.getColumns());
            }
            if (dataSource instanceof CacheSource) {
                CacheSource cacheSource = (CacheSource) dataSource;
                SnapTable cacheTable = cacheSource.getSnapTable();
                return new TableScanQueryNode(dataSourceNode, cacheTable.schemaName, cacheTable, cacheSource.getColumns());
            }
            return new DataSourceQueryNode(dataSourceNode, dataSource);
        }

        @Override
        public QueryNode visitFilter(FilterNode filter, PrimaryContext context) {
            QueryNode source = process(filter.getSource(), context);
            QueryNode result = new FilterQueryNode(source, filter);
            if (filter.getLimit().isPresent()) {
                result = result.tryLimit(filter.getLimit().getAsInt(), 0);
            }
            return result;
        }

        @Override
        public QueryNode visitProject(ProjectNode project, PrimaryContext context) {
            return createProject(process(project.getSource(), context), project, context);
        }

        /**
         * 在已转换的输入上按投影节点的赋值生成投影
         */
        public QueryNode createProject(QueryNode source, ProjectNode project, PrimaryContext context) {
            List<Field> sourceFields = source.getOutputFields(context);
            Assignments assignments = project.getAssignments();
            Assignments.Builder translated = Assignments.builder();
            List<Field> outputs = new ArrayList<>(assignments.size());
            for (Map.Entry<VariableReferenceExpression, RowExpression> entry : assignments.entrySet()) {
                VariableReferenceExpression output = entry.getKey();
                RowExpression expression = FormulaUtils.translateVariable2InputField(entry.getValue(), sourceFields);
                translated.put(output, expression);
                if (expression instanceof InputReferenceExpression
                        && sourceFields.get(((InputReferenceExpression) expression).getField()).getType().equals(output.getType())) {
                    // 直接引用输入列时保留其字典、统计等信息
                    outputs.add(sourceFields.get(((InputReferenceExpression) expression).getField()).replaceName(output.getName()));
                } else {
                    outputs.add(new Field(output.getName(), output.getFieldType()));
                }
            }
            return new ProjectQueryNode(source, project, translated.build(), outputs);
        }

        /**
         * 把过滤条件及其上的投影内联为一个布尔列，返回内联后的节点和条件列
         *
         * @param filter 过滤节点
         * @param top    过滤节点之上（含投影）的节点，过滤节点本身或其上的投影链
         */
        public Optional<Pair<QueryNode, VariableReferenceExpression>> inlineFilterAndProjections(FilterNode filter, PlanNode top, PrimaryContext context) {
            List<ProjectNode> projections = new ArrayList<>();
            PlanNode node = top;
            while (node != filter) {
                if (!(node instanceof ProjectNode)) {
                    return Optional.empty();
                }
                projections.add(0, (ProjectNode) node);
                node = ((ProjectNode) node).getSource();
            }
            if (filter.getLimit().isPresent()) {
                return Optional.empty();
            }
            VariableReferenceExpression predicate = new VariableReferenceExpression(
                    "$predicate_" + filter.getId(), filter.getPredicate().getType());
            Assignments.Builder first = Assignments.builder()
                    .addAll(filter.getSource().getOutputVariables())
                    .put(predicate, filter.getPredicate());
            PlanNode current = new ProjectNode(PlanNodeIdAllocator.genNextId(), filter.getSource(), first.build());
            QueryNode result = createProject(process(filter.getSource(), context), (ProjectNode) current, context);
            for (ProjectNode projection : projections) {
                Assignments.Builder assignments = Assignments.builder()
                        .addAll(projection.getAssignments())
                        .put(predicate, predicate);
                current = new ProjectNode(projection.getId(), current, assignments.build());
                result = createProject(result, (ProjectNode) current, context);
            }
            return Optional.of(Pair.create(result, predicate));
        }

        @Override
        public QueryNode visitLimit(LimitNode limit, PrimaryContext context) {
            int offset = limit.getOffset();
            int count = limit.getLimit();
            if (limit.getSource() instanceof SortNode && Constants.USE_TOPN_SORT
                    && (long) count + offset <= Constants.TOPN_SORT_LIMIT) {
                SortNode sort = (SortNode) limit.getSource();
                QueryNode sortSource = process(sort.getSource(), context);
                List<Field> fields = sortSource.getOutputFields(context);
                FieldLayout layout = new FieldLayout(fields);
                TopNQueryNode topN = new TopNQueryNode(sortSource, sort, fields.toArray(new Field[0]),
                        sortChannels(sort.getOrderingSchemas(), layout), sortOrders(sort.getOrderingSchemas()),
                        channels(sort.getOutputVariables(), layout), count + offset);
                return new LimitQueryNode(topN, limit, offset, count,
                        channels(limit.getOutputVariables(), new FieldLayout(topN.getOutputFields(context))));
            }
            QueryNode source = process(limit.getSource(), context).tryLimit(count, offset);
            return new LimitQueryNode(source, limit, offset, count,
                    channels(limit.getOutputVariables(), new FieldLayout(source.getOutputFields(context))));
        }

        @Override
        public QueryNode visitSort(SortNode sort, PrimaryContext context) {
            QueryNode source = process(sort.getSource(), context);
            List<Field> fields = source.getOutputFields(context);
            FieldLayout layout = new FieldLayout(fields);
            return new SortQueryNode(source, sort, fields.toArray(new Field[0]),
                    sortChannels(sort.getOrderingSchemas(), layout), sortOrders(sort.getOrderingSchemas()),
                    channels(sort.getOutputVariables(), layout));
        }

        @Override
        public QueryNode visitTopN(TopNNode topNNode, PrimaryContext context) {
            QueryNode source = process(topNNode.getSource(), context);
            List<Field> fields = source.getOutputFields(context);
            FieldLayout layout = new FieldLayout(fields);
            return new TopNQueryNode(source, topNNode, fields.toArray(new Field[0]),
                    sortChannels(topNNode.getSortSchemas(), layout), sortOrders(topNNode.getSortSchemas()),
                    channels(topNNode.getOutputVariables(), layout), topNNode.getN());
        }

        @Override
        public QueryNode visitOutput(OutputNode output, PrimaryContext context) {
            QueryNode source = process(output.getSource(), context);
            return new OutputQueryNode(source, output,
                    channels(output.getOutputVariables(), new FieldLayout(source.getOutputFields(context))));
        }

        @Override
        public QueryNode visitAggregate(AggregateNode aggregate, PrimaryContext context) {
            if (!aggregate.isSingleGroupingSet()) {
                return visitGroupingSetsAggregate(aggregate, context);
            }
            QueryNode source = PreCalculateNode.create(process(aggregate.getSource(), context));
            return new AggregateQueryNode(source, aggregate, aggregate.getGroupingKeys(),
                    translateAggregations(aggregate.getAggregations(), source, context),
                    null, aggregate.getSelectedOutputs(), null);
        }

        /**
         * 多个分组集的聚合
         */
        public HashGroupingSetsAggregateQueryNode visitGroupingSetsAggregate(AggregateNode aggregate, PrimaryContext context) {
            QueryNode source = PreCalculateNode.create(process(aggregate.getSource(), context));
            return new HashGroupingSetsAggregateQueryNode(source, aggregate.getGroupingKeys(), aggregate.getGroupingSets(),
                    aggregate.getAggregations(), translateAggregations(aggregate.getAggregations(), source, context),
                    aggregate.getSelectedOutputs());
        }

        @Override
        public QueryNode visitWindowBI(WindowBINode window, PrimaryContext context) {
            QueryNode source = PreCalculateNode.create(process(window.getSource(), context));
            List<Field> fields = source.getOutputFields(context);
            FieldLayout layout = new FieldLayout(fields);
            List<VariableReferenceExpression> results = new ArrayList<>(window.getFunctionCalls().keySet());
            WindowBIFunctionCall[] calls = window.getFunctionCalls().values().stream()
                    .map(call -> new WindowBIFunctionCall(call.getAlias(), call.getSignature(),
                            call.getFilter().map(filter -> FormulaUtils.translateVariable2InputField(filter, fields)),
                            translate(call.getArgs(), fields),
                            sortColumns(call.getOrderKeys(), layout),
                            call.isIgnoreNulls(), call.isDistinct(), call.isApproximate()))
                    .toArray(WindowBIFunctionCall[]::new);
            return new WindowBIQueryNode(source, window, channels(window.getGroupingKeys(), layout),
                    sortChannels(window.getSortSchemas(), layout), sortOrders(window.getSortSchemas()), calls,
                    appendedChannels(window.getOutputVariables(), fields, results));
        }

        @Override
        public QueryNode visitWindow(WindowNode window, PrimaryContext context) {
            QueryNode source = PreCalculateNode.create(process(window.getSource(), context));
            List<Field> fields = source.getOutputFields(context);
            FieldLayout layout = new FieldLayout(fields);
            List<VariableReferenceExpression> results = new ArrayList<>(window.getCalls().keySet());
            WindowCall[] calls = window.getCalls().values().stream()
                    .map(call -> new WindowCall(call.getAlias(), call.getSignature(), translate(call.getArgs(), fields),
                            call.getFrame(),
                            call.getFilter().map(filter -> FormulaUtils.translateVariable2InputField(filter, fields)),
                            call.ignoreNulls(), call.distinct(), call.approximate()))
                    .toArray(WindowCall[]::new);
            return new WindowQueryNode(source, window, channels(window.getGroupingKeys(), layout),
                    sortChannels(window.getSortSchemas(), layout), sortOrders(window.getSortSchemas()), calls,
                    appendedChannels(window.getOutputVariables(), fields, results));
        }

        @Override
        public QueryNode visitUnion(UnionNode union, PrimaryContext context) {
            List<PlanNode> planSources = union.getSources();
            QueryNode[] sources = new QueryNode[planSources.size()];
            int[][] inputChannels = new int[planSources.size()][];
            for (int i = 0; i < sources.length; i++) {
                sources[i] = process(planSources.get(i), context);
                inputChannels[i] = channels(union.sourceOutputLayout(i), new FieldLayout(sources[i].getOutputFields(context)));
            }
            return new UnionQueryNode(sources, union, inputChannels);
        }

        @Override
        public QueryNode visitJoin(JoinNode join, PrimaryContext context) {
            QueryNode left = process(join.getLeft(), context);
            QueryNode right = process(join.getRight(), context);
            if (Constants.SUPPORT_SORT_MERGE_JOIN && !join.getConditions().isEmpty()
                    && (join.getJoinType() == JoinNode.JoinType.INNER || join.getJoinType() == JoinNode.JoinType.LEFT
                    || join.getJoinType() == JoinNode.JoinType.RIGHT || join.getJoinType() == JoinNode.JoinType.FULL)) {
                Optional<QueryNode> sortMerge = new SortMergeJoinStrategy(left, right).process(this, join, context);
                if (sortMerge.isPresent()) {
                    return sortMerge.get();
                }
            }
            FieldLayout leftLayout = new FieldLayout(left.getOutputFields(context));
            FieldLayout rightLayout = new FieldLayout(right.getOutputFields(context));
            int leftSize = left.getOutputFields(context).size();
            int rightSize = right.getOutputFields(context).size();
            List<String> leftNames = names(join.getLeft().getOutputVariables());
            List<String> outputNames = names(join.getOutputVariables());
            if (join.getConditions().isEmpty()) {
                // 左输入的列在前，右输入的列在后
                int[] outputs = new int[outputNames.size()];
                for (int i = 0; i < outputs.length; i++) {
                    String name = outputNames.get(i);
                    outputs[i] = leftNames.contains(name) ? leftLayout.getChannel(name) : rightLayout.getChannel(name) + leftSize;
                }
                return new CrossJoinQueryNode(left, right, join.getJoinType(), join, join.getFilter(), outputs);
            }
            List<JoinNode.EqualJoinClause> conditions = join.getConditions();
            int[] leftKeys = conditions.stream().mapToInt(c -> leftLayout.getChannel(c.getLeft().getName())).toArray();
            int[] rightKeys = conditions.stream().mapToInt(c -> rightLayout.getChannel(c.getRight().getName())).toArray();
            JoinClauseKind[] kinds = conditions.stream().map(JoinNode.EqualJoinClause::getJoinClauseKind).toArray(JoinClauseKind[]::new);
            switch (join.getJoinType()) {
                case SEMI:
                    return new HashSemiJoinQueryNode(left, right, join, leftKeys, rightKeys, kinds,
                            channels(join.getOutputVariables(), leftLayout));
                case ANTI:
                    return new HashAntiJoinQueryNode(left, right, join, leftKeys, rightKeys, kinds,
                            channels(join.getOutputVariables(), leftLayout));
                case SEMI_LEFT:
                case SEMI_FULL: {
                    int[] outputs = new int[outputNames.size()];
                    for (int i = 0; i < outputs.length; i++) {
                        String name = outputNames.get(i);
                        outputs[i] = leftNames.contains(name) ? leftLayout.getChannel(name) : rightLayout.getChannel(name) + leftSize;
                    }
                    return new HashSemiLeftJoinQueryNode(left, right, join, leftKeys, rightKeys, kinds, outputs);
                }
                default: {
                    // 探测侧的列在前，构建侧的列在后；RIGHT 以右输入探测
                    boolean probeRight = join.getJoinType() == JoinNode.JoinType.RIGHT;
                    int[] outputs = new int[outputNames.size()];
                    for (int i = 0; i < outputs.length; i++) {
                        String name = outputNames.get(i);
                        boolean fromLeft = leftNames.contains(name);
                        if (probeRight) {
                            outputs[i] = fromLeft ? leftLayout.getChannel(name) + rightSize : rightLayout.getChannel(name);
                        } else {
                            outputs[i] = fromLeft ? leftLayout.getChannel(name) : rightLayout.getChannel(name) + leftSize;
                        }
                    }
                    return new LookupJoinQueryNode(left, right, join, join.getJoinType(), join.getN2NAllow(),
                            leftKeys, rightKeys, kinds, outputs, Constants.MULTI_JOIN);
                }
            }
        }

        @Override
        public QueryNode visitUnnest(UnnestNode unnest, PrimaryContext context) {
            QueryNode source = process(unnest.getSource(), context);
            FieldLayout layout = new FieldLayout(source.getOutputFields(context));
            return new UnnestQueryNode(source, unnest, channels(unnest.getReplicateCols(), layout),
                    channels(unnest.getUnnestCols(), layout), unnest.getOrdinality());
        }

        @Override
        public QueryNode visitCache(CacheNode cacheNode, PrimaryContext context) {
            QueryNode source = process(cacheNode.getSource(), context);
            return new CacheQueryNode(source, cacheNode, cacheNode.getCacheSchemaName(), cacheNode.getCacheName(),
                    cacheNode.getTtl(), cacheNode.getOutputVariables(), FlowLimiter.empty());
        }

        @Override
        public QueryNode visitDestination(DestinationNode destinationNode, PrimaryContext context) {
            // An EMPTY destination writes and outputs nothing: the plan under its output (a
            // statistics writer) does the work.
            if (destinationNode.getType() == com.lorbenex.polars.etl.Destination.Type.EMPTY) {
                PlanNode source = destinationNode.getSource();
                return process(source instanceof OutputNode ? ((OutputNode) source).getSource() : source, context);
            }
            QueryNode source = new DestinationStrategy().process(this, destinationNode, context)
                    .orElseGet(() -> process(destinationNode.getSource(), context));
            return new DestinationQueryNode(source, destinationNode, destinationNode.getTableSpace(),
                    destinationNode.getSchemaName(), destinationNode.getName(), destinationNode.getTargetColumnName(),
                    destinationNode.getVersion(), destinationNode.getType());
        }

        @Override
        public QueryNode visitStatisticsWrite(StatisticWriterNode statisticWriter, PrimaryContext context) {
            QueryNode source = process(statisticWriter.getSource(), context);
            return new StatisticWriterQueryNode(source, statisticWriter.getSnapTable(),
                    ImmutableList.copyOf(statisticWriter.getColNames()), statisticWriter.isFromQuery());
        }

        @Override
        public QueryNode visitRowRestrict(RowRestrictNode rowRestrictNode, PrimaryContext context) {
            return new RowRestrictQueryNode(process(rowRestrictNode.getSource(), context), rowRestrictNode);
        }

        private LinkedHashMap<VariableReferenceExpression, AggregateCall> translateAggregations(
                LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations, QueryNode source, PrimaryContext context) {
            List<Field> fields = source.getOutputFields(context);
            FieldLayout layout = new FieldLayout(fields);
            LinkedHashMap<VariableReferenceExpression, AggregateCall> translated = new LinkedHashMap<>();
            aggregations.forEach((output, call) -> {
                AggregateCall result = call.operands(translate(call.getOperands(), fields));
                result = result.sort(sortColumns(call.getOrderKeys(), layout));
                if (call.getFilter().isPresent()) {
                    result = result.filter(FormulaUtils.translateVariable2InputField(call.getFilter().get(), fields));
                }
                translated.put(output, result);
            });
            return translated;
        }
    }

    private static List<RowExpression> translate(List<RowExpression> expressions, List<Field> fields) {
        List<RowExpression> translated = new ArrayList<>(expressions.size());
        for (RowExpression expression : expressions) {
            translated.add(FormulaUtils.translateVariable2InputField(expression, fields));
        }
        return translated;
    }

    /**
     * 按名字排序的键转换为按列位置排序的键
     */
    private static List<SortSchemaBase> sortColumns(List<? extends SortSchemaBase> orderKeys, FieldLayout layout) {
        List<SortSchemaBase> sortColumns = new ArrayList<>(orderKeys.size());
        for (SortSchemaBase key : orderKeys) {
            if (key instanceof SortSchema) {
                sortColumns.add(new SortColumnSchema(layout.getChannel(((SortSchema) key).getName()), key.getOrder()));
            } else {
                sortColumns.add(key);
            }
        }
        return sortColumns;
    }

    private static int[] sortChannels(List<SortSchema> schemas, FieldLayout layout) {
        return schemas.stream().mapToInt(schema -> layout.getChannel(schema.getName())).toArray();
    }

    private static SortOrder[] sortOrders(List<SortSchema> schemas) {
        return schemas.stream().map(SortSchemaBase::getOrder).toArray(SortOrder[]::new);
    }

    private static int[] channels(List<VariableReferenceExpression> variables, FieldLayout layout) {
        return variables.stream().mapToInt(variable -> layout.getChannel(variable.getName())).toArray();
    }

    /**
     * 输出位置指向“输入列 + 每个计算结果一列”
     */
    private static int[] appendedChannels(List<VariableReferenceExpression> outputs, List<Field> sourceFields,
                                          List<VariableReferenceExpression> results) {
        FieldLayout layout = new FieldLayout(sourceFields);
        List<String> resultNames = names(results);
        int[] channels = new int[outputs.size()];
        for (int i = 0; i < channels.length; i++) {
            String name = outputs.get(i).getName();
            int result = resultNames.indexOf(name);
            channels[i] = result >= 0 ? sourceFields.size() + result : layout.getChannel(name);
        }
        return channels;
    }

    private static List<String> names(List<VariableReferenceExpression> variables) {
        List<String> names = new ArrayList<>(variables.size());
        for (VariableReferenceExpression variable : variables) {
            names.add(variable.getName());
        }
        return names;
    }

    private static Column[] columns(SnapTable snapTable, List<VariableReferenceExpression> outputs) {
        return outputs.stream()
                .map(output -> snapTable.getColumn(output.getName())
                        .orElseThrow(() -> new IllegalArgumentException("Column " + output.getName() + " not found in " + snapTable.name)))
                .toArray(Column[]::new);
    }

    /**
     * 输入行数超过上限时使查询失败
     */
    private static class RowRestrictQueryNode extends QueryNodeWithPlanNode<RowRestrictNode> {

        RowRestrictQueryNode(QueryNode source, RowRestrictNode planNode) {
            super(source, planNode);
        }

        @Override
        public void prepare(PhysContext context) {
        }

        @Override
        public OperatorFactory exec(PhysContext context) {
            return new RowRestrictOperatorFactoryWrapper.RowRestrictOperatorFactory(this, execSource(context),
                    planNode.getRowRestrict());
        }

        @Override
        public List<Field> getOutputFields(PrimaryContext context) {
            return sources.get(0).getOutputFields(context);
        }
    }
}
