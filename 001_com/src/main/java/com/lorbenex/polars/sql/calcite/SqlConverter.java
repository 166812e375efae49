/*
 * Turns a parsed SQL statement into the engine's plan in fixed steps. Calcite first validates it
 * and converts it to relational algebra, then sub-queries are rewritten and decorrelated, and
 * rule-based pushdown and merging optionally follow. The nested Converter then walks the tree
 * recursively and builds engine nodes on one plan builder; each converted operator leaves its
 * output variables on top, where the parent reads them through builder.fields() to resolve
 * Calcite's positional input references. Calcite expressions and literals become
 * formula-translator calls and constants. An INSERT takes a separate path that ends in a
 * destination node.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.bi.formula.AbsFunctionTranslator;
import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregatePeriod;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.ISNULL;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.calcite.plan.RelOptCluster;
import org.apache.calcite.plan.RelOptUtil;
import org.apache.calcite.plan.hep.HepPlanner;
import org.apache.calcite.plan.hep.HepProgram;
import org.apache.calcite.plan.hep.HepProgramBuilder;
import org.apache.calcite.prepare.Prepare;
import org.apache.calcite.rel.RelFieldCollation;
import org.apache.calcite.rel.RelNode;
import org.apache.calcite.rel.RelRoot;
import org.apache.calcite.rel.core.Aggregate;
import org.apache.calcite.rel.core.AggregateCall;
import org.apache.calcite.rel.core.Filter;
import org.apache.calcite.rel.core.Join;
import org.apache.calcite.rel.core.JoinRelType;
import org.apache.calcite.rel.core.Project;
import org.apache.calcite.rel.core.RelFactories;
import org.apache.calcite.rel.core.Sort;
import org.apache.calcite.rel.core.TableModify;
import org.apache.calcite.rel.core.TableScan;
import org.apache.calcite.rel.core.Union;
import org.apache.calcite.rel.core.Values;
import org.apache.calcite.rel.metadata.DefaultRelMetadataProvider;
import org.apache.calcite.rel.metadata.ProxyingMetadataHandlerProvider;
import org.apache.calcite.rel.metadata.RelMetadataQuery;
import org.apache.calcite.rel.rules.CoreRules;
import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeField;
import org.apache.calcite.rex.RexBuilder;
import org.apache.calcite.rex.RexCall;
import org.apache.calcite.rex.RexInputRef;
import org.apache.calcite.rex.RexLiteral;
import org.apache.calcite.rex.RexNode;
import org.apache.calcite.rex.RexUtil;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.type.SqlTypeName;
import org.apache.calcite.sql.validate.SqlValidator;
import org.apache.calcite.sql.validate.SqlValidatorUtil;
import org.apache.calcite.sql2rel.RelDecorrelator;
import org.apache.calcite.sql2rel.SqlToRelConverter;
import org.apache.calcite.sql2rel.StandardConvertletTable;
import org.apache.calcite.util.DateString;
import org.apache.calcite.util.ImmutableBitSet;
import org.apache.calcite.util.NlsString;
import org.apache.calcite.util.Pair;
import org.apache.calcite.util.TimeString;
import org.apache.calcite.util.TimestampString;

/**
 * Translates a parsed SQL statement into the engine's plan. The statement is validated and turned
 * into Calcite's relational algebra, sub-queries are rewritten into joins, and each relational
 * operator is then rebuilt with the plan builder: table scans, values, filters, projections,
 * aggregations, sorts with limits, joins, unions and inserts. Row expressions are built with the
 * formula translator, so SQL operators become the engine's functions.
 */
public class SqlConverter {

    /**
     * Validates and translates one statement. The result is an output node over the query, or a
     * destination node for an INSERT. With optimize, filters are pushed down and projections
     * merged before the plan is built.
     */
    public static PlanNode parser(SqlNode sqlNode, SqlValidator validator, SqlParser.Config config, boolean optimize) {
        // root.project() adds a projection only when the root's field list differs from its
        // relational node's, so the tree outputs exactly the statement's visible columns.
        RelRoot root = toRel(sqlNode, validator);
        RelNode rel = root.project();
        // The sub-query rewrite runs whether or not optimize is set, because convert has no case
        // for correlate operators and can only rebuild the plain joins and aggregates the
        // decorrelator leaves.
        rel = removeSubQueries(rel);
        if (optimize) {
            rel = optimize(rel);
        }
        Converter converter = new Converter(rel.getCluster().getRexBuilder());
        // An INSERT returns its destination node here; the output-name handling below applies only
        // to queries.
        if (rel instanceof TableModify) {
            return converter.insert((TableModify) rel);
        }
        converter.convert(rel);
        List<String> names = new ArrayList<>();
        // root.fields pairs each output position with the statement's column name, such as the
        // alias total in SELECT sum(x) AS total.
        for (Pair<Integer, String> field : root.fields) {
            names.add(field.right);
        }
        // When the counts differ, the row type's own names are used so that rename never indexes
        // past the end of the list.
        if (names.size() != rel.getRowType().getFieldCount()) {
            names = rel.getRowType().getFieldNames();
        }
        // uniquify gives duplicate names distinct values, as for SELECT a, a. With a
        // case-insensitive parser, names that differ only by case also count as duplicates.
        converter.rename(SqlValidatorUtil.uniquify(names, config.caseSensitive()));
        return converter.builder.build();
    }

