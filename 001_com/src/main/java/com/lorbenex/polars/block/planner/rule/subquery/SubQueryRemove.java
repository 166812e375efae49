/*
 * Turns sub-query expressions into joins for the sub-query rules. A caller runs a fresh
 * RemoveVisitor on an expression; if its query field comes back set, it passes the visitor to
 * createJoin and repeats on the returned expression. A scalar sub-query becomes a no-clause inner
 * join with a SINGLE_VALUE aggregate whose column replaces it. An IN or NOT IN sub-query becomes a
 * semi or anti join and is replaced by a true constant. FindVisitor only reports whether any
 * sub-query is present.
 */
package com.lorbenex.polars.block.planner.rule.subquery;

import com.lorbenex.polars.block.planner.Assignments;
import com.lorbenex.polars.block.planner.SchemaLayout;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.AggregateNode;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCallBuilder;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.subquery.SubQueryExpression;
import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaScope;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

abstract class SubQueryRemove<R extends PlanNode> implements Rule<R> {

    /**
     * The String context is the column name for a scalar result. After the first sub-query is
     * found, query and sbe stay set and later nodes are copied unchanged, so each pass needs a new
     * instance.
     */
    protected static final class RemoveVisitor extends RowExpressionRewriter<String> {
        /**
         * Null until a sub-query is found; callers test it to tell whether the pass took one.
         */
        public PlanNode query = null;
        public SubQueryExpression sbe = null;
        private LambdaScope lambdaScope = new LambdaScope();

        /**
         * Records the sub-query in query and sbe, then returns the expression that takes its
         * place.
         */
        private RowExpression rewriteSubQuery(SubQueryExpression function, String queryName) {
            query = function.getQuery();
            sbe = function;
            switch (function.getKind()) {
                case SCALAR:
                    query = function.getQuery();
                    Preconditions.checkArgument(query.getOutputVariables().size() == 1, "error query size: " + query.getOutputVariables().size());
                    VariableReferenceExpression col = query.getOutputVariables().get(0);
                    // Named queryName, the same name rewriteScalar gives its aggregate output, so
                    // this reference reads the column the join adds.
                    return new VariableReferenceExpression(queryName, col.getType());
                case IN:
                case NOT_IN:
                    // Each operand is paired by position with one sub-query output column.
                    Preconditions.checkArgument(query.getOutputVariables().size() == function.getOperands().size(),
                            "in sub-query query outputs and operands, %s != %s", query.getOutputVariables().size(), function.getOperands().size());
                    // The semi or anti join built by rewriteInOrNotIn does the row filtering, so
                    // the expression itself becomes true.
                    return new ConstantExpression(true, DataTypes.BOOL);
                default:
                    throw new UnsupportedOperationException(function.getKind().name());
            }
        }

        @Override
        public RowExpression visitScalarFunction(PolarsScalarFunction function, String queryName) {
            if (function instanceof SubQueryExpression) {
                return rewriteSubQuery((SubQueryExpression) function, queryName);
            }

            List<RowExpression> newArgs = new ArrayList<>();
            List<RowExpression> args = function.getArguments();
            // Rewrites left to right until one argument yields a sub-query, then copies the rest
            // as they are, so each pass takes the leftmost, deepest-first sub-query. Example:
            // f(g(S1), S2) becomes f(g(SubQuery#0), S2), and S2 waits for the next pass.
            for (int i = 0; i < args.size(); i++) {
                if (query == null) {
                    newArgs.add(i, process(args.get(i), queryName));
                } else {
                    newArgs.add(args.get(i));
                }
            }
            return function.replaceArguments(newArgs);
        }

        @Override
        public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, String queryName) {
            List<RowExpression> args = lambdaExpression.getArguments();
            List<RowExpression> newArgs = new ArrayList<>();
            for (int i = 0; i < args.size(); i++) {
                if (query == null) {
                    newArgs.add(i, process(args.get(i), queryName));
                } else {
                    newArgs.add(args.get(i));
                }
            }
            // A new lambda is built only when needReplace reports that the argument list changed.
            if (PolarsScalarFunction.needReplace(lambdaExpression.getArguments(), newArgs)) {
                lambdaExpression = lambdaExpression.replaceArguments(newArgs);
            }
            // If an argument held the sub-query, the body is left untouched for a later pass.
            if (query != null) {
                return lambdaExpression;
            }
            lambdaScope.enterLambda(lambdaExpression);
            RowExpression newBody = process(lambdaExpression.getBody(), queryName);
            lambdaScope.leaveLambda(lambdaExpression);
            return lambdaExpression.replaceBody(newBody);
        }

        /**
         * Leaves contain no sub-query and come back unchanged.
         */
        @Override
        public RowExpression visitInputReference(InputReferenceExpression reference, String queryName) {
            return reference;
        }

        @Override
        public RowExpression visitConstant(ConstantExpression constant, String queryName) {
            return constant;
        }

