/*
 * Turns lists of Column expressions and join conditions into RelationBuilder operations. resolve
 * checks the kinds of all columns and picks one plan: a plain projection, an aggregate whose
 * aggregate sub-expressions ResolveAggregate lifts out, or a window plan where ResolveWindow
 * gathers windows into a WindowResolver before a final projection. resolveJoinCondition splits an
 * AND of equalities into join keys. Each EQUALS_WITH_JSY_JOIN_CODE pair becomes two helper columns
 * per side, added before the join and projected away after it.
 */
package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.N2NJoin;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.ExpressionBiVisitor;
import com.lorbenex.polars.api.relation.expresion.LambdaFormula;
import com.lorbenex.polars.api.relation.expresion.OperatorKind;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAggregate;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAggregateMultiArg;
import com.lorbenex.polars.api.relation.expresion.RowExpressionAs;
import com.lorbenex.polars.api.relation.expresion.RowExpressionBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpressionCall;
import com.lorbenex.polars.api.relation.expresion.RowExpressionFormula;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.lorbenex.polars.api.relation.expresion.RowExpressionLiteral;
import com.lorbenex.polars.api.relation.expresion.RowExpressionOver;
import com.lorbenex.polars.api.relation.expresion.RowExpressionSubQuery;
import com.lorbenex.polars.api.relation.expresion.RowExpressionWindow;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.lorbenex.polars.api.relation.expresion.ScalarFunctions;
import com.lorbenex.polars.api.relation.expresion.ScalarKind;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ColumnUtils {


    /**
     * Names for lifted aggregate calls, numbered per ResolveAggregate instance: aggregate#0,
     * aggregate#1, and so on.
     */
    private static final String AGGREGATE_PREFIX = "aggregate#";
    /**
     * Used for two kinds of names: the rename of an input column that collides with a computed
     * column (window#name) and the generated name of an unnamed window (window#0, window#1, ...).
     */
    private static final String WINDOW_PREFIX = "window#";
    /**
     * Helper column names are built as prefix + index + side suffix, so each
     * EQUALS_WITH_JSY_JOIN_CODE equation gets four distinct names.
     */
    private static final String NONNULL_PREDICATE_PREFIX = "__#nonnull#predicate#";
    private static final String NULL_PREDICATE_PREFIX = "__#null#prediacte#";
    private static final String NULL_PREDICATE_LEFT_SUFFIX = "#left#__";
    private static final String NULL_PREDICATE_RIGHT_SUFFIX = "#right#__";
    /**
     * Conditions that are not made only of equalities joined by AND go to the join unchanged.
     * Otherwise the equalities become join keys, and the result is projected back to the left
     * columns then the right columns, so helper columns do not reach the output.
     */
    public static RelationBuilder resolveJoinCondition(RelationBuilder builder, N2NJoin allowN2N, RelationNode left, RelationNode right, JoinRelType type, Column condition) {
        if(!isEquations(condition.expr())) {
            builder.push(left);
            builder.push(right);
            return builder.join(type, allowN2N, condition.expr());
        }
        List<RowExpression> equations = new ArrayList<>();
        List<Column> leftNullPredicates = new ArrayList<>();
        List<Column> rightNullPredicates = new ArrayList<>();
        // Fills all three lists in one walk; the helper lists stay empty unless the condition
        // holds an EQUALS_WITH_JSY_JOIN_CODE.
        tryRecursiveEqualAndNullPredicate(equations, leftNullPredicates, rightNullPredicates, condition.expr());
        // The helper columns must exist on each input before the join, because the rewritten
        // equations refer to them by name.
        builder.push(left).withColumn(leftNullPredicates);
        builder.push(right).withColumn(rightNullPredicates);
        // Names are read from the original nodes, not the widened ones, which is what drops the
        // helper columns.
        List<RowExpression> fields = new ArrayList<>();
        left.getColNames().forEach(c -> fields.add(new RowExpressionInputReference(c)));
        right.getColNames().forEach(c -> fields.add(new RowExpressionInputReference(c)));
        return builder.join(type, allowN2N, equations).project(fields);
    }

    /**
     * Walks an AND tree that isEquations has accepted. EQUALS and IS_NOT_DISTINCT_FROM are kept as
     * they are, each EQUALS_WITH_JSY_JOIN_CODE becomes two EQUALS on helper columns, and nested
     * ANDs are flattened in operand order.
     */
    private static void tryRecursiveEqualAndNullPredicate(List<RowExpression> equations, List<Column> leftNullPredicates, List<Column> rightNullPredicates, RowExpression expr) {
        if(expr.getKind() != RelationKind.CALL) {
            throw new IllegalArgumentException("join condition contains unsupported operation: " + expr);
        }
        RowExpressionCall call = (RowExpressionCall) expr;
        if(call.op.kind == ScalarKind.EQUALS || call.op.kind == ScalarKind.IS_NOT_DISTINCT_FROM) {
            // Both sides must be bare column references: a = b + 1 passes isEquations but fails
            // this check.
            Preconditions.checkArgument(call.getOperands().get(0).getKind() == RelationKind.INPUT_REF  && call.getOperands().get(1).getKind() == RelationKind.INPUT_REF, "join condition contains unsupported operation: " + call);
            equations.add(call);
        } else if(call.op.kind == ScalarKind.EQUALS_WITH_JSY_JOIN_CODE ) {
            Preconditions.checkArgument(call.getOperands().get(0).getKind() == RelationKind.INPUT_REF  && call.getOperands().get(1).getKind() == RelationKind.INPUT_REF, "join condition contains unsupported operation: " + call);

            // The index is the list size before this equation adds its two entries, so successive
            // equations use 0, 2, 4, which keeps helper names unique within one condition.
            String leftNullAlias = NULL_PREDICATE_PREFIX + leftNullPredicates.size() + NULL_PREDICATE_LEFT_SUFFIX;
            String rightNullAlias = NULL_PREDICATE_PREFIX + rightNullPredicates.size() + NULL_PREDICATE_RIGHT_SUFFIX;
            String leftNonnullAlias = NONNULL_PREDICATE_PREFIX + leftNullPredicates.size() + NULL_PREDICATE_LEFT_SUFFIX;
            String rightNonnullAlias = NONNULL_PREDICATE_PREFIX + rightNullPredicates.size() + NULL_PREDICATE_RIGHT_SUFFIX;
            Column leftInputRef = new Column(call.getOperands().get(0));
            Column rightInputRef = new Column(call.getOperands().get(1));
            // Per side: one column with the key's JSYJoinCode, and one with the key itself, or
            // @jsy_not_null_defaultvalue applied to it when the key is null.
            leftNullPredicates.add(leftInputRef.JSYJoinCode().alias(leftNullAlias));
            leftNullPredicates.add(ScalarFunctions.IF(leftInputRef.isNull(), Column.otherFunc(Operators.createCustomScalarFunction("@jsy_not_null_defaultvalue"),leftInputRef), leftInputRef).alias(leftNonnullAlias));
            rightNullPredicates.add(rightInputRef.JSYJoinCode().alias(rightNullAlias));
            rightNullPredicates.add(ScalarFunctions.IF(rightInputRef.isNull(), Column.otherFunc(Operators.createCustomScalarFunction("@jsy_not_null_defaultvalue"),rightInputRef), rightInputRef).alias(rightNonnullAlias));
            RowExpressionBuilder builder = new RowExpressionBuilder();
            // Rows match only when both the code columns and the null-replaced key columns are
            // equal.
            equations.add(builder.makeCall(Operators.EQUALS, ImmutableList.of(new RowExpressionInputReference(leftNullAlias), new RowExpressionInputReference(rightNullAlias))));
            equations.add(builder.makeCall(Operators.EQUALS, ImmutableList.of(new RowExpressionInputReference(leftNonnullAlias), new RowExpressionInputReference(rightNonnullAlias))));
        } else if(call.op.kind == ScalarKind.AND) {
            for(RowExpression operand : call.getOperands()) {
                tryRecursiveEqualAndNullPredicate(equations, leftNullPredicates, rightNullPredicates, operand);
            }
        }
    }

    /**
     * The checks run in this order, so an all-scalar list takes the plain projection even though
     * it also passes the window checks. An empty list counts as all scalar. A mix that fits no
     * case, such as scalars with aggregates, throws IllegalArgumentException.
     */
    public static RelationBuilder resolve(RelationBuilder builder, List<Column> columns) {
        if(isAllScalar(columns)) {
            return builder.project(columns.stream().map(Column::expr).collect(Collectors.toList()));
        }
        if(isAllAggregate(columns)) {
            return resolveAllAggregate(builder, builder.groupKey(), columns);
        }
        // Window-BI columns are tried before general windows, but both routes end in
        // resolveExistWindowBI.
        if(isAllScalarOrWindowBI(columns)) {
            return resolveExistWindowBI(builder, columns);
        }

        if(isAllScalarOrWindow(columns)) {
            return resolveExistWindow(builder, columns);
        }

        throw new IllegalArgumentException("resolve cols error. cols:[" + columns.toString() + "]");
    }


    /**
     * Each column is rewritten by one ResolveAggregate, which swaps every aggregate sub-expression
     * for a reference to a generated name and collects the calls. With key k and columns sum(x) +
     * 1 and count(y), the aggregate computes aggregate#0 and aggregate#1, and the fields are k,
     * aggregate#0 + 1, aggregate#1.
     */
    public static RelationBuilder resolveAllAggregate(RelationBuilder builder, RelationBuilder.GroupKey groupKey, List<Column> columns) {
        List<AggregateCall> aggCalls = new ArrayList<>();
        ResolveAggregate resolve = new ResolveAggregate();
        List<RowExpression> fields = new ArrayList<>(groupKey.getNodes());
        for(Column column : columns) {
            fields.add(column.expr().accept(resolve, aggCalls));
        }
        builder.aggregate(groupKey, aggCalls);
        // When every field is a plain reference and their count matches the aggregate's output, a
        // projection would add nothing, so it is skipped.
        if(isIdentity(fields) && fields.size() == builder.getTopNames().size()) {
            return builder;
        } else {
            return builder.project(fields);
        }
    }

    /**
     * A computed column whose name matches an existing input column would collide with it. The
     * input column is first renamed to window#name, and every reference to it, in a window or
     * in a plain expression, is redirected through childAlias. For example, with inputs a and b and a window column named a,
     * input a becomes window#a and b is kept.
     */
    private static RelationBuilder resolveExistWindowBI(RelationBuilder builder, List<Column> columns) {
        // A copy, because matched names are removed below to track which inputs keep their own
        // name.
        Set<String> topNames = new HashSet<>(builder.getTopNames());
        List<Column> asList = new ArrayList<>();
        Map<String, String> childAlias = new HashMap<>();
        boolean withAlias = false;
        for(Column c : columns) {
            // Column references are skipped: a column that just selects input a under its own name
            // does not collide with it.
            if(c.expr().getKind() != RelationKind.INPUT_REF && topNames.contains(c.name())) {
                asList.add(builder.col(c.name()).alias(WINDOW_PREFIX + c.name()));
                childAlias.put(c.name(), WINDOW_PREFIX + c.name());
                topNames.remove(c.name());
                withAlias = true;
            }
        }
        // Renamed columns come first, then the other inputs in set iteration order. The final
        // projection below sets the requested order.
        if(withAlias) {
            topNames.forEach(c -> asList.add(builder.col(c)));
            builder.project(asList);
        }

        // Visiting registers each window with the visitor's WindowResolver and returns an
        // expression that refers to the window's output by name.
        ResolveWindow visitor = new ResolveWindow(childAlias);
        List<RowExpression> fields = new ArrayList<>();
        for(Column column : columns) {
            fields.add(column.expr().accept(visitor, null));
        }
        // Must run after every column is visited and before the final projection, which refers to
        // the window outputs.
        visitor.resolve(builder);
        // Short-circuit order matters: isSameOrder casts each field to a reference, and isIdentity
        // has already confirmed that shape.
        if(isIdentity(fields) && isSameOrder(fields, new ArrayList<>(builder.getTopNames()))) {
            return builder;//已经是查询的顺序，不需要取了
        }
        return builder.project(fields);
    }

    private static RelationBuilder resolveExistWindow(RelationBuilder builder, List<Column> columns) {
        return resolveExistWindowBI(builder, columns);
    }

    /**
     * True when each field only passes a column through, either as a reference or as an alias that
     * repeats the referenced name. An empty list gives true.
     */
    private static boolean isIdentity(List<RowExpression> fields) {
        for(RowExpression field : fields) {
            if(field.getKind() == RelationKind.INPUT_REF) {
                continue;
            }
            if(field instanceof RowExpressionAs) {
                RowExpression in = ((RowExpressionAs) field).getExpression();
                if(in.getKind() == RelationKind.INPUT_REF &&
                        ((RowExpressionInputReference) in).getName().equals(((RowExpressionAs) field).getName())) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Compares output names position by position. It is only called on lists that passed
     * isIdentity, so each field is an alias or a reference.
     */
    private static boolean isSameOrder(List<RowExpression> fields, List<String> names) {
        if(fields.size() != names.size()) {
            return false;
        }
        for(int i = 0; i < fields.size(); i++) {
            RowExpression field = fields.get(i);
            String name = field instanceof RowExpressionAs ? ((RowExpressionAs) field).getName() : ((RowExpressionInputReference) field).getName();
            if(!name.equals(names.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * This check and the three below all return true for an empty list.
     */
    private static boolean isAllScalar(List<Column> columns) {
        for(Column column : columns) {
            if(!column.expr().isScalar()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAllAggregate(List<Column> columns) {
        for(Column column : columns) {
            if(!column.expr().isAggregate()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAllScalarOrWindowBI(List<Column> columns) {
        for(Column column : columns) {
            if(!column.expr().isScalar() && !column.expr().isWindowBI()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAllScalarOrWindow(List<Column> columns) {
        for(Column column : columns) {
            if(!column.expr().isScalar() && !column.expr().isWindow()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rewrites an expression for use above an aggregate node. Aggregate calls are lifted into the
     * shared list and replaced by references, calls and aliases are rebuilt around rewritten
     * children, and lambdas, subqueries and windows throw UnsupportedOperationException.
     */
    private static class ResolveAggregate implements ExpressionBiVisitor<RowExpression, List<AggregateCall>> {
        /**
         * Never reset, so one instance gives distinct names across all the columns it visits.
         */
        private int count=0;

        public ResolveAggregate() {
        }
        @Override
        public RowExpression visitInputRef(RowExpressionInputReference inputRef, List<AggregateCall> aggCalls) {
            return inputRef;
        }

        @Override
        public RowExpression visitCall(RowExpressionCall call, List<AggregateCall> aggCalls) {
            // Rebuilds the call from its rewritten operands, so aggregates nested at any depth are
            // lifted.
            return call.clone(call.getOperands().stream().map(operand -> operand.accept(this, aggCalls)).collect(Collectors.toList()));
        }

        @Override
        public RowExpression visitLiteral(RowExpressionLiteral literal, List<AggregateCall> aggCalls) {
            return literal;
        }

        @Override
        public RowExpression visitFormula(RowExpressionFormula formula, List<AggregateCall> aggCalls) {
            return formula;
        }

        @Override
        public RowExpression visitLambdaFormula(LambdaFormula formula, List<AggregateCall> context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public RowExpression visitAs(RowExpressionAs as, List<AggregateCall> aggCalls) {
            return as.clone(as.getExpression().accept(this, aggCalls));
        }

        @Override
        public RowExpression visitSubQuery(RowExpressionSubQuery subQuery, List<AggregateCall> aggCalls) {
            throw new UnsupportedOperationException(subQuery.getClass().getName());
        }

        @Override
        public RowExpression visitAggregate(RowExpressionAggregate aggregate, List<AggregateCall> aggCalls) {
            // The alias is taken just before the call is added, so list position i holds the call
            // named aggregate#i.
            String alias = getAggregateAlias();
            aggCalls.add(aggregate.toAggregateCall(alias));
            return new RowExpressionInputReference(alias);
        }

        @Override
        public RowExpression visitAggregateMultiArg(RowExpressionAggregateMultiArg aggregate, List<AggregateCall> aggCalls) {
            String alias = getAggregateAlias();
            aggCalls.add(aggregate.toAggregateCall(alias));
            return new RowExpressionInputReference(alias);
        }

        @Override
        public RowExpression visitWindow(RowExpressionWindow window, List<AggregateCall> context) {
            throw new UnsupportedOperationException(window.getClass().getName());
        }

        @Override
        public RowExpression visitOver(RowExpressionOver over, List<AggregateCall> context) {
            throw new UnsupportedOperationException(over.getClass().getName());
        }


        private String getAggregateAlias() {
            return AGGREGATE_PREFIX + (count++);
        }
    }

    /**
     * Rewrites an expression for use after window resolution. The String context is the output
     * name a window should take: visitAs passes its own name down, while calls pass null, so a
     * window nested in them gets a generated window#N. Renamed inputs are redirected through
     * childAlias.
     */
    private static class ResolveWindow implements ExpressionBiVisitor<RowExpression, String> {
        private int count = 0;
        private WindowResolver resolver = new WindowResolver();
        private Map<String, String> childAlias = new HashMap<>();

        ResolveWindow(Map<String, String> childAlias) {
            this.childAlias = childAlias;
        }
        @Override
        public RowExpression visitInputRef(RowExpressionInputReference inputRef, String name) {
            String renamed = childAlias.get(inputRef.getName());
            return renamed == null ? inputRef : new RowExpressionInputReference(renamed);
        }

        @Override
        public RowExpression visitCall(RowExpressionCall call, String name) {
            // Passes null rather than the enclosing name, because an operand is not the whole
            // named column.
            List<RowExpression> newOperands = call.getOperands().stream().map(operand -> operand.accept(this, null)).collect(Collectors.toList());
            return call.clone(newOperands);
        }

        @Override
        public RowExpression visitLiteral(RowExpressionLiteral literal, String name) {
            return literal;
        }

        @Override
        public RowExpression visitFormula(RowExpressionFormula formula, String name) {
            return formula;
        }

        @Override
        public RowExpression visitLambdaFormula(LambdaFormula formula, String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public RowExpression visitAs(RowExpressionAs as, String name) {
            return as.clone(as.getExpression().accept(this, as.getName()));
        }

        @Override
        public RowExpression visitSubQuery(RowExpressionSubQuery subQuery, String name) {
            throw new UnsupportedOperationException(subQuery.getClass().getName());
        }

        @Override
        public RowExpression visitAggregate(RowExpressionAggregate aggregate, String name) {
            throw new UnsupportedOperationException(aggregate.getClass().getName());
        }

        @Override
        public RowExpression visitAggregateMultiArg(RowExpressionAggregateMultiArg aggregate, String name) {
            throw new UnsupportedOperationException(aggregate.getClass().getName());
        }

        @Override
        public RowExpression visitWindow(RowExpressionWindow window, String name) {
            return window.resolveChild(resolver, this::getWindowAlias, l -> childAlias.getOrDefault(l, null));//没name的话自己起一个别名 window#i
        }

        @Override
        public RowExpression visitOver(RowExpressionOver over, String name) {
            RowExpression newChild = over.getChild().accept(this, name);
            // The child window is rewritten first, then renamed inputs are replaced in the over's
            // box. The result is registered with the resolver under the given name, or under a
            // fresh window#N when no name was passed.
            return over.clone((RowExpressionWindow) newChild, over.getBox().replace(childAlias)).resolve(resolver, () -> name == null ? getWindowAlias() : name);
        }

        /**
         * The counter belongs to the visitor, so generated names restart at window#0 for each
         * resolveExistWindowBI call.
         */
        private String getWindowAlias() {
            return WINDOW_PREFIX + (count++);
        }

        public RelationBuilder resolve(RelationBuilder builder) {
            return resolver.resolve(builder);
        }
    }

    /**
     * True for a call to EQUALS, EQUALS_WITH_JSY_JOIN_CODE or IS_NOT_DISTINCT_FROM, or for an AND
     * whose operands all qualify, at any depth. Only operator kinds are checked here; operand
     * shapes are checked in tryRecursiveEqualAndNullPredicate. Any expression that is not a call
     * gives false.
     */
    public static boolean isEquations(RowExpression expr) {
        if(expr.getKind() != RelationKind.CALL) {
            return false;
        }
        ScalarFunction op = ((RowExpressionCall) expr).getOperator();
        if(op.getKind() == ScalarKind.AND) {
            for(RowExpression operand : ((RowExpressionCall) expr).getOperands()) {
                if(!isEquations(operand)) {
                    return false;
                }
            }
            return true;
        }
        return op.kind == ScalarKind.EQUALS || equal_with_null(op.kind) || op.kind == ScalarKind.IS_NOT_DISTINCT_FROM;
    }

    /**
     * The kinds that need the helper-column rewrite; only EQUALS_WITH_JSY_JOIN_CODE.
     */
    private static boolean equal_with_null(OperatorKind kind) {
        return kind == ScalarKind.EQUALS_WITH_JSY_JOIN_CODE;
    }
}