    private static RelRoot toRel(SqlNode sqlNode, SqlValidator validator) {
        // The validator's type factory is reused so that validated types and the types of
        // converted expressions come from the same factory.
        RexBuilder rexBuilder = new RexBuilder(validator.getTypeFactory());
        // The program has no rules; this planner only hosts the cluster, and no rewriting happens
        // during conversion.
        HepPlanner planner = new HepPlanner(HepProgram.builder().build());
        RelOptCluster cluster = RelOptCluster.create(planner, rexBuilder);
        // Metadata is read through reflective handlers rather than handlers compiled at run time.
        cluster.setMetadataQuerySupplier(() -> new RelMetadataQuery(new ProxyingMetadataHandlerProvider(DefaultRelMetadataProvider.INSTANCE)));
        Prepare.CatalogReader catalogReader = validator.getCatalogReader().unwrap(Prepare.CatalogReader.class);
        // The view expander throws, so any statement that references a view fails conversion with
        // this message. withExpand(false) keeps sub-queries as expressions in the tree, and
        // removeSubQueries rewrites them afterwards.
        SqlToRelConverter converter = new SqlToRelConverter((rowType, queryString, schemaPath, viewPath) -> {
            throw new UnsupportedOperationException("views are not supported: " + queryString);
        }, validator, catalogReader, cluster, StandardConvertletTable.INSTANCE,
                SqlToRelConverter.config().withExpand(false));
        // needsValidation true validates the node during conversion; top true marks it as the
        // outermost query, so Calcite keeps a top-level ORDER BY.
        return converter.convertQuery(sqlNode, true, true);
    }

    /**
     * Sub-queries in filters, projections and join conditions become correlated joins, which are
     * then decorrelated into plain joins and aggregations.
     */
    private static RelNode removeSubQueries(RelNode rel) {
        // Only sub-queries inside filters, projections and join conditions are covered by these
        // three rules.
        HepProgram program = new HepProgramBuilder()
                .addRuleInstance(CoreRules.FILTER_SUB_QUERY_TO_CORRELATE)
                .addRuleInstance(CoreRules.PROJECT_SUB_QUERY_TO_CORRELATE)
                .addRuleInstance(CoreRules.JOIN_SUB_QUERY_TO_CORRELATE)
                .build();
        HepPlanner planner = new HepPlanner(program);
        planner.setRoot(rel);
        // findBestExp applies each rule until it no longer matches and returns the rewritten tree.
        RelNode removed = planner.findBestExp();
        // The decorrelator builds new joins and aggregates through a relational builder on the
        // same cluster as the tree.
        return RelDecorrelator.decorrelateQuery(removed, RelFactories.LOGICAL_BUILDER.create(removed.getCluster(), null));
    }

    private static RelNode optimize(RelNode rel) {
        // Filters are pushed into and below joins and projections, then adjacent filters and
        // projections are merged, identity projections removed and projections folded into
        // aggregates. A Hep program built this way runs each rule in listed order until it stops
        // matching, so reordering the list can change the result.
        HepProgram program = new HepProgramBuilder()
                .addRuleInstance(CoreRules.FILTER_INTO_JOIN)
                .addRuleInstance(CoreRules.JOIN_CONDITION_PUSH)
                .addRuleInstance(CoreRules.FILTER_PROJECT_TRANSPOSE)
                .addRuleInstance(CoreRules.FILTER_MERGE)
                .addRuleInstance(CoreRules.PROJECT_MERGE)
                .addRuleInstance(CoreRules.PROJECT_REMOVE)
                .addRuleInstance(CoreRules.AGGREGATE_PROJECT_MERGE)
                .build();
        HepPlanner planner = new HepPlanner(program);
        planner.setRoot(rel);
        return planner.findBestExp();
    }

    /**
     * Rebuilds relational operators bottom-up on one plan builder. After converting an operator,
     * the top of the builder's stack outputs one variable per field of the operator's row type, in
     * the same order and under the same names.
     */
    private static final class Converter {
        /**
         * One builder serves the whole statement. Every convert call adds nodes to it, and the
         * parent operator consumes whatever the child left on top.
         */
        private final PlanNodeBuilder builder = new PlanNodeBuilder();
        /**
         * Used to expand SEARCH calls and to combine leftover join conditions into one
         * conjunction.
         */
        private final RexBuilder rexBuilder;
        /**
         * SQL functions whose formula goes by another name.
         */
        private static final Map<String, String> SQL_TO_FORMULA = ImmutableMap.<String, String>builder()
                .put("||", "concatenate")
                .put("char_length", "len")
                .put("character_length", "len")
                .put("position", "find")
                .put("ceil", "ceiling")
                .build();

