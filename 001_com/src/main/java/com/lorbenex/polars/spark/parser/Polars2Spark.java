/*
 * Translates a planner tree of PlanNode objects into a Spark Dataset<Row> by visiting it
 * recursively. Each visit method first converts its source node or nodes, then applies the
 * matching Spark operation: a filter, select, groupBy, window, join, union, explode or read. The
 * nested Visitor carries shared state through the walk. This includes the transaction id, task
 * name and resource name sent as read options to table sources, a set of temp-table names used to
 * convert each common table expression once, and a flag that decides how iterator sources are
 * read. Callers use create(session) and then either convertFromValues or convertFromExecTask. Node
 * kinds with no Spark mapping throw UnsupportedOperationException.
 */
package com.lorbenex.polars.spark.parser;

import com.lorbenex.polars.block.operator.SkipDataSourceOperator;
import com.lorbenex.polars.block.planner.VariableToChannelTranslator;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.CacheNode;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.IteratorDataSource;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanVisitor;
import com.lorbenex.polars.block.planner.plan.PolarsTableSource;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.RowRestrictNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.StatisticWriterNode;
import com.lorbenex.polars.block.planner.plan.TableScanNode;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.ValuesDataSource;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.subquery.SubQueryExpression;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.block.planner.rule.remove.EmptyDataSource;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.operator.BaseHandler;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spark.source.PolarsOptions;
import com.lorbenex.polars.spark.source.read.PolarsIteratorSource;
import com.lorbenex.polars.spark.udf.AggregateUDFs;
import com.lorbenex.polars.spark.udf.UDFLazyCompiler;
import com.lorbenex.polars.spark.util.BlockHandlerResourceMap;
import com.lorbenex.polars.spark.util.DataFrameProvider;
import com.lorbenex.polars.spark.util.EscapeUtil;
import com.lorbenex.polars.spark.util.FakeContext;
import com.lorbenex.polars.spark.util.TypeUtil;
import com.lorbenex.polars.spark.util.UDFUtil;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.catalyst.expressions.Literal;
import org.apache.spark.sql.catalyst.expressions.NamedExpression;
import org.apache.spark.sql.catalyst.expressions.ScalarSubquery;
import org.apache.spark.sql.catalyst.expressions.aggregate.Percentile;
import org.apache.spark.sql.expressions.Window;
import org.apache.spark.sql.functions;

import scala.collection.JavaConverters;
import scala.collection.Seq;

/**
 * Holds only the SparkSession that every read, createDataFrame and sql call in the visitor goes
 * through.
 */
public class Polars2Spark {
    private final SparkSession session;
    /**
     * Name prefix for the helper columns that hold previous-period values. genPeriodExprs creates
     * them and visitAggregate reads them back, then leaves them out of its final select.
     */
    private static final String PERIOD_PREFIX = "#PERIOD_COLUMN#";
    private static AtomicInteger id = new AtomicInteger(0);

    /**
     * Private, so instances come only from create.
     */
    private Polars2Spark(SparkSession session) {
        this.session = session;
    }

    public static Polars2Spark create(SparkSession session) {
        return new Polars2Spark(session);
    }

    /**
     * Uses transaction id -1, empty task and resource names, an EmptyContext and a fresh temp-view
     * set and consumer list. It then calls the process overload that takes no DBManagerService.
     */
    public Dataset<Row> convertFromValues(PlanNode root) {
        return new Visitor(-1L).process(root);
    }

    /**
     * Task name, resource space name and transaction id come from the execution task. The caller's
     * own tempViews set is handed in, so temp tables registered during conversion are added to
     * that same set. The task's DB manager becomes the context argument passed down to every visit
     * method.
     */
    public Dataset<Row> convertFromExecTask(PlanNode root, ExecutionTask execTask, Context context, Set<String> tempViews, List<Consumer<Context>> consumers) {
        return new Visitor(execTask.getContext().getTxnId(), execTask.getJob().getName(), execTask.getContext().getResourceSpaceName(), context, tempViews, consumers).process(root, execTask.getContext().getDBManager());
    }

    /**
     * Converts bottom-up. Each visit returns the Dataset for its subtree and receives the
     * DBManagerService to pass on to child calls.
     */
    final class Visitor extends PlanVisitor<Dataset<Row>, DBManagerService> {
        final long txnId;
        private final String taskName;
        private final String resourceName;
        private final Context context;
        /**
         * Read only in visitDataSource. When true, iterator sources are turned into local rows;
         * when false, they are registered by key and read through PolarsIteratorSource.
         */
        private boolean needSubQuery = false;
        /**
         * Names of temp tables registered during conversion: common table expression names and
         * generated Temp_ names for subqueries. visitDataSource checks it to reuse a common table
         * expression that was already converted.
         */
        private final Set<String> tempViews;
        /**
         * Package-visible like txnId. visitDestination passes this whole visitor on, so the list
         * travels with it.
         */
        final List<Consumer<Context>> consumers;

        /**
         * Defaults for plans not tied to an execution task: empty names, an EmptyContext, a new
         * HashSet and a new ArrayList.
         */
        Visitor(long txnId) {
            this(txnId, "", "", new EmptyContext(), new HashSet<>(), new ArrayList<>());
        }

        Visitor(long txnId, String taskName, String resourceName, Context context, Set<String> tempViews, List<Consumer<Context>> consumers) {
            this.txnId = txnId;
            this.taskName = taskName;
            this.resourceName = resourceName;
            this.context = context;
            this.tempViews = tempViews;
            this.consumers = consumers;
        }

