/*
 * Rewrites a logical plan so that date functions such as year, month, quarter, week or truncation,
 * when applied directly to a scanned date or timestamp column, read a precomputed accessory column
 * of the snapshot table instead. DateFunctionVisitor walks the plan bottom-up and returns a
 * DataColumnHelper from each node. Table scans seed it with their date and timestamp variables,
 * projects and filters swap matching calls for accessory-column references through tryTransform,
 * and expandOutputs adds the used accessory columns to the scan and re-threads them upward with
 * ExpandPlanVisitor. Aggregates, unnests, joins and unions clear the scan link, so nothing above
 * them is rewritten, and the output node applies the collected CTE replacements and restores the
 * original output columns.
 */
package com.lorbenex.polars.datasource.polars;

import com.lorbenex.polars.bi.formula.spider.date.SpiderWeekCount;
import com.lorbenex.polars.bi.formula.spider.date.SpiderYearWeekCount;
import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.CommonTableExpressionPlanner;
import com.lorbenex.polars.block.planner.LogicalPlanner;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.CommonTableExpressionDataSource;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.DestinationNode;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.SingleSourceNode;
import com.lorbenex.polars.block.planner.plan.SortNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.block.planner.plan.TopNNode;
import com.lorbenex.polars.block.planner.plan.UnionNode;
import com.lorbenex.polars.block.planner.plan.UnnestNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.ExtractDates;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.MonthDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncDay;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncMonth;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.TruncQuarter;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DateLogicalPlanner implements LogicalPlanner {

    /**
     * Keyed by the exact runtime class of an expression, since tryTransform looks it up with
     * getClass; a subclass of a listed function finds no entry and is left as is.
     */
    private static Map<Class<? extends RowExpression>, AccessoryColumn.Type> typeMap;

    static {
        typeMap = new HashMap<>();
        typeMap.put(ExtractDates.ExtractYear.class, AccessoryColumn.Type.YEAR);
        typeMap.put(ExtractDates.ExtractMonth.class, AccessoryColumn.Type.MONTH);
        typeMap.put(ExtractDates.ExtractQuarter.class, AccessoryColumn.Type.QUARTER);
        typeMap.put(TruncMonth.class, AccessoryColumn.Type.YEAR_MONTH);
        typeMap.put(TruncDay.class, AccessoryColumn.Type.DATE);
        typeMap.put(TruncQuarter.class, AccessoryColumn.Type.YEAR_QUARTER);
        typeMap.put(SpiderWeekCount.class, AccessoryColumn.Type.WEEK);
        typeMap.put(ExtractDates.ExtractDayOfMonth.class, AccessoryColumn.Type.DAY_OF_MONTH);
        typeMap.put(ExtractDates.ExtractDayOfWeek.class, AccessoryColumn.Type.DAY_OF_WEEK);
        typeMap.put(MonthDay.class, AccessoryColumn.Type.MONTH_DAY);
        typeMap.put(SpiderYearWeekCount.class, AccessoryColumn.Type.YEAR_WEEK);
    }

    @Override
    public PlanNode plan(PlanNode planNode) {
        return plan(planNode, null);
    }

    @Override
    public PlanNode plan(PlanNode planNode, CostContext costContext) {
        // A fresh visitor is made per call, so its CTE caches start empty and are not shared
        // between plans. The cost context is not read.
        DateFunctionVisitor visitor = new DateFunctionVisitor();
        DataColumnHelper result = planNode.accept(visitor, null);
        // When nothing matched, the original plan object is returned rather than the helper's
        // source.
        if (result.isReplace()) {
            return result.getSource();
        } else {
            return planNode;
        }
    }

    public class DateFunctionVisitor extends InternalPlanVisitor<DataColumnHelper, Void> {
        /**
         * Helper per CTE name, built the first time the CTE is met, so its body is visited once
         * and later references reuse a copy.
         */
        private final Map<String, DataColumnHelper> cteMap = new HashMap<>();
        /**
         * Final data source per CTE name, rewritten or original; the output node hands it to the
         * CTE replace pass.
         */
        private final HashMap<String, CommonTableExpressionDataSource> cteFinalMap = new HashMap<>();

        @Override
        public DataColumnHelper visitFilter(FilterNode filterNode, Void context) {
            DataColumnHelper helper = filterNode.getSource().accept(this, context);
            // A null scan link means this branch is above an aggregate, join, union, unnest or
            // unknown source, so the filter is only put back over its child.
            if (helper.tableScanNode == null) {
                return helper.replaceSource(filterNode);
            }
            RowExpression predicate = filterNode.getPredicate();
            Set<String> exchangeOutput = new HashSet<>();
            // Rewrites the arguments of scalar calls. An argument that maps to an accessory column
            // is replaced by its reference and its name recorded; otherwise the rewriter descends
            // into it. The predicate root itself is never passed to tryTransform.
            RowExpression accept = predicate.accept(new RowExpressionRewriter<Set<String>>() {
                @Override
                public RowExpression visitScalarFunction(PolarsScalarFunction node, Set<String> context) {
                    ImmutableList<RowExpression> arguments = node.getArguments();
                    List<RowExpression> result = new ArrayList<>(arguments.size());
                    for (RowExpression argument : arguments) {
                        VariableReferenceExpression temp = tryTransform(argument, helper);
                        if (temp != null) {
                            context.add(temp.getName());
                            result.add(temp);
                        } else {
                            RowExpression accept = argument.accept(this, context);
                            result.add(accept);
                        }
                    }
                    return node.replaceArguments(result);
                }

                @Override
                public RowExpression visitLambdaExpression(LambdaExpression node, Set<String> context) {
                    return node;
                }
            }, exchangeOutput);
            // Both checks must hold before the scan is widened: the predicate must be a new object
            // and at least one accessory column must be in use.
            if (accept != predicate && !exchangeOutput.isEmpty()) {
                expandOutputs(helper, exchangeOutput, cteFinalMap, cteMap);
                // The new filter keeps the old child. With the replace flag set, replaceSource
                // then swaps that child for the expanded subtree that expandOutputs stored in the
                // helper.
                filterNode = new FilterNode(filterNode.getId(), filterNode.getSource(), accept, filterNode.getLimit());
                helper.setReplace(true);
            }
            return helper.replaceSource(filterNode);
        }

        @Override
        public DataColumnHelper visitDataSource(DataSourceNode dataSourceNode, Void context) {
            DataSource dataSource = dataSourceNode.getDataSource();
            if (dataSource instanceof TableScanSource) {
                // A table scan starts a helper whose source and scan node are the same node. Only
                // date and timestamp variables enter the map, and tryTransform only resolves
                // arguments found in it.
                DataColumnHelper helper = new DataColumnHelper(dataSourceNode, dataSourceNode);
                TableScanSource tableScanSource = (TableScanSource) dataSource;
                Map<VariableReferenceExpression, Column> assignments = tableScanSource.getAssignments();
                Map<VariableReferenceExpression, Column> temp = new HashMap<>();
                for (VariableReferenceExpression variable : assignments.keySet()) {
                    DataType dataType = variable.getType();
                    if (!DataTypes.isDate(dataType) && !DataTypes.isTimestamp(dataType)) {
                        continue;
                    }
                    temp.put(variable, assignments.get(variable));
                }
                helper.map = temp;
                return helper;
            } else {
                if (dataSource instanceof CommonTableExpressionDataSource) {
                    CommonTableExpressionDataSource cte = (CommonTableExpressionDataSource) dataSource;
                    // A CTE referenced again returns a copy of its cached helper, so changes made
                    // through one reference do not alter the cache.
                    DataColumnHelper helper = cteMap.get(cte.getName());
                    if (helper != null) {
                        return helper.copy();
                    } else {
                        // First reference: visit the CTE body. If it changed, the reference node
                        // is rebuilt with the same id around a CTE whose body is the rewritten
                        // tree; either way the name's final data source is recorded.
                        helper = cte.getNode().accept(this, context);
                        if (helper.isReplace()) {
                            CommonTableExpressionDataSource newCte = cte.replaceAll(helper.getSource());
                            helper.setSource(new DataSourceNode(dataSourceNode.getId(), newCte));
                            cteFinalMap.put(cte.getName(), newCte);
                        } else {
                            helper.setSource(dataSourceNode);
                            cteFinalMap.put(cte.getName(), cte);
                        }
                        // The cache keeps its own copy, taken after the source was set to the
                        // reference node, so later edits to the returned helper stay out of it.
                        cteMap.put(cte.getName(), helper.copy());
                        return helper;
                    }
                }
            }
            // Any other data source gives an empty helper, so nothing above it is rewritten.
            return DataColumnHelper.Empty();
        }

        @Override
        public DataColumnHelper visitProject(ProjectNode projectNode, Void context) {
            DataColumnHelper helper = projectNode.getSource().accept(this, context);
            // Without a scan link the project is only put back over its child.
            if (helper.tableScanNode == null) {
                return helper.replaceSource(projectNode);
            }
            Assignments assignments = projectNode.getAssignments();

            boolean success = false;
            VariableReferenceExpression[] variableReferences = new VariableReferenceExpression[assignments.size()];
            Set<String> exchangeOutput = new HashSet<>();
            // Becomes the helper's new map. Only date columns passed through by plain variable
            // assignments survive, under the project's output names.
            Map<VariableReferenceExpression, Column> map = new HashMap<>();

            for (int index = 0; index < assignments.size(); index++) {
                RowExpression assignment = assignments.getExpression(index);
                // A plain reference carries a date column through, possibly renamed: output x = d
                // keeps d's column under x.
                if (assignment instanceof VariableReferenceExpression) {
                    VariableReferenceExpression reference = (VariableReferenceExpression) assignment;
                    Column column = helper.map.get(reference);
                    if (column != null) {
                        map.put(assignments.getOutputs().get(index), column);
                    }
                } else {
                    // Computed expressions are tried against accessory columns. A slot stays null
                    // when there is no match, and the second loop then keeps the original
                    // expression.
                    variableReferences[index] = tryTransform(assignment, helper);
                    if (variableReferences[index] != null) {
                        success = true;
                        exchangeOutput.add(variableReferences[index].getName());
                    }
                }
            }
            helper.map = map;
            // With no match the project is kept as is, but the narrowed map still applies to the
            // nodes above.
            if (!success) {
                return helper.replaceSource(projectNode);
            }
            // Widens the scan with the used accessory columns and rebuilds the helper's source, so
            // they reach this project's input.
            expandOutputs(helper, exchangeOutput, cteFinalMap, cteMap);

            Assignments.Builder builder = new Assignments.Builder();
            HashSet<VariableReferenceExpression> temp = new HashSet<>();
            // Example: take y = ExtractYear(d), with d mapped to the scan column at serialPosition
            // 3, and a YEAR accessory column A with depend group {3} and the same result type.
            // Slot y then holds a reference to A, so the entry becomes y = A, with y's field type
            // taken from A.
            for (int index = 0; index < assignments.size(); index++) {
                RowExpression expression = assignments.getExpression(index);
                VariableReferenceExpression variable = assignments.getOutputs().get(index);
                if (variableReferences[index] != null) {
                    expression = variableReferences[index];
                    variable = variable.replaceFieldType(expression.getFieldType());
                    temp.add(variableReferences[index]);
                }
                builder.addExpression(variable, expression);
            }
            // The accessory references are also added to the assignments, so they stay visible
            // above this node; the set adds each one once even when several outputs map to the
            // same column.
            builder.addAll(temp);
            Assignments diff = builder.build();
            helper.setReplace(true);
            // The project is rebuilt over the expanded source and keeps its id.
            helper.setSource(new ProjectNode(projectNode.getId(), helper.getSource(), diff));
            return helper;
        }

        @Override
        public DataColumnHelper visitLimit(LimitNode limitNode, Void context) {
            DataColumnHelper helper = limitNode.getSource().accept(this, context);
            // An unchanged subtree keeps the original limit. Either way the map and scan link pass
            // through, so a project above a limit can still be rewritten.
            if (!helper.isReplace()) {
                helper.setSource(limitNode);
                return helper;
            }
            helper.setSource(new LimitNode(limitNode.getId(), helper.getSource(), limitNode.getOffset(), limitNode.getLimit()));
            return helper;
        }

        @Override
        public DataColumnHelper visitAggregate(AggregateNode aggregationNode, Void context) {
            DataColumnHelper result = visitSingle(aggregationNode, context);
            // Rewrites below are kept, but the map and scan link are cleared, so ancestors of an
            // aggregate only wrap.
            result.map = null;
            result.tableScanNode = null;
            return result;
        }

        /**
         * Puts the node back over its child's result. The map and scan link pass through
         * unchanged, so date calls above sort, window, topN and destination nodes can still be
         * rewritten.
         */
        public DataColumnHelper visitSingle(SingleSourceNode singleSourceNode, Void context) {
            DataColumnHelper helper = singleSourceNode.getSource().accept(this, context);
            return helper.replaceSource(singleSourceNode);
        }

        /**
         * Visits each input on its own. Any rewritten input makes the node be rebuilt with all
         * inputs in order, unchanged ones as the original nodes. The result has no scan link or
         * map, so nothing above a join or union is rewritten. With no change it is the empty
         * helper, and the parent keeps its own node.
         */
        private DataColumnHelper processMultiDataSource(PlanNode node, Void context) {
            ImmutableList<PlanNode> sources = node.getSources();
            boolean replace = false;
            List<PlanNode> temp = new ArrayList<>();
            for (PlanNode source : sources) {
                DataColumnHelper r = source.accept(this, context);
                if (r.isReplace()) {
                    replace = true;
                    temp.add(r.getSource());
                } else {
                    temp.add(source);
                }
            }
            if (replace) {
                PlanNode replacedJoinNode = node.replaceChildren(temp);
                DataColumnHelper pair = new DataColumnHelper(replacedJoinNode, null);
                pair.setReplace(true);
                return pair;
            } else {
                return DataColumnHelper.Empty();
            }
        }

        @Override
        public DataColumnHelper visitSort(SortNode sort, Void context) {
            return visitSingle(sort, context);
        }

        @Override
        public DataColumnHelper visitWindow(WindowNode windowNode, Void context) {
            return visitSingle(windowNode, context);
        }

        @Override
        public DataColumnHelper visitTopN(TopNNode topnNode, Void context) {
            return visitSingle(topnNode, context);
        }

        @Override
        public DataColumnHelper visitUnion(UnionNode unionNode, Void context) {
            return processMultiDataSource(unionNode, context);
        }

        @Override
        public DataColumnHelper visitWindowBI(WindowBINode windowNode, Void context) {
            return visitSingle(windowNode, context);
        }

        @Override
        public DataColumnHelper visitDestination(DestinationNode destinationNode, Void context) {
            return visitSingle(destinationNode, context);
        }

        @Override
        public DataColumnHelper visitJoin(JoinNode joinNode, Void context) {
            return processMultiDataSource(joinNode, context);
        }

        @Override
        public DataColumnHelper visitUnnest(UnnestNode unnestNode, Void context) {
            DataColumnHelper helper = visitSingle(unnestNode, context);
            // As for an aggregate, the map and scan link are cleared while rewrites below are
            // kept.
            helper.map = null;
            helper.tableScanNode = null;
            return helper;
        }

        @Override
        public DataColumnHelper visitPlan(PlanNode node, Void context) {
            // Unhandled node types give an empty helper, which is not marked replaced, so the
            // parent keeps the original node and any rewrite beneath it is dropped.
            return DataColumnHelper.Empty();
        }

        @Override
        public DataColumnHelper visitOutput(OutputNode outputNode, Void context) {
            // Outputs are read from the original child before the walk, so they can be compared
            // with the rewritten child's outputs.
            ImmutableList<VariableReferenceExpression> rows = outputNode.getSource().getOutputVariables();
            DataColumnHelper helper = outputNode.getSource().accept(this, context);
            if (!helper.isReplace()) {
                helper.setSource(outputNode);
                return helper;
            }
            PlanNode source = helper.getSource();
            // 替换cte
            if (!cteFinalMap.isEmpty()) {
                // Runs only when a CTE was met; cteFinalMap holds an entry for each visited CTE
                // name, rewritten or not.
                source = new CommonTableExpressionPlanner.Replace().process(source, cteFinalMap);
            }
            // 最后的 output 不等于原来的output  要用project 过滤掉
            ImmutableList<VariableReferenceExpression> outputVariables = source.getOutputVariables();
            // Example: original outputs [a, y] and rewritten outputs [a, y, A] differ in size, 3
            // versus 2, so a project keeping just a and y is added with a new id. The containsAll
            // check catches equal sizes with different variables.
            if (outputVariables.size() != rows.size() || !outputVariables.containsAll(rows)) {
                source = new ProjectNode(PlanNodeIdAllocator.genNextId(), source, Assignments.simple(rows));
            }
            helper.setSource(outputNode.replaceChildren(ImmutableList.of(source)));
            return helper;
        }

        /**
         * Returns a reference to the accessory column for the call origin, or null. It needs a
         * helper whose scan node has a TableScanSource, and callers check the scan link first.
         * Three conditions must hold: the first argument is a variable in the map, the accessory
         * column has the mapped type and the call's result type, and its depend group is exactly
         * that one column, matched by serial position.
         */
        private VariableReferenceExpression tryTransform(RowExpression origin, DataColumnHelper helper) {
            SnapTable snapTable = ((TableScanSource) helper.tableScanNode.getDataSource()).getSnapTable();
            AccessoryColumn.Type targetType = typeMap.get(origin.getClass());
            if (targetType != null) {
                // A class found in typeMap is cast to CallFunction and its first argument is read.
                CallFunction callFunction = (CallFunction) origin;
                ImmutableList<RowExpression> arguments = callFunction.getArguments();
                RowExpression rowExpression = arguments.get(0);
                // 找 table scan 的列
                if (rowExpression instanceof VariableReferenceExpression) {
                    VariableReferenceExpression dependColumnReference = (VariableReferenceExpression) rowExpression;
                    Column dependColumn = helper.map.get(dependColumnReference);
                    if (dependColumn != null) {
                        // The first accessory column meeting all conditions wins; columns
                        // depending on several source columns are skipped.
                        for (AccessoryColumn accessoryColumn : snapTable.getAccessoryInnerColumns()) {
                            if (accessoryColumn.getType().equals(targetType) && origin.getType().equals(accessoryColumn.getColumn().type.getDataType())) {
                                int[] dependColumnGroup = accessoryColumn.getDependColumnGroup();
                                if (dependColumnGroup.length == 1 && dependColumnGroup[0] == dependColumn.serialPosition) {
                                    return new VariableReferenceExpression(accessoryColumn.getColumn().name, accessoryColumn.getColumn().type);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        // 旁路列的变量在下层还没名字  要把用到的旁路列加到原表扫描的输出里 并向上展开
        private void expandOutputs(DataColumnHelper helper, Set<String> expandOutputs, Map<String, CommonTableExpressionDataSource> cteFinalMap, Map<String, DataColumnHelper> cteMap) {
            TableScanSource source = (TableScanSource) helper.tableScanNode.getDataSource();
            SnapTable snapTable = source.getSnapTable();
            // Starts from a copy of the scan's assignments, so the existing columns keep their
            // variables.
            Map<VariableReferenceExpression, Column> newAssignments = new HashMap<>(source.getAssignments());
            LinkedHashMap<VariableReferenceExpression, RowExpression> scanContext = new LinkedHashMap<>();

            for (String expandOutput : expandOutputs) {
                Column column = snapTable.getColumnDe(expandOutput);
                VariableReferenceExpression variable = new VariableReferenceExpression(column.name, column.type);
                newAssignments.put(variable, column);
                // Each new variable maps to itself in the context handed to ExpandPlanVisitor.
                scanContext.put(variable, variable);

            }
            // The output list is taken from the HashMap keys, so its order is not tied to the
            // original scan's order.
            TableScanSource newSource = new TableScanSource(source.getSchemaName(), snapTable, ImmutableList.copyOf(newAssignments.keySet()), newAssignments, source.getExpression());
            helper.tableScanNode.replaceDataSource(newSource);

            // Rebuilds the helper's subtree from the scan up with the new variables, descending
            // into any CTE reference on the way and updating cteFinalMap.
            PlanNode node = helper.getSource().accept(new DataColumnHelper.ExpandPlanVisitor(cteFinalMap, cteMap), scanContext);
            helper.setSource(node);
        }
    }
}