        /**
         * Every engine expression that does not come from a plain variable, a constant or ISNULL
         * is made through this translator.
         */
        private final AbsFunctionTranslator translator = BIFormulaDriver.DRIVER.getTranslator();

        private Converter(RexBuilder rexBuilder) {
            this.rexBuilder = rexBuilder;
        }

        /**
         * Dispatches on the operator class. Each case converts its own inputs first, so the
         * recursion reaches the leaves before any node is added. Operators not listed, such as
         * Minus, Intersect, window operators or a nested TableModify, throw here.
         */
        private void convert(RelNode rel) {
            if (rel instanceof TableScan) {
                scan((TableScan) rel);
            } else if (rel instanceof Values) {
                values((Values) rel);
            } else if (rel instanceof Filter) {
                filter((Filter) rel);
            } else if (rel instanceof Project) {
                project((Project) rel);
            } else if (rel instanceof Aggregate) {
                aggregate((Aggregate) rel);
            } else if (rel instanceof Sort) {
                sort((Sort) rel);
            } else if (rel instanceof Join) {
                join((Join) rel);
            } else if (rel instanceof Union) {
                union((Union) rel);
            } else {
                throw new UnsupportedOperationException("unsupported relational operator: " + rel.getRelTypeName());
            }
        }

        private void scan(TableScan scan) {
            // Only this engine's tables can be scanned; when unwrap yields null the table is
            // reported as unsupported.
            PolarsSchema.PolarsTable table = scan.getTable().unwrap(PolarsSchema.PolarsTable.class);
            if (table == null) {
                throw new UnsupportedOperationException("unsupported table: " + scan.getTable().getQualifiedName());
            }
            SnapTable snapTable = table.getSnapTable();
            // Every snapshot column is scanned in stored order, and later input references index
            // into this order.
            builder.tableScan(table.getSchemaName(), snapTable, Arrays.asList(snapTable.getColumns()));
        }

        private void values(Values values) {
            // One typed header variable per Calcite field, named as in the row type.
            List<VariableReferenceExpression> headers = new ArrayList<>();
            for (RelDataTypeField field : values.getRowType().getFieldList()) {
                headers.add(new VariableReferenceExpression(field.getName(), SqlTypeUtils.convert(field.getType())));
            }
            // Each literal is reduced to its plain Java value through constant. For example,
            // VALUES (1, 'a'), (2, 'b') gives rows [[1, "a"], [2, "b"]], with Integer and String
            // values.
            Object[][] rows = new Object[values.getTuples().size()][];
            for (int r = 0; r < rows.length; r++) {
                List<RexLiteral> tuple = values.getTuples().get(r);
                rows[r] = new Object[tuple.size()];
                for (int c = 0; c < tuple.size(); c++) {
                    rows[r][c] = constant(tuple.get(c)).getValue();
                }
            }
            builder.values(headers, rows);
        }

        private void filter(Filter filter) {
            // The input is converted first, so builder.fields() lists the child's variables that
            // the condition's input indices point into.
            convert(filter.getInput());
            builder.filter(expression(filter.getCondition(), builder.fields()));
        }

        private void project(Project project) {
            convert(project.getInput());
            // Captured before the project node is added, so the expressions resolve against the
            // child's outputs and not against the new ones.
            List<VariableReferenceExpression> inputs = builder.fields();
            List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
            List<String> names = project.getRowType().getFieldNames();
            for (int i = 0; i < project.getProjects().size(); i++) {
                // Each expression is bound to the Calcite output name at the same index, which
                // keeps names and order equal to the project's row type.
                assignments.add(new PlanNodeBuilder.Assignment(expression(project.getProjects().get(i), inputs), names.get(i)));
            }
            builder.project(assignments);
        }