        /**
         * Wraps the Java list as a Scala buffer for the Spark methods that take a Seq of columns.
         */
        private Seq<Column> list2Seq(List<Column> cols) {
            return JavaConverters.asScalaBuffer(cols);
        }

        /**
         * Same wrapping for the String-based selectExpr.
         */
        private Seq<String> strLst2Seq(List<String> cols) {
            return JavaConverters.asScalaBuffer(cols);
        }

        @Override
        public Dataset<Row> visitGroupReference(GroupReference groupReference, DBManagerService context) {
            // Group references have no Spark form, so a plan that still contains one cannot be
            // converted.
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitTableScan(TableScanNode tableScan, DBManagerService context) {
            // Table scans are rejected. Polars tables are read through DataSourceNode with a
            // PolarsTableSource instead.
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitFilter(FilterNode filter, DBManagerService manager) {
            // The source is converted first so the predicate can be compiled against its schema.
            Dataset<Row> dataset = process(filter.getSource(), manager);
            RowExpression predicate = filter.getPredicate();
            // Goes through the subquery-aware compiler because a predicate may hold scalar
            // subqueries.
            return dataset.filter(UDFCompileWithSubQuery(predicate, dataset, manager));
        }

        /**
         * Compiles an expression against the dataset after replacing each subquery with a
         * reference to an extra column placed after the dataset's own columns. For example, with 3
         * dataset columns and two subqueries, the rewritten expression refers to inputs 3 and 4,
         * subQueryIndexes is [3, 4], and the builder holds the two scalar-subquery columns in that
         * same order. UDFLazyCompiler.column receives all of these so the indexes and columns line
         * up.
         */
        Column UDFCompileWithSubQuery(RowExpression predicate, Dataset<Row> dataset, DBManagerService manager) {
            // The dataset's column count is the first free input index, so subquery references
            // never collide with real columns.
            int subRowIndex = dataset.exprEnc().schema().size();
            List<Integer> subQueryIndexes = new ArrayList<>();
            // Raw builder. Columns are added in the same order their indexes are given out.
            ImmutableList.Builder subColumnsBuilder = ImmutableList.builder();
            RowExpression resPredicate = convertSubQuery(predicate, dataset, manager, subRowIndex, subQueryIndexes, subColumnsBuilder);
            return UDFLazyCompiler.column(UDFUtil.trans(resPredicate, dataset), subColumnsBuilder.build(), subQueryIndexes, dataset);
        }

        // Replaces sub-queries with input references to extra scalar-subquery columns appended after the dataset's own columns.
        private RowExpression convertSubQuery(RowExpression argument, Dataset<Row> dataset, DBManagerService manager, int subRowIndex, List<Integer> subQueryIndexes, ImmutableList.Builder subColumnsBuilder) {
            // A subquery plan is converted recursively with the same manager. Its result is
            // registered as a temp table under Temp_ plus a dash-free random UUID, and the name is
            // recorded in tempViews.
            if (argument instanceof SubQueryExpression) {
                Dataset<Row> temp = process(((SubQueryExpression) argument).getQuery(), manager);
                String tempName = "Temp_" + UUID.randomUUID().toString().replace("-", "");
                temp.registerTempTable(tempName);
                tempViews.add(tempName);
                // Each new index is the subquery count so far plus the base. With base 3, the
                // first subquery gets 3 and the second gets 4, because the list size is 1 before
                // the second add.
                subQueryIndexes.add(subQueryIndexes.size() + subRowIndex);
                Dataset<Row> subQuery = temp;
                // Wraps the subquery's logical plan as a scalar-subquery expression with a fresh
                // expression id and empty Seq arguments.
                Column subColumn = new Column(new ScalarSubquery(subQuery.logicalPlan(), JavaConverters.asScalaBuffer(ImmutableList.of()), NamedExpression.newExprId(), JavaConverters.asScalaBuffer(ImmutableList.of())));
                subColumnsBuilder.add(subColumn);
                // Returns a reference to the index just added, typed as the subquery expression's
                // own type.
                return new InputReferenceExpression(subQueryIndexes.get(subQueryIndexes.size() - 1), argument.getType());
            } else if (argument instanceof PolarsScalarFunction) {
                if (argument instanceof LambdaExpression) {
                    // A lambda's body is converted before its arguments. Subqueries in the body
                    // therefore get lower indexes than those in the arguments.
                    argument = ((LambdaExpression) argument).replaceBody(convertSubQuery(((LambdaExpression) argument).getBody(), dataset, manager, subRowIndex, subQueryIndexes, subColumnsBuilder));
                }
                List<RowExpression> childArguments = ((PolarsScalarFunction) argument).getArguments();
                ImmutableList.Builder builder = ImmutableList.builder();
                // Arguments are visited left to right, so indexes follow a depth-first,
                // left-to-right order through the expression.
                for (int i = 0; i < childArguments.size(); i++) {
                    builder.add(convertSubQuery(childArguments.get(i), dataset, manager, subRowIndex, subQueryIndexes, subColumnsBuilder));
                }
                return ((PolarsScalarFunction) argument).replaceArguments(builder.build());
            } else {
                // Any other expression, such as a constant or a variable reference, is returned
                // unchanged and is not searched further.
                return argument;
            }
        }

        @Override
        public Dataset<Row> visitProject(ProjectNode project, DBManagerService manager) {
            Dataset<Row> dataset = process(project.getSource(), manager);
            // Builds one column per assignment, in assignment order. That order becomes the output
            // column order.
            List<Column> cols = new ArrayList<>(project.getAssignments().size());
            for (int i = 0; i < project.getAssignments().size(); i++) {
                RowExpression expression = project.getAssignments().getExpression(i);
                String name = project.getAssignments().getOutputs().get(i).getName();
                // A bare variable reference becomes a direct column lookup by escaped name, so no
                // compiled expression is needed.
                if (expression instanceof VariableReferenceExpression) {
                    // Aliased to the output variable's name so parent nodes can look the column up
                    // by that name.
                    cols.add(dataset.col(EscapeUtil.getEscapeName(((VariableReferenceExpression) expression).getName())).alias(name));
                } else {
                    // Any other expression is compiled, with subquery support, against the source
                    // dataset.
                    cols.add(UDFCompileWithSubQuery(expression, dataset, manager).alias(name));
                }
            }
            // Only the assigned outputs survive; all source columns not listed are dropped.
            return dataset.select(list2Seq(cols));
        }

        @Override
        public Dataset<Row> visitLimit(LimitNode limit, DBManagerService manager) {
            Dataset<Row> dataset = process(limit.getSource(), manager);
            // Only a plain row limit is supported; any non-zero offset throws.
            if (limit.getOffset() != 0) {
                throw new UnsupportedOperationException();
            }
            return dataset.limit(limit.getLimit());
        }

        @Override
        public Dataset<Row> visitSort(SortNode sort, DBManagerService manager) {
            Dataset<Row> dataset = process(sort.getSource(), manager);
            // ParserUtils.transOrders turns the ordering schemas into sort columns resolved
            // against this dataset.
            return dataset.sort(ParserUtils.transOrders(dataset, sort.getOrderingSchemas()));
        }

        @Override
        public Dataset<Row> visitOutput(OutputNode output, DBManagerService manager) {
            Dataset<Row> dataset = process(output.getSource(), manager);
            List<Column> cols = new ArrayList<>(output.getOutputVariables().size());
            // Raw iterator, so each element is cast to VariableReferenceExpression.
            Iterator iterator = output.getOutputVariables().iterator();

            while (iterator.hasNext()) {
                VariableReferenceExpression variable = (VariableReferenceExpression) iterator.next();
                // Each output column is cast to the Spark type that TypeUtil.transDataType gives
                // for the variable's type, which fixes the types of the final schema.
                cols.add(dataset.col(EscapeUtil.getEscapeName(variable.getName())).cast(TypeUtil.transDataType(variable.getType())));
            }

            return dataset.select(list2Seq(cols));
        }

        /**
         * Groups the source by its keys and computes one aggregate per AggregateCall. Period
         * aggregations (year, quarter, month, week or day comparisons) additionally require a
         * datetime grouping key. For them, the date key is cast to timestamp, a windowed
         * previous-period value is added after grouping, and a final select produces either that
         * value or the rate of change.
         */
        @Override
        public Dataset<Row> visitAggregate(AggregateNode aggregate, DBManagerService manager) {
            Dataset<Row> dataset = process(aggregate.getSource(), manager);
            List<Column> groups = new ArrayList<>(aggregate.getGroupingKeys().size());
            List<String> partitionNames = new ArrayList<>(aggregate.getGroupingKeys().size());
            List<Column> aggs = new ArrayList<>(aggregate.getAggregations().size());
            List<String> aggNames = new ArrayList<>(aggregate.getAggregations().size());
            // Only the first datetime grouping key becomes the date column. dateCol records its
            // position among the keys and stays -1 while no such key has been seen.
            String dateName = null;
            int dateCol = -1;
            int col = 0;
            for (VariableReferenceExpression key : aggregate.getGroupingKeys()) {
                groups.add(dataset.col(EscapeUtil.getEscapeName(key.getName())));
                // Every key other than that first datetime key, including any later datetime keys,
                // becomes a partition key for the period windows.
                if (dateName == null && DataTypes.isDateTime(key.getType())) {
                    dateName = key.getName();
                    dateCol = col;
                } else {
                    partitionNames.add(key.getName());
                }
                col += 1;
            }
            // Aggregation outputs come after the grouping keys in getOutputVariables, so groupSize
            // is the offset to their names.
            int groupSize = groups.size();
            int aggCol = 0;
            List<AggregatePeriod> periods = new ArrayList<>();
            List<String> aliases = new ArrayList<>();
            for (AggregateCall aggCall : aggregate.getAggregations().values()) {
                // With two grouping keys, the first aggregation takes the name of output variable
                // 2, the second takes output variable 3, and so on.
                String alias = aggregate.getOutputVariables().get(groupSize + aggCol++).getName();
                // Each aggregation must have exactly one operand; any other count fails with the
                // size in the message.
                Preconditions.checkArgument(aggCall.getOperands().size() == 1, "error operand size: " + aggCall.getOperands().size());
                // The operand is compiled against the source dataset. The final aggregate column
                // gets the output-variable alias later, in addAggFunc.
                Column summaryCol = UDFLazyCompiler.column(UDFUtil.trans(aggCall.getOperands().get(0), dataset), dataset).alias(aggCall.getAlias());
                // With no filter, the condition is literal true, so every row contributes.
                Column retainCondition = functions.lit(true);
                Optional<RowExpression> optional = aggCall.getFilter();
                if (optional.isPresent()) {
                    // The optional filter is compiled without subquery handling and becomes the
                    // per-aggregation retain condition.
                    retainCondition = UDFLazyCompiler.column(optional.get(), dataset);
                }
                addAggFunc(summaryCol, retainCondition, aggCall, alias, aggs);
                aggNames.add(alias);
                // Period aggregations are recorded in order, so periods and aliases stay
                // index-aligned.
                if (!aggCall.getPeriod().isNone()) {
                    periods.add(aggCall.getPeriod());
                    aliases.add(alias);
                    // Done only for the first period aggregation. The date grouping column is
                    // replaced by its timestamp cast, aliased back to the original name, so the
                    // interval-based range windows can order on it.
                    if (periods.size() == 1) {
                        groups.remove(dateCol);
                        groups.add(dateCol, dataset.col(EscapeUtil.getEscapeName(dateName)).cast("timestamp").alias(dateName));
                    }
                }
            }
            // Three branches because Spark's agg takes one Column plus a Seq of the rest.
            if (aggs.size() == 0) {
                // When there are no aggregations, the no-argument grouped sum() is used, which
                // Spark applies to the numeric columns of each group.
                dataset = dataset.groupBy(list2Seq(groups)).sum();
            } else if (aggs.size() == 1) {
                dataset = dataset.groupBy(list2Seq(groups)).agg(aggs.get(0));
            } else {
                dataset = dataset.groupBy(list2Seq(groups)).agg(aggs.get(0), list2Seq(aggs.subList(1, aggs.size())));
            }
            if (!periods.isEmpty()) {
                // Keeps every grouped column and appends one window column per period aggregation,
                // named PERIOD_PREFIX plus the alias, holding the previous period's value.
                dataset = dataset.selectExpr(strLst2Seq(genPeriodExprs(partitionNames, dateName, periods, aliases)));
                List<Column> selectCols = new ArrayList<>();
                // Partition keys are added first, in order. The date column is then inserted at
                // its original key position to restore the grouping-key order. For example, keys
                // (region, date, product) give partitions [region, product] and dateCol 1, which
                // selects region, date, product.
                for (String name : partitionNames) {
                    selectCols.add(dataset.col(EscapeUtil.getEscapeName(name)));
                }
                selectCols.add(dateCol, dataset.col(EscapeUtil.getEscapeName(dateName)));
                int periodCol = 0;
                // Walks the aggregation names while periodCol steps through aliases. Both were
                // filled in aggregation order, so each period alias is met exactly where it
                // occurs.
                for (String aggName : aggNames) {
                    if (periodCol < aliases.size() && aggName.equals(aliases.get(periodCol))) {
                        String name = aliases.get(periodCol);
                        // Rate case: nulls on either side become 0 and the result is (current -
                        // previous) / previous. For example, current 120 and previous 100 give
                        // 0.2. A missing previous value becomes a zero divisor.
                        if (periods.get(periodCol).isRate()) {
                            Column pre = functions.when(functions.isnull(dataset.col(EscapeUtil.getEscapeName(PERIOD_PREFIX + name))), 0).otherwise(dataset.col(EscapeUtil.getEscapeName(PERIOD_PREFIX + name)));
                            Column curr = functions.when(functions.isnull(dataset.col(EscapeUtil.getEscapeName(name))), 0).otherwise(dataset.col(EscapeUtil.getEscapeName(name)));
                            // AggregateUDFs.filterPeriod receives the period, the date column and
                            // the computed rate, and the result keeps the aggregation's alias.
                            selectCols.add(AggregateUDFs.filterPeriod(periods.get(periodCol), dataset.col(EscapeUtil.getEscapeName(dateName)), curr.minus(pre).divide(pre)).alias(name));
                        } else {
                            // Value case: the previous-period value itself is passed to
                            // filterPeriod under the aggregation's alias.
                            selectCols.add(AggregateUDFs.filterPeriod(periods.get(periodCol), dataset.col(EscapeUtil.getEscapeName(dateName)), dataset.col(EscapeUtil.getEscapeName(PERIOD_PREFIX + name))).alias(name));
                        }
                        periodCol++;
                    } else {
                        // Non-period aggregations are taken as grouped.
                        selectCols.add(dataset.col(EscapeUtil.getEscapeName(aggName)));
                    }
                }
                // Only the listed columns are selected, so the PERIOD_PREFIX helper columns are
                // dropped here.
                dataset = dataset.select(list2Seq(selectCols));
            }
            return dataset;
        }

        /**
         * Adds one aliased Spark aggregate for the call's kind. Each aggregate wraps its operand
         * in when(retain, operand), so rows that fail the filter become null for that aggregate
         * only. Because Spark aggregates skip nulls, one call's filter never removes rows from
         * another call. COUNT, for instance, counts only rows that pass the filter and have a
         * non-null operand.
         */
        private void addAggFunc(Column summaryCol, Column retainCondition, AggregateCall aggCall, String alias, List<Column> aggs) {
            switch (aggCall.getSignature().getAggregation()) {
                case SUM:
                    aggs.add(functions.sum(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case AVG:
                    aggs.add(functions.avg(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case MAX:
                    aggs.add(functions.max(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case MIN:
                    aggs.add(functions.min(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case COUNT:
                    aggs.add(functions.count(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case FIRST:
                    aggs.add(functions.first(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                // Standard deviation and variance use Spark's population forms, not the sample
                // forms.
                case STANDARD_DEVIATION:
                    aggs.add(functions.stddev_pop(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case VARIANCE:
                    aggs.add(functions.var_pop(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case DISTINCT_COUNT:
                    // Counts distinct non-null values among rows that pass the filter.
                    aggs.add(functions.countDistinct(functions.when(retainCondition, summaryCol)).alias(alias));
                    break;
                case STRING_DISTINCT_APPEND:
                    // Distinct values are gathered with collect_set, then AggregateUDFs.flat2str
                    // turns the set into a string.
                    aggs.add(AggregateUDFs.flat2str(functions.collect_set(functions.when(retainCondition, summaryCol))).alias(alias));
                    break;
                case SUM_SQUARE:
                    // sumSquare also receives the operand's planner type.
                    aggs.add(AggregateUDFs.sumSquare(functions.when(retainCondition, summaryCol), aggCall.getOperands().get(0).getType()).alias(alias));
                    break;
                case MEDIAN:
                    // Builds Catalyst's Percentile at 0.5 as an aggregate expression, giving an
                    // exact median with interpolation. For example, values 1, 2, 3, 4 give 2.5.
                    aggs.add(new Column(new Percentile(
                            functions.when(retainCondition, summaryCol).expr(),
                            Literal.create(0.5, org.apache.spark.sql.types.DataTypes.DoubleType))
                            .toAggregateExpression()).alias(alias));
                    break;
                default:
                    // Any other aggregation kind throws, naming the aggregation.
                    throw new UnsupportedOperationException(aggCall.getSignature().getAggregation().getName());
            }
        }

        // Builds window expressions that fetch each aggregate's value from the previous period.
        private List<String> genPeriodExprs(List<String> partitionNames, String dateName, List<AggregatePeriod> periods, List<String> aliases) {
            List<String> exprs = new ArrayList<>();
            // Keeps all columns of the grouped dataset ahead of the new window columns.
            exprs.add("*");
            String overSql;
            // Ordering is on the date column, which visitAggregate has already cast to timestamp,
            // so that interval bounds are valid.
            String orderSql = "order by " + EscapeUtil.getEscapeName(dateName);
            if (!partitionNames.isEmpty()) {
                StringBuilder partitionSqlBuilder = new StringBuilder();
                partitionSqlBuilder.append("partition by ");
                partitionNames.forEach(name -> {
                    partitionSqlBuilder.append(EscapeUtil.getEscapeName(name)).append(", ");
                });
                // Drops the trailing ", " left by the loop. For keys region and product this gives
                // "partition by" followed by the two escaped names separated by a comma.
                String partitionSql = partitionSqlBuilder.substring(0, partitionSqlBuilder.length() - 2);
                overSql = partitionSql + " " + orderSql;
            } else {
                overSql = orderSql;
            }
            for (int i = 0; i < periods.size(); i++) {
                // first() over a frame that holds only rows at exactly one period earlier picks
                // the previous-period value. When no such row exists in the partition, the result
                // is null.
                String funcSql = "first(" + EscapeUtil.getEscapeName(aliases.get(i)) + ")";
                exprs.add(genPeriodExpr(funcSql, overSql, genRangeSql(periods.get(i)), EscapeUtil.getEscapeName(PERIOD_PREFIX + aliases.get(i))));
            }
            return exprs;
        }

        /**
         * Both bounds use the same offset: "N preceding" and "-N following" both mean current
         * minus N. The frame therefore holds only rows whose date is exactly one period earlier.
         * In the monthly case, a row dated the first of a month sees only the row dated the first
         * of the previous month.
         */
        private String genRangeSql(AggregatePeriod period) {
            switch (period) {
                case YOY_VALUE:
                case YOY_RATE:
                    return "range between interval 1 year preceding and interval -1 year following";
                case QOQ_VALUE:
                case QOQ_RATE:
                    // A quarter is expressed as three months.
                    return "range between interval 3 month preceding and interval -3 month following";
                case MOM_VALUE:
                case MOM_RATE:
                    return "range between interval 1 month preceding and interval -1 month following";
                case WOW_VALUE:
                case WOW_RATE:
                    return "range between interval 1 week preceding and interval -1 week following";
                case DOD_VALUE:
                case DOD_RATE:
                    return "range between interval 1 day preceding and interval -1 day following";
                default:
                    // Any other period value throws with its name.
                    throw new UnsupportedOperationException(period.name());
            }
        }

        private String genPeriodExpr(String funcSql, String overSql, String rangeSql, String alias) {
            // Produces, for example, first(x) over(partition by p order by d range between ...) as
            // the prefixed helper name.
            return funcSql + " over(" + overSql + " " + rangeSql + ") as " + alias;
        }

        @Override
        public Dataset<Row> visitWindowBI(WindowBINode window, DBManagerService manager) {
            // Each function call adds one column named by its map key. The calls are applied one
            // after another to the growing dataset, all sharing the same partition columns.
            Dataset<Row> dataset = process(window.getSource(), manager);
            List<VariableReferenceExpression> groupKeys = window.getGroupingKeys();
            List<Column> cols = new ArrayList<>(groupKeys.size());
            for (VariableReferenceExpression key : groupKeys) {
                cols.add(dataset.col(EscapeUtil.getEscapeName(key.getName())));
            }
            // Maps variables to their positions in the window's output variables so an argument
            // can be resolved to a column.
            VariableToChannelTranslator translator = new VariableToChannelTranslator(window.getOutputVariables());
            for (Map.Entry<VariableReferenceExpression, WindowBIFunctionCall> entry : window.getFunctionCalls().entrySet()) {
                VariableReferenceExpression targetColumn = null;
                // The target column is the output variable that the first argument refers to. If
                // there are no arguments, or the first one is not a plain input reference, the
                // target stays null.
                if (!entry.getValue().getArgs().isEmpty()) {
                    RowExpression expression = translator.process(entry.getValue().getArgs().get(0));
                    if (expression instanceof InputReferenceExpression) {
                        InputReferenceExpression input = (InputReferenceExpression) expression;
                        targetColumn = window.getOutputVariables().get(input.getField());
                    }
                }
                dataset = processWindowBIFunction(dataset, cols, window.getSortSchemas(), targetColumn, entry.getKey(), entry.getValue());
            }
            return dataset;
        }

        /**
         * Adds one window-function column for a single call. A random-named monotonically
         * increasing id is added first, and every branch ends by sorting on it, so rows leave in
         * their pre-window order. A second helper column, filter_ plus that id name, holds the
         * target value or null (for the rank branches, a boolean) according to the retain
         * condition. Both helper columns remain in the result; later selects by name decide what
         * is output.
         */
        private Dataset<Row> processWindowBIFunction(Dataset<Row> dataset, List<Column> cols, List<SortSchema> sortSchemas, VariableReferenceExpression targetColumn, VariableReferenceExpression newColumn, WindowBIFunctionCall functionCall) {
            WindowBIFunction function = functionCall.getSignature().getWindowBIFunction();
            String indexColName = UUID.randomUUID().toString().replace("-", "");
            // The generated ids are unique and increasing but not consecutive, so they serve only
            // for ordering.
            dataset = dataset.withColumn(indexColName, functions.monotonically_increasing_id());
            String filteredTargetColumnName = "filter_" + indexColName;
            Column retainCondition = functions.lit(true);
            Optional<RowExpression> optional = functionCall.getFilter();
            if (optional.isPresent()) {
                // The filter is compiled against the dataset that already has the index column.
                retainCondition = UDFLazyCompiler.column(optional.get(), dataset);
            }
            switch (function) {
                case NTH: {
                    // n comes from the second argument, which must be a numeric constant.
                    int nth = ((Number)((ConstantExpression)functionCall.getArgs().get(1)).getValue()).intValue();
                    // Ordering by a constant makes every row a peer, so the default frame covers
                    // the whole partition. Each row receives the nth kept value in Spark's row
                    // order, with nulls skipped.
                    return dataset
                            .withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(),
                                    functions.nth_value(functions.col(filteredTargetColumnName), nth, true).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.lit(true))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                }
                // No ordering, so the frame is the whole partition and every row receives the
                // partition total of its kept values.
                case SUM:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.sum(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Running sum in index order from the partition start to the current row. For
                // values 5, filtered, 3, the rows receive 5, 5 and 8.
                case CUMULATIVE_SUM:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.sum(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Whole-partition average; filtered rows are null and do not count toward the
                // divisor.
                case AVG:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.avg(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Running average in index order, over the kept values up to the current row.
                case CUMULATIVE_AVG:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.avg(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case MIN:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.min(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case CUMULATIVE_MIN:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.min(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Non-cumulative variants share one value per partition; cumulative variants grow
                // row by row in index order.
                case MAX:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.max(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case CUMULATIVE_MAX:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.max(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Counts only non-null kept values, whole partition.
                case COUNT:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.count(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Running count of non-null kept values in index order.
                case CUMULATIVE_COUNT:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.count(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Distinct counting is the size of collect_set over the window. collect_set skips
                // nulls, so filtered rows are not counted.
                case DISTINCT_COUNT:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.size(functions.collect_set(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Running distinct count, taking the set size over rows from the partition start
                // to the current row.
                case CUMULATIVE_DISTINCT_COUNT:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.size(functions.collect_set(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow()))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Collects the kept values, sorts them, and stores the sorted array back in the
                // filter column. The median is then read from that array. collect_list skips
                // nulls, so filtered rows are left out.
                case MEDIAN:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(filteredTargetColumnName, functions.sort_array(functions.collect_list(filteredTargetColumnName).over(Window.partitionBy(list2Seq(cols)))))
                            .withColumn(newColumn.getName(), functions.expr(calculateMedianFromList(filteredTargetColumnName)))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Both FIRST and LAST skip nulls over an unordered whole-partition window, so
                // which value they return depends on Spark's row order within the partition.
                case FIRST:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.first(functions.col(filteredTargetColumnName), true).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case LAST:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.last(functions.col(filteredTargetColumnName), true).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                // Variance and standard deviation use the population forms; only VARIANCE has a
                // cumulative variant here.
                case VARIANCE:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.var_pop(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case CUMULATIVE_VARIANCE:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.var_pop(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols)).orderBy(functions.col(indexColName)).rowsBetween(Window.unboundedPreceding(), Window.currentRow())))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case STANDARD_DEVIATION:
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.stddev_pop(functions.col(filteredTargetColumnName)).over(Window.partitionBy(list2Seq(cols))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case STRING_DISTINCT_APPEND:
                    // The separator defaults to "/". A string constant as second argument
                    // overrides it; any exception while reading it, such as a missing argument or
                    // a different type, keeps the default.
                    String split = "/";
                    try {
                        ConstantExpression expression = (ConstantExpression) functionCall.getArgs().get(1);
                        split = (String) expression.getValue();
                    } catch (Exception e) {
                    }
                    return dataset.withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.col(targetColumn.getName())))
                            .withColumn(newColumn.getName(), functions.concat_ws(split, functions.collect_set(filteredTargetColumnName).over(Window.partitionBy(list2Seq(cols)))))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                case RANK: {
                    // Only the first sort schema is used, and its order decides the null
                    // placement.
                    SortOrder convert = sortSchemas.get(0).getOrder();
                    String sortColumn = sortSchemas.get(0).getName();
                    Column targetCol;
                    switch (convert) {
                        case ASC_NULLS_FIRST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).asc_nulls_first();
                            break;
                        case ASC_NULLS_LAST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).asc_nulls_last();
                            break;
                        case DESC_NULLS_FIRST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).desc_nulls_first();
                            break;
                        case DESC_NULLS_LAST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).desc_nulls_last();
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    // Rank is computed over all rows of the partition, including filtered ones.
                    Column rank = functions.rank().over(Window.partitionBy(list2Seq(cols)).orderBy(targetCol));
                    // Filtered rows receive a null rank but still take up positions. For ascending
                    // values 10, 20, 30 with 20 filtered, the ranks are 1, null, 3.
                    return dataset
                            .withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.lit(true)).otherwise(false))
                            .withColumn(newColumn.getName(), functions.when(functions.col(filteredTargetColumnName).equalTo(true), rank))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                }
                case RANK_LIMIT: {
                    SortOrder convert = sortSchemas.get(0).getOrder();
                    String sortColumn = sortSchemas.get(0).getName();

                    Column targetCol;
                    switch (convert) {
                        case ASC_NULLS_FIRST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).asc_nulls_first();
                            break;
                        case ASC_NULLS_LAST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).asc_nulls_last();
                            break;
                        case DESC_NULLS_FIRST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).desc_nulls_first();
                            break;
                        case DESC_NULLS_LAST:
                            targetCol = dataset.col(EscapeUtil.getEscapeName(sortColumn)).desc_nulls_last();
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    // The limit comes from the first argument, which must be an Integer constant.
                    ConstantExpression input = (ConstantExpression) functionCall.getArgs().get(0);
                    int topN = (Integer) input.getValue();
                    Column rank = functions.rank().over(Window.partitionBy(list2Seq(cols)).orderBy(targetCol));
                    return dataset
                            .withColumn(filteredTargetColumnName, functions.when(retainCondition, functions.lit(true)).otherwise(false))
                            .withColumn(newColumn.getName(), functions.when(functions.col(filteredTargetColumnName).equalTo(true), functions.when(rank.leq(topN), rank)))
                            .sort(dataset.col(EscapeUtil.getEscapeName(indexColName)).asc());
                }
                default:
                    // Any other window function throws with its name.
                    throw new UnsupportedOperationException(function.getName());
            }
        }

        /**
         * Builds a Spark SQL expression that averages the two middle elements of a sorted array
         * using 0-based subscripts. For [1, 3, 4, 9] the indexes are 1 and 2, giving (3 + 4) / 2 =
         * 3.5. For [1, 3, 4] both indexes are 1, giving 3.
         */
        private String calculateMedianFromList(String listColumnName) {
            return "(" + listColumnName + "[floor((size(" + listColumnName + ")-1)/2)] + " + listColumnName + "[floor((size(" + listColumnName + "))/2)]) / 2";
        }

        @Override
        public Dataset<Row> visitWindow(WindowNode window, DBManagerService context) {
            // Every WindowNode is rejected; window logic is converted only through WindowBINode.
            throw new UnsupportedOperationException("WindowNode 不支持转为 Spark");
        }

        @Override
        public Dataset<Row> visitUnion(UnionNode union, DBManagerService manager) {
            // Every source is converted before any union takes place.
            Dataset<Row>[] datasets = union.getSources().stream().map(source -> process(source, manager)).toArray(Dataset[]::new);
            if (datasets.length == 1) {
                return datasets[0];
            }
            if (datasets.length > 1) {
                for (int i = 1; i < datasets.length; i++) {
                    // Folds the sources left to right with unionAll, which matches columns by
                    // position, not by name.
                    datasets[0] = datasets[0].unionAll(datasets[i]);
                }
                return datasets[0];
            }
            // A union with no sources throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitJoin(JoinNode join, DBManagerService manager) {
            Dataset<Row> left = process(join.getLeft(), manager);
            Dataset<Row> right = process(join.getRight(), manager);
            Column column = null;
            if (!join.getConditions().isEmpty()) {
                // Equality clauses are combined with AND, each comparing a left column to a right
                // column by escaped name.
                for (JoinNode.EqualJoinClause condition : join.getConditions()) {
                    if (column == null) {
                        column = left.col(EscapeUtil.getEscapeName(condition.getLeft().getName())).equalTo(right.col(EscapeUtil.getEscapeName(condition.getRight().getName())));
                    } else {
                        column = column.and(left.col(EscapeUtil.getEscapeName(condition.getLeft().getName())).equalTo(right.col(EscapeUtil.getEscapeName(condition.getRight().getName()))));
                    }
                }
            } else if (join.getFilter().isPresent()) {
                // The join filter is used only when there are no equality clauses. It is compiled
                // against both datasets.
                column = UDFLazyCompiler.column(join.getFilter().get(), left, right);
            } else {
                column = null;
            }
            String joinType;
            // Maps the planner join type to Spark's join-type string; any other type throws.
            switch (join.getJoinType()) {
                case INNER:
                    joinType = "inner";
                    break;
                case LEFT:
                    joinType = "left";
                    break;
                case RIGHT:
                    joinType = "right";
                    break;
                case FULL:
                    joinType = "full";
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            if (column != null) {
                return left.join(right, column, joinType);
            } else {
                // Without a condition, the two-argument join with no join type is used.
                return left.join(right);
            }
        }

        @Override
        public Dataset<Row> visitUnnest(UnnestNode unnest, DBManagerService manager) {
            // Exactly one unnest column is allowed, and ordinality is not.
            Preconditions.checkArgument(unnest.getUnnestCols().size() == 1, "only support one unnest");
            Preconditions.checkArgument(!unnest.getOrdinality().isPresent());
            Dataset<Row> dataset = process(unnest.getSource(), manager);
            List<Column> columns = new ArrayList<>();
            for (VariableReferenceExpression col : unnest.getReplicateCols()) {
                columns.add(dataset.col(col.getName()));
            }
            String unnestName = unnest.getUnnestCols().get(0).getName();
            // The replicate columns are kept and the array column is exploded under its own name.
            // explode produces no rows for null or empty arrays.
            columns.add(functions.explode(dataset.col(unnestName)).alias(unnestName));
            return dataset.select(list2Seq(columns));
        }

        @Override
        public Dataset<Row> visitTopN(TopNNode topNNode, DBManagerService manager) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitDataSource(DataSourceNode dataSourceNode, DBManagerService manager) {
            DataSource dataSource = dataSourceNode.getDataSource();
            // Each supported source type returns directly; anything not matched falls through to
            // the throw at the end.
            if (dataSource instanceof PolarsTableSource) {
                PolarsTableSource polarsTableSource = (PolarsTableSource) dataSource;
                // Reads through the Polars table data source, identified by class name. Table,
                // space and schema names are passed as options, along with the visitor's
                // transaction id, task name and resource name.
                return session.read().format(com.lorbenex.polars.spark.source.PolarsTableSource.class.getName())
                        .option(PolarsOptions.Options.TableName.name(), polarsTableSource.tableName())
                        .option(PolarsOptions.Options.TableSpace.name(), polarsTableSource.tableSpace())
                        .option(PolarsOptions.Options.TxnId.name(), txnId)
                        .option(PolarsOptions.Options.TaskName.name(), taskName)
                        .option(PolarsOptions.Options.ResourceName.name(), resourceName)
                        .option(PolarsOptions.Options.SchemaName.name(), polarsTableSource.schemaName())
                        .load();
            }
            if (dataSource instanceof IteratorDataSource) {
                if (needSubQuery) {
                    // Builds local rows from the source's block iterator and this visitor's
                    // context, using the schema converted from the source outputs.
                    return session.createDataFrame(DataFrameProvider.createRowListByMemData(dataSource.createBlockIterator(null), context),
                            TypeUtil.covert2Schema(dataSource.getOutputs()));
                } else {
                    // Registers a handler for the iterator under the source's key. The same key is
                    // then passed to PolarsIteratorSource together with the schema as a string.
                    BlockHandlerResourceMap.register(((IteratorDataSource) dataSource).getKey(), new BaseHandler(dataSource.createBlockIterator(null), new FakeContext()));
                    return session.read().format(PolarsIteratorSource.class.getName())
                            .option(PolarsOptions.Options.IteratorKey.name(), ((IteratorDataSource) dataSource).getKey())
                            .option(PolarsOptions.Options.Schema.name(), TypeUtil.transSchema2Str(TypeUtil.covert2Schema(dataSource.getOutputs())))
                            .load();
                }
            }
            if (dataSource instanceof ValuesDataSource) {
                // In-memory values are turned into rows with the schema taken from the declared
                // outputs.
                return session.createDataFrame(DataFrameProvider.createRowListByMemData(((ValuesDataSource) dataSource).getValues(), dataSource.getOutputs()), TypeUtil.covert2Schema(dataSource.getOutputs()));
            }
            if (dataSource instanceof CommonTableExpressionDataSource) {
                CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
                // When the name is already in tempViews, the temp table is read by SQL instead of
                // converting the common table expression plan again.
                if (tempViews.contains(cte.getName())) {
                    return session.sql("select * from " + cte.getName());
                }
                // On first use, the common table expression plan is converted and registered as a
                // temp table under its own name. Because tempViews may be the caller's set, that
                // name stays marked as registered for later conversions sharing the set.
                Dataset<Row> temp = process(cte.getNode(), manager);
                temp.registerTempTable(cte.getName());
                tempViews.add(cte.getName());
                return temp;
            }
            if (dataSource instanceof EmptyDataSource) {
                // The empty source is built from a SkipDataSourceOperator over the declared
                // outputs, with the same schema conversion as the other local sources.
                return session.createDataFrame(DataFrameProvider.createRowListByMemData(new SkipDataSourceOperator(dataSource.getOutputs()), context),
                        TypeUtil.covert2Schema(dataSource.getOutputs()));
            }
            // Any other data source type throws, naming its class.
            throw new UnsupportedOperationException(dataSource.getClass().getName());
        }

        @Override
        public Dataset<Row> visitDestination(DestinationNode destinationNode, DBManagerService manager) {
            // Delegates to DestinationSparkStrategy and passes this visitor, so the strategy can
            // convert subtrees with the same state.
            return new DestinationSparkStrategy().process(destinationNode, manager, this);
        }

        @Override
        public Dataset<Row> visitStatisticsWrite(StatisticWriterNode statisticWriter, DBManagerService context) {
            // Statistics writing has no Spark form here and throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitCache(CacheNode cacheNode, DBManagerService manager) {
            // Cache nodes are rejected.
            throw new UnsupportedOperationException();
        }

        @Override
        public Dataset<Row> visitRowRestrict(RowRestrictNode rowRestrictNode, DBManagerService context) {
            // Row restriction nodes are rejected.
            throw new UnsupportedOperationException();
        }
    }
}