        @Override
        public RowExpression visitVariableReference(VariableReferenceExpression variable, String queryName) {
            return variable;
        }
    }

    /**
     * Returns true as soon as a sub-query appears anywhere in the tree, ending the search at the
     * first hit without changing anything.
     */
    protected static final class FindVisitor implements RowExpressionVisitor<Boolean, Void> {

        @Override
        public Boolean visitScalarFunction(PolarsScalarFunction function, Void context) {
            if (function instanceof SubQueryExpression) {
                return true;
            }

            for (RowExpression argument : function.getArguments()) {
                if (process(argument)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Boolean visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
            for (RowExpression argument : lambdaExpression.getArgValues()) {
                if (process(argument)) {
                    return true;
                }
            }
            return process(lambdaExpression.getBody());
        }


        @Override
        public Boolean visitConstant(ConstantExpression constant, Void context) {
            return false;
        }

        @Override
        public Boolean visitInputReference(InputReferenceExpression reference, Void context) {
            return false;
        }

        @Override
        public Boolean visitVariableReference(VariableReferenceExpression variable, Void context) {
            return false;
        }
    }

    /**
     * Needs a visitor whose pass found a sub-query, since sbe is read directly; the returned join
     * always has mainQuery on its left.
     */
    final JoinNode createJoin(Context context, PlanNode mainQuery, String queryName, RemoveVisitor visitor) {
        switch (visitor.sbe.getKind()) {
            case SCALAR:
                return rewriteScalar(context, mainQuery, queryName, visitor.query);
            case IN:
            case NOT_IN:
                return rewriteInOrNotIn(context, mainQuery, visitor.sbe, visitor.sbe.getKind());
            default:
                throw new UnsupportedOperationException(visitor.sbe.getKind().name());
        }
    }


    /**
     * Example: for SubQuery#1 over a sub-query with one column price, the right side is a
     * SINGLE_VALUE aggregate of price named SubQuery#1, joined beside every main column.
     */
    private JoinNode rewriteScalar(Context context, PlanNode mainQuery, String queryName, PlanNode subQuery) {
        // Aggregates the sub-query's first and, per the earlier check, only column, and passes
        // queryName so the output matches the reference RemoveVisitor put in the expression.
        LinkedHashMap<VariableReferenceExpression, AggregateCall> aggregations = AggregateCallBuilder
                .create(new SchemaLayout(subQuery.getOutputVariables()))
                .add(
                        subQuery.getOutputVariables().get(0).getName(),
                        AggregateSignature.Aggregation.SINGLE_VALUE,
                        queryName
                )
                .build();

        // An empty grouping-key list, so the aggregate runs over the whole sub-query.
        PlanNode right = new AggregateNode(
                context.getIdAllocator().getNextId(),
                subQuery,
                ImmutableList.of(),
                null,
                aggregations,
                ImmutableSet.builder().addAll(aggregations.keySet()).build());

        // The empty clause list gives an inner join with no equality condition; outputs are the
        // main columns followed by the aggregate's.
        return new JoinNode(
                context.getIdAllocator().getNextId(),
                JoinNode.JoinType.INNER,
                JoinNode.N2N.ALLOW,
                mainQuery,
                right,
                ImmutableList.<VariableReferenceExpression>builder().addAll(mainQuery.getOutputVariables()).addAll(right.getOutputVariables()).build(),
                ImmutableList.of());
    }

    /**
     * Example: x IN (sub-query with column y) becomes a SEMI join of the main query with a
     * projection renaming y to in-sub-query#y, on x = in-sub-query#y; NOT IN gives an ANTI join
     * built the same way.
     */
    private JoinNode rewriteInOrNotIn(Context context, PlanNode mainQuery, SubQueryExpression subQueryExpr, SubQueryExpression.SubQueryKind kind) {
        String prefix = kind == SubQueryExpression.SubQueryKind.IN ? "in-sub-query" : "not-in-sub-query";
        ImmutableList<RowExpression> operands = subQueryExpr.getOperands();
        for (RowExpression operand : operands) {
            // Join clauses pair columns, so any operand that is not a plain variable is rejected
            // before anything is built.
            if (!(operand instanceof VariableReferenceExpression)) {
                throw new UnsupportedOperationException(prefix + " operands need all variable. operands: " + operands);
            }
        }
        List<JoinNode.EqualJoinClause> clauses = new ArrayList<>();
        PlanNode subQuery = subQueryExpr.getQuery();
        Assignments.Builder builder = new Assignments.Builder();
        for (int i = 0; i < operands.size(); i++) {
            VariableReferenceExpression var = subQuery.getOutputVariables().get(i);
            // The prefix keeps the sub-query's names apart from the main query's; a column id on
            // both sides becomes in-sub-query#id on the right.
            VariableReferenceExpression newVar = var.replaceName(prefix + "#" + var.getName());
            builder.addExpression(newVar, var);
            // Where nullEqual is set for this position, the pair matches with IS NOT DISTINCT
            // FROM, so two nulls count as equal; otherwise plain equality is used.
            if (subQueryExpr.getNullEqual()[i]) {
                clauses.add(JoinNode.EqualJoinClause.createIsNotDistinctFrom((VariableReferenceExpression) operands.get(i), newVar));
            } else {
                clauses.add(JoinNode.EqualJoinClause.createEqual((VariableReferenceExpression) operands.get(i), newVar));
            }
        }
        PlanNode right = new ProjectNode(context.getIdAllocator().getNextId(), subQuery, builder.build());
        // Only the main query's columns are output; the join keeps or drops main rows by whether a
        // match exists.
        return new JoinNode(
                context.getIdAllocator().getNextId(),
                kind == SubQueryExpression.SubQueryKind.IN ? JoinNode.JoinType.SEMI : JoinNode.JoinType.ANTI,
                JoinNode.N2N.ALLOW,
                mainQuery,
                right,
                mainQuery.getOutputVariables(),
                clauses);
    }
}