        private void aggregate(Aggregate aggregate) {
            convert(aggregate.getInput());
            List<VariableReferenceExpression> inputs = builder.fields();
            // An aggregate call without arguments, as in COUNT(*), has nothing to count on.
            boolean countAll = aggregate.getAggCallList().stream().anyMatch(call -> call.getArgList().isEmpty());
            // If the input also has no columns, for example after every column has been projected
            // away, a constant column named $count is added so that COUNT(*) has an operand.
            if (countAll && inputs.isEmpty()) {
                builder.addAssignment(RowExpressions.constant(1), "$count");
                // Read again because the added assignment changed the outputs on top.
                inputs = builder.fields();
            }
            // Bit positions map to input variables. Group set {0, 2} over inputs (a, b, c) gives
            // keys [a, c], and each grouping set is mapped the same way.
            List<VariableReferenceExpression> groupingKeys = variables(aggregate.getGroupSet(), inputs);
            List<List<VariableReferenceExpression>> groupingSets = new ArrayList<>();
            for (ImmutableBitSet groupSet : aggregate.getGroupSets()) {
                groupingSets.add(variables(groupSet, inputs));
            }
            List<String> names = aggregate.getRowType().getFieldNames();
            AggregateCallBuilder calls = builder.aggregateCallBuilder();
            for (int i = 0; i < aggregate.getAggCallList().size(); i++) {
                AggregateCall call = aggregate.getAggCallList().get(i);
                // Calcite lists group columns before aggregate calls. With GROUP BY a, b and two
                // calls, the second call's alias is names[3], that is groupCount 2 plus index 1.
                String alias = names.get(aggregate.getGroupCount() + i);
                // filterArg is the index of the boolean input column that comes from FILTER (WHERE
                // ...); a negative value means the call has no filter.
                Optional<RowExpression> filter = call.filterArg < 0 ? Optional.empty() : Optional.of(inputs.get(call.filterArg));
                List<RowExpression> operands = new ArrayList<>();
                for (int arg : call.getArgList()) {
                    operands.add(inputs.get(arg));
                }
                AggregateSignature.Aggregation aggregation = aggregation(call);
                boolean ignoreNulls = true;
                boolean distinct = call.isDistinct();
                // ignoreNulls stays true for calls with arguments, so nulls in their operands are
                // skipped.
                if (operands.isEmpty()) {
                    // COUNT(*): count the rows of the first input, nulls included.
                    operands.add(inputs.get(0));
                    ignoreNulls = false;
                }
                // A distinct count already carries its distinctness in the aggregation kind, so
                // the separate flag is cleared for it.
                if (aggregation == AggregateSignature.Aggregation.DISTINCT_COUNT) {
                    distinct = false;
                }
                // No ordering keys and no period are passed; the approximate flag comes from
                // Calcite, as for APPROX_COUNT_DISTINCT.
                calls.add(alias, aggregation, operands, filter, ImmutableList.of(), ignoreNulls, distinct, call.isApproximate(),
                        AggregatePeriod.NONE);
            }
            builder.aggregate(groupingKeys, groupingSets, calls.build());
        }

        private AggregateSignature.Aggregation aggregation(AggregateCall call) {
            // SUM and SUM0 map to SUM, population and sample forms of variance and standard
            // deviation share one engine aggregation each, and COUNT splits on its distinct flag.
            switch (call.getAggregation().getKind()) {
                case SUM:
                case SUM0:
                    return AggregateSignature.Aggregation.SUM;
                case MIN:
                    return AggregateSignature.Aggregation.MIN;
                case MAX:
                    return AggregateSignature.Aggregation.MAX;
                case AVG:
                    return AggregateSignature.Aggregation.AVG;
                case COUNT:
                    return call.isDistinct() ? AggregateSignature.Aggregation.DISTINCT_COUNT : AggregateSignature.Aggregation.COUNT;
                case VAR_POP:
                case VAR_SAMP:
                    return AggregateSignature.Aggregation.VARIANCE;
                case STDDEV_POP:
                case STDDEV_SAMP:
                    return AggregateSignature.Aggregation.STANDARD_DEVIATION;
                case SINGLE_VALUE:
                    return AggregateSignature.Aggregation.SINGLE_VALUE;
                case ANY_VALUE:
                case FIRST_VALUE:
                    return AggregateSignature.Aggregation.FIRST;
                case LAST_VALUE:
                    return AggregateSignature.Aggregation.LAST;
                case COLLECT:
                case ARRAY_AGG:
                    return AggregateSignature.Aggregation.ARRAY_AGG;
                default:
                    // An otherwise unknown function is accepted only if its name matches the
                    // median function's name, ignoring case.
                    if (SqlMedianAggFunction.NAME.equalsIgnoreCase(call.getAggregation().getName())) {
                        return AggregateSignature.Aggregation.MEDIAN;
                    }
                    throw new UnsupportedOperationException("unsupported aggregate function: " + call.getAggregation().getName());
            }
        }

        private void sort(Sort sort) {
            convert(sort.getInput());
            List<VariableReferenceExpression> inputs = builder.fields();
            // An empty collation means a bare LIMIT or OFFSET, so no sort node is added.
            if (!sort.getCollation().getFieldCollations().isEmpty()) {
                List<SortSchema> sortSchemas = new ArrayList<>();
                for (RelFieldCollation collation : sort.getCollation().getFieldCollations()) {
                    boolean ascending = !collation.getDirection().isDescending();
                    boolean nullsFirst;
                    // Without explicit NULLS FIRST or NULLS LAST, nulls come first when ascending
                    // and last when descending: ASC gives nullsFirst true, DESC gives false.
                    if (collation.nullDirection == RelFieldCollation.NullDirection.UNSPECIFIED) {
                        nullsFirst = ascending;
                    } else {
                        nullsFirst = collation.nullDirection == RelFieldCollation.NullDirection.FIRST;
                    }
                    // A sort key is named by the input variable at the collation's field index.
                    sortSchemas.add(new SortSchema(inputs.get(collation.getFieldIndex()).getName(), SortOrder.ret(ascending, nullsFirst)));
                }
                builder.sort(sortSchemas);
            }
            if (sort.offset != null || sort.fetch != null) {
                // A missing OFFSET becomes 0 and a missing FETCH becomes Integer.MAX_VALUE, so
                // OFFSET 10 alone turns into limit(10, Integer.MAX_VALUE).
                int offset = sort.offset == null ? 0 : intValue(sort.offset);
                int fetch = sort.fetch == null ? Integer.MAX_VALUE : intValue(sort.fetch);
                builder.limit(offset, fetch);
            }
        }

        /**
         * Only literal row counts are accepted; a dynamic parameter such as FETCH ? is rejected.
         */
        private static int intValue(RexNode node) {
            if (node instanceof RexLiteral) {
                return RexLiteral.intValue(node);
            }
            throw new UnsupportedOperationException("OFFSET and FETCH must be literals: " + node);
        }

        private void join(Join join) {
            JoinNode.JoinType joinType = joinType(join.getJoinType());
            List<String> names = join.getRowType().getFieldNames();
            // The left side's field count splits the join's output names into a left slice and a
            // right slice.
            int leftCount = join.getLeft().getRowType().getFieldCount();
            convert(join.getLeft());
            // Inner, left, right and full joins output both sides, so each side is renamed to its
            // slice of the join's names, which Calcite has already made unique.
            if (join.getJoinType().projectsRight()) {
                rename(names.subList(0, leftCount));
            }
            // Captured before the right side is converted, since after that the top of the builder
            // is the right input.
            List<VariableReferenceExpression> left = builder.fields();
            convert(join.getRight());
            if (join.getJoinType().projectsRight()) {
                rename(names.subList(leftCount, names.size()));
            } else {
                // Semi and anti joins output only the left columns, so the join's names cover just
                // the left side. The right side still gets names distinct from the left's, taken
                // from the right part of the uniquified concatenation, so a right column id that
                // clashes with a left id is renamed.
                rename(SqlValidatorUtil.uniquify(concat(join.getLeft().getRowType().getFieldNames(),
                        join.getRight().getRowType().getFieldNames()), true).subList(leftCount, leftCount
                        + join.getRight().getRowType().getFieldCount()));
            }
            List<VariableReferenceExpression> right = builder.fields();

            List<Integer> leftKeys = new ArrayList<>();
            List<Integer> rightKeys = new ArrayList<>();
            List<Boolean> filterNulls = new ArrayList<>();
            List<RexNode> nonEquiList = new ArrayList<>();
            // splitJoinCondition puts each equality between a left column and a right column into
            // paired key indices, each relative to its own side, and everything else into
            // nonEquiList. filterNulls is true for keys compared with = and false for keys
            // compared with IS NOT DISTINCT FROM.
            RelOptUtil.splitJoinCondition(join.getLeft(), join.getRight(), join.getCondition(), leftKeys, rightKeys, filterNulls, nonEquiList);
            List<JoinNode.EqualJoinClause> clauses = new ArrayList<>();
            for (int i = 0; i < leftKeys.size(); i++) {
                VariableReferenceExpression l = left.get(leftKeys.get(i));
                VariableReferenceExpression r = right.get(rightKeys.get(i));
                // A true flag means null keys never match; a false flag keeps null-equals-null
                // matching.
                clauses.add(filterNulls.get(i) ? JoinNode.EqualJoinClause.createEqual(l, r)
                        : JoinNode.EqualJoinClause.createIsNotDistinctFrom(l, r));
            }
            // Leftover conditions are joined with AND; with nullOnEmpty true the result is null
            // when there are none.
            RexNode remaining = RexUtil.composeConjunction(rexBuilder, nonEquiList, true);
            // A pure equi-join passes only its key clauses.
            if (remaining == null || remaining.isAlwaysTrue()) {
                builder.join(joinType, clauses, null, ImmutableList.of());
            } else if (joinType == JoinNode.JoinType.INNER && !clauses.isEmpty()) {
                // A join takes either equality clauses or a filter; an inner join filters the
                // rest of its condition afterwards.
                builder.join(joinType, clauses, null, ImmutableList.of());
                // The leftover condition is evaluated over the left variables followed by the
                // right ones, which matches Calcite's numbering of join input fields.
                builder.filter(expression(remaining, concat(left, right)));
            } else {
                // Outer, semi and anti joins with extra conditions, and joins without equality
                // keys, pass the whole original condition as the join filter over left then right
                // variables, with no key clauses.
                builder.join(joinType, ImmutableList.of(), expression(join.getCondition(), concat(left, right)), ImmutableList.of());
            }
        }

        private static JoinNode.JoinType joinType(JoinRelType type) {
            switch (type) {
                case INNER:
                    return JoinNode.JoinType.INNER;
                case LEFT:
                    return JoinNode.JoinType.LEFT;
                case RIGHT:
                    return JoinNode.JoinType.RIGHT;
                case FULL:
                    return JoinNode.JoinType.FULL;
                case SEMI:
                    return JoinNode.JoinType.SEMI;
                case ANTI:
                    return JoinNode.JoinType.ANTI;
                default:
                    throw new UnsupportedOperationException("unsupported join type: " + type);
            }
        }

        /**
         * UNION ALL keeps every row; UNION then groups by all columns to drop duplicates.
         */
        private void union(Union union) {
            // Every input is renamed to the union's names, so all inputs agree on output names
            // before union combines that many nodes from the top of the builder.
            List<String> names = union.getRowType().getFieldNames();
            for (RelNode input : union.getInputs()) {
                convert(input);
                rename(names);
            }
            builder.union(union.getInputs().size());
            if (!union.all) {
                // Grouping by every output column with no aggregate calls leaves one row per
                // distinct combination of values.
                builder.aggregate(builder.fields(), builder.aggregateCallBuilder().build());
            }
        }

        /**
         * INSERT INTO table query: the query's columns are written to the table's columns in order.
         */
        private PlanNode insert(TableModify modify) {
            // Only INSERT is handled; UPDATE, DELETE and MERGE fail with this message.
            if (modify.getOperation() != TableModify.Operation.INSERT) {
                throw new UnsupportedOperationException("unsupported statement: " + modify.getOperation());
            }
            PolarsSchema.PolarsTable table = modify.getTable().unwrap(PolarsSchema.PolarsTable.class);
            if (table == null) {
                throw new UnsupportedOperationException("unsupported table: " + modify.getTable().getQualifiedName());
            }
            SnapTable snapTable = table.getSnapTable();
            // Matching is by position: the i-th query output is renamed to the i-th table column,
            // so the query needs as many outputs as the table has columns.
            convert(modify.getInput());
            List<String> names = new ArrayList<>();
            for (Column column : snapTable.getColumns()) {
                names.add(column.name);
            }
            rename(names);
            // Every table column is written and rows are appended in the snapshot's tablespace
            // under the table's schema.
            return builder.buildDestination(snapTable.tablespace, table.getSchemaName(), snapTable, snapTable.getColumns(),
                    Destination.Type.APPEND);
        }

        /**
         * Renames the top's outputs, in order, when their names differ from the given ones.
         */
        private void rename(List<String> names) {
            // Compares names position by position. names needs at least as many entries as there
            // are fields on top, or get throws.
            List<VariableReferenceExpression> fields = builder.fields();
            boolean same = true;
            for (int i = 0; i < fields.size(); i++) {
                if (!fields.get(i).getName().equals(names.get(i))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
            // A projection of plain variable references gives each field its new name without
            // computing anything.
            List<PlanNodeBuilder.Assignment> assignments = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                assignments.add(new PlanNodeBuilder.Assignment(fields.get(i), names.get(i)));
            }
            builder.project(assignments);
        }

        private static List<VariableReferenceExpression> variables(ImmutableBitSet bits, List<VariableReferenceExpression> inputs) {
            List<VariableReferenceExpression> variables = new ArrayList<>();
            // ImmutableBitSet yields set bits in ascending order, so keys follow input column
            // order, not the order in which GROUP BY listed them.
            for (int bit : bits) {
                variables.add(inputs.get(bit));
            }
            return variables;
        }

        private static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
            // A new list is built so neither argument is changed.
            List<T> all = new ArrayList<>(first);
            all.addAll(second);
            return all;
        }

        //region expressions

        private RowExpression expression(RexNode node, List<VariableReferenceExpression> inputs) {
            // An input reference resolves by index into the variables the caller passed, usually
            // the child's builder.fields(). Correlation variables, dynamic parameters and field
            // accesses match no case below and throw.
            if (node instanceof RexInputRef) {
                return inputs.get(((RexInputRef) node).getIndex());
            }
            if (node instanceof RexLiteral) {
                return constant((RexLiteral) node);
            }
            if (node instanceof RexCall) {
                return call((RexCall) node, inputs);
            }
            throw new UnsupportedOperationException("unsupported expression: " + node);
        }

        private RowExpression call(RexCall call, List<VariableReferenceExpression> inputs) {
            if (call.getKind() == SqlKind.SEARCH) {
                // SEARCH, Calcite's compact form for ranges and IN lists, is expanded into
                // ordinary comparisons joined by AND and OR before it is translated.
                return expression(RexUtil.expandSearch(rexBuilder, null, call), inputs);
            }
            // Operands are translated first, so every case below receives engine expressions in
            // operand order.
            List<RowExpression> operands = new ArrayList<>();
            for (RexNode operand : call.getOperands()) {
                operands.add(expression(operand, inputs));
            }
            RowExpression[] args = operands.toArray(new RowExpression[0]);
            // A formula registered under the operator's SQL name takes precedence, so a caller
            // may give SQL operators its own meaning.
            String name = formulaName(call);
            // TRIM's operands are flag, characters and source string. The flag constant is the
            // SYMBOL literal lower-cased by constant, so any other flag or character continues to
            // the checks below with all three arguments.
            if (call.getKind() == SqlKind.TRIM && "both".equals(((ConstantExpression) args[0]).getValue())
                    && args[1] instanceof ConstantExpression && " ".equals(((ConstantExpression) args[1]).getValue())) {
                // TRIM(BOTH ' ' FROM s) is the formula trim of s.
                return translator.call("trim", args[2]);
            }
            // A registered name wins over the switch, so a formula registered under = would
            // replace the EQUALS case.
            if (isRegistered(name)) {
                return translator.call(name, args);
            }
            switch (call.getKind()) {
                case AND: {
                    RowExpression result = args[0];
                    // AND folds from the left: a AND b AND c becomes and(and(a, b), c); OR below
                    // folds the same way.
                    for (int i = 1; i < args.length; i++) {
                        result = translator.and(result, args[i]);
                    }
                    return result;
                }
                case OR: {
                    RowExpression result = args[0];
                    for (int i = 1; i < args.length; i++) {
                        result = translator.or(result, args[i]);
                    }
                    return result;
                }
                case NOT:
                    return translator.not(args[0]);
                case EQUALS:
                    return translator.eq(args[0], args[1]);
                case NOT_EQUALS:
                    return translator.ne(args[0], args[1]);
                case GREATER_THAN:
                    return translator.gt(args[0], args[1]);
                case GREATER_THAN_OR_EQUAL:
                    return translator.gte(args[0], args[1]);
                case LESS_THAN:
                    return translator.lt(args[0], args[1]);
                case LESS_THAN_OR_EQUAL:
                    return translator.lte(args[0], args[1]);
                case IS_DISTINCT_FROM:
                    return translator.isDistinctFrom(args[0], args[1]);
                case IS_NOT_DISTINCT_FROM:
                    return translator.isNotDistinctFrom(args[0], args[1]);
                case IS_NULL:
                    // IS NULL builds the engine's ISNULL directly rather than through the
                    // translator, and IS NOT NULL negates it.
                    return new ISNULL(args[0]);
                case IS_NOT_NULL:
                    return translator.not(new ISNULL(args[0]));
                case IS_TRUE:
                    // IS TRUE and IS FALSE become equality with a boolean constant.
                    return translator.eq(args[0], RowExpressions.constant(true));
                case IS_FALSE:
                    return translator.eq(args[0], RowExpressions.constant(false));
                case PLUS:
                    return translator.add(args[0], args[1]);
                case MINUS:
                    return translator.minus(args[0], args[1]);
                case TIMES:
                    return translator.multiply(args[0], args[1]);
                case DIVIDE:
                    return translator.divide(args[0], args[1]);
                case MOD:
                    return translator.mod(args[0], args[1]);
                case MINUS_PREFIX:
                    return translator.negative(args[0]);
                case PLUS_PREFIX:
                    return translator.positive(args[0]);
                case CAST:
                    // The target type is the call's result type converted to an engine type.
                    return translator.cast(args[0], SqlTypeUtils.convert(call.getType()));
                case CASE:
                    // Calcite orders CASE operands as condition, value, condition, value, ...,
                    // else value, and they go to the formula if in that order.
                    return translator.call("if", args);
                case LIKE:
                    return like(call, args);
                case COALESCE: {
                    // COALESCE nests nvl from the right: COALESCE(a, b, c) becomes nvl(a, nvl(b,
                    // c)), and a single argument is returned as it is.
                    RowExpression result = args[args.length - 1];
                    for (int i = args.length - 2; i >= 0; i--) {
                        result = translator.call("nvl", args[i], result);
                    }
                    return result;
                }
                default:
                    // Any other operator calls the formula named by SQL_TO_FORMULA or, failing
                    // that, its lower-cased SQL name: || becomes concatenate, and UPPER becomes
                    // upper.
                    return translator.call(SQL_TO_FORMULA.getOrDefault(name, name), args);
            }
        }

        /**
         * The name a formula for this operator is registered under: its SQL name in lower case,
         * with AND, OR and CASE as "@and", "@or" and "@ifs".
         */
        private static String formulaName(RexCall call) {
            // Other operator names are lower-cased with the root locale, so lookups such as
            // char_length do not depend on the default locale.
            switch (call.getKind()) {
                case AND:
                    return "@and";
                case OR:
                    return "@or";
                case CASE:
                    return "@ifs";
                default:
                    return call.getOperator().getName().toLowerCase(Locale.ROOT);
            }
        }

        private boolean isRegistered(String name) {
            // A missing name may show up as null or as IllegalArgumentException from the
            // translator; both count as not registered.
            try {
                return translator.getFormulaFunction(name) != null;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        /**
         * LIKE with a constant pattern, matched as a whole-string regular expression: % matches any
         * run of characters and _ any one character; an escape character makes the next one literal.
         */
        private RowExpression like(RexCall call, RowExpression[] args) {
            // The pattern is read from the raw Calcite operand, not from the translated argument,
            // so it has to be a literal at plan time.
            if (!(call.getOperands().get(1) instanceof RexLiteral)) {
                throw new UnsupportedOperationException("LIKE needs a constant pattern: " + call);
            }
            String pattern = ((RexLiteral) call.getOperands().get(1)).getValueAs(String.class);
            Character escape = null;
            // A third operand is the ESCAPE literal, and only its first character is used.
            if (call.getOperands().size() > 2) {
                String escapeText = ((RexLiteral) call.getOperands().get(2)).getValueAs(String.class);
                escape = escapeText.charAt(0);
            }
            StringBuilder regex = new StringBuilder();
            StringBuilder literal = new StringBuilder();
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                // An escape character followed by another character appends that character
                // literally, so with ESCAPE '!' the pattern 10!% matches the text 10%. An escape
                // in the last position falls through to the checks below.
                if (escape != null && c == escape && i + 1 < pattern.length()) {
                    literal.append(pattern.charAt(++i));
                } else if (c == '%' || c == '_') {
                    // Collected literal text is quoted before each wildcard, so regex
                    // metacharacters such as . or + in the pattern match only themselves.
                    if (literal.length() > 0) {
                        regex.append(Pattern.quote(literal.toString()));
                        literal.setLength(0);
                    }
                    // The (?s) flag lets the dot match line breaks as well.
                    regex.append(c == '%' ? "(?s).*" : "(?s).");
                } else {
                    literal.append(c);
                }
            }
            if (literal.length() > 0) {
                regex.append(Pattern.quote(literal.toString()));
            }
            // For the pattern 'a_c%' the regex is \Qa\E(?s).\Qc\E(?s).* and is passed as a
            // constant to the formula regexp.
            return translator.call("regexp", args[0], RowExpressions.constant(regex.toString()));
        }

        private static ConstantExpression constant(RexLiteral literal) {
            RelDataType type = literal.getType();
            // A typed null keeps its converted type, so CAST(NULL AS INTEGER) stays an integer
            // null.
            if (literal.isNull()) {
                return RowExpressions.constantNull(SqlTypeUtils.convert(type));
            }
            SqlTypeName typeName = literal.getTypeName();
            switch (type.getSqlTypeName()) {
                case BOOLEAN:
                    return RowExpressions.constantBool(literal.getValueAs(Boolean.class));
                case TINYINT:
                case SMALLINT:
                case INTEGER:
                    // TINYINT and SMALLINT values widen to an int constant.
                    return RowExpressions.constant(literal.getValueAs(Integer.class));
                case BIGINT:
                    return RowExpressions.constantLong(literal.getValueAs(Long.class));
                case REAL:
                    return new ConstantExpression(literal.getValueAs(Float.class), DataTypes.FLOAT);
                case FLOAT:
                case DOUBLE:
                case DECIMAL:
                    // FLOAT, DOUBLE and DECIMAL all become double constants through BigDecimal, so
                    // a DECIMAL 0.1 becomes the nearest double.
                    return RowExpressions.constantDouble(literal.getValueAs(BigDecimal.class).doubleValue());
                case CHAR:
                case VARCHAR:
                    return RowExpressions.constant(literal.getValueAs(String.class));
                case DATE:
                    return RowExpressions.constantDate(Date.valueOf(literal.getValueAs(DateString.class).toString()));
                case TIME:
                    // The time text goes through LocalTime, which accepts fractional seconds;
                    // Time.valueOf(LocalTime) then keeps only hours, minutes and seconds.
                    return RowExpressions.constantTime(Time.valueOf(LocalTime.parse(literal.getValueAs(TimeString.class).toString())));
                case TIMESTAMP:
                    return RowExpressions.constantTimestamp(Timestamp.valueOf(literal.getValueAs(TimestampString.class).toString()));
                default:
                    break;
            }
            // Flags such as TRIM's BOTH arrive as SYMBOL literals and become lower-cased strings;
            // call compares TRIM's flag against "both".
            if (typeName == SqlTypeName.SYMBOL) {
                return RowExpressions.constant(String.valueOf(literal.getValue()).toLowerCase(Locale.ROOT));
            }
            if (SqlTypeName.INTERVAL_TYPES.contains(typeName)) {
                // Calcite stores an interval literal as a count in its unit, milliseconds for
                // day-time intervals and months for year-month intervals, and that count becomes a
                // long.
                return RowExpressions.constantLong(literal.getValueAs(Long.class));
            }
            Object value = literal.getValue();
            // Remaining character values arrive as NlsString, and its plain text is used.
            if (value instanceof NlsString) {
                return RowExpressions.constant(((NlsString) value).getValue());
            }
            throw new UnsupportedOperationException("unsupported literal: " + literal);
        }

        //endregion
    }
}
