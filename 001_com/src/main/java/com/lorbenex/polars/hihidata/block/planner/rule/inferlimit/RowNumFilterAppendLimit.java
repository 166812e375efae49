/*
 * Rewrites a filter that keeps only chosen row numbers into a limit over that filter, so later
 * stages can stop after the last row that can pass. The pattern accepts a filter whose predicate
 * is an IN, bitmap-membership or equality call on a variable, and whose direct source is a window
 * with no grouping keys and a single ROW_NUMBER or INCREASING_ID call over a frame unbounded at
 * both ends. apply checks that the variable is that window's output. It then counts the constant
 * values on the right-hand side and returns a LimitNode with offset 0 over a copy of the filter
 * that carries the same count as its own limit.
 */
package com.lorbenex.polars.hihidata.block.planner.rule.inferlimit;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.FilterNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.IN;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.compare.EXCEL_COMPARE_FUNCTION;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapFunctions;
import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapType;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

import java.util.Map;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.Set;

import org.roaringbitmap.RoaringBitmap;

public class RowNumFilterAppendLimit implements Rule<FilterNode> {

    /**
     * Holds the matched window so apply can read it from the captures without walking the plan
     * again.
     */
    private static final Capture<WindowNode> CHILD = Capture.newCapture();
    /**
     * Predicate classes the rule accepts: three IN variants, a bitmap membership function and
     * three equality functions. Lookup uses the exact runtime class, so a subclass of any of these
     * is not accepted.
     */
    private static final Set<Class<? extends RowExpression>> ROW_FILTER_EXPRESSION_CLAZZ_SET =
            ImmutableSet.of(IN.class,
    com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN.class,
            com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other.IN.class,
            LineNumberBitmapFunctions.BitmapInFunc.class,
            EXCEL_COMPARE_FUNCTION.EqualsFunction.class,
            EqualsFunction.class,
            com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction.class);
    /**
     * Matches only when the window is the filter's immediate source; a project or other node
     * between them stops the rule from firing.
     */
    private static final Pattern<FilterNode> PATTERN =
            Patterns.filter()
                    .with(Patterns.Filter.predicate().matching(RowNumFilterAppendLimit::isRowFilterExpression))
                    .with(Patterns.source().matching(
                            Patterns.window().matching(RowNumFilterAppendLimit::isUniqueRowNumWindow).capturedAs(
                                    CHILD)));

    @Override
    public Pattern<FilterNode> getPattern() {
        return PATTERN;
    }

    @Override
    public Result apply(FilterNode node, Captures captures, Context context) {
        // The filter built below carries a limit, so this check keeps the rule from matching its
        // own output again.
        if (node.getLimit().isPresent()) {
            return Result.empty();
        }
        WindowNode windowNode = captures.get(CHILD);
        /**
         * 只有一个
         * {@link RowNumFilterAppendLimit#isUniqueRowNumWindow}
         */
        Map.Entry<VariableReferenceExpression, WindowCall> entry = windowNode.getCalls().entrySet().iterator().next();
        // The pattern has already required exactly one call, so this entry is that call's output
        // variable.
        VariableReferenceExpression windowResultRef = entry.getKey();
        // These casts rely on isRowFilterExpression having checked that the predicate is a
        // PolarsScalarFunction whose first argument is a VariableReferenceExpression.
        PolarsScalarFunction predicate = (PolarsScalarFunction) node.getPredicate();
        VariableReferenceExpression arg0 = (VariableReferenceExpression) predicate.getArguments().get(0);
        // Compared by name: a filter such as x IN (1, 2) on a column other than the row number
        // gives no limit.
        if (!arg0.getName().equals(windowResultRef.getName())) {
            return Result.empty();
        }
        // For example, rn IN (3, 5, 9) gives 3, rn = 4 gives 1, and a bitmap constant holding {1,
        // 2, 3, 7} gives 4.
        OptionalLong limitOpt = inferLimit(predicate);
        if (!limitOpt.isPresent()) {
            return Result.empty();
        }
        long limit = limitOpt.getAsLong();
        // FilterNode and LimitNode take an int, and a bitmap count can exceed Integer.MAX_VALUE;
        // the round-trip cast detects that and gives up.
        if ((int)limit != limit) {
            return Result.empty();
        }
        // Keeps the original id, source and predicate and only adds the limit; the wrapping
        // LimitNode gets a freshly allocated id.
        FilterNode source = new FilterNode(node.getId(), node.getSource(), node.getPredicate(), OptionalInt.of(
                (int)limit));
        return Result.ofPlanNode(new LimitNode(PlanNodeIdAllocator.genNextId(), source, 0, (int)limit));
    }

    /**
     * Sums a row count over every argument after the first, which is the compared variable. Any
     * non-constant argument, or a constant that is neither numeric nor a line-number bitmap,
     * yields empty. If there is no argument after the first, the loop does not run and the result
     * is 0.
     */
    private static OptionalLong inferLimit(PolarsScalarFunction predicate) {
        ImmutableList<RowExpression> arguments = predicate.getArguments();
        long limit = 0;
        for (int i = 1; i < arguments.size(); i++) {
            RowExpression argument = arguments.get(i);
            if (!(argument instanceof ConstantExpression)) {
                return OptionalLong.empty();
            }
            if (argument.getType().isNumber()) {
                // Each numeric constant counts as one row whatever its value, and a repeated
                // constant is counted each time it appears.
                limit += 1;
            } else if (argument.getType() instanceof LineNumberBitmapType) {
                RoaringBitmap bitmap = (RoaringBitmap) ((ConstantExpression) argument).getValue();
                // A bitmap contributes the number of row numbers it contains.
                limit += bitmap.stream().count();
            } else {
                return OptionalLong.empty();
            }
        }
        return OptionalLong.of(limit);
    }

    /**
     * Accepts an expression only if its exact class is in the set and its first argument is a
     * variable reference.
     */
    private static boolean isRowFilterExpression(RowExpression rowExpression) {
        if (!(rowExpression instanceof PolarsScalarFunction)) {
            return false;
        }
        if (!ROW_FILTER_EXPRESSION_CLAZZ_SET.contains(rowExpression.getClass())) {
            return false;
        }
        PolarsScalarFunction predicate = (PolarsScalarFunction) rowExpression;
        RowExpression arg0 = predicate.getArguments().get(0);
        if (arg0 instanceof InputReferenceExpression) {
            // An input reference in the first position throws instead of returning false, which
            // aborts the optimization rather than skipping the rule.
            throw new UnsupportedOperationException("input ref should not be here");
        }
        if (!(arg0 instanceof VariableReferenceExpression)) {
            return false;
        }
        return true;

    }

    /**
     * Accepts a window only if it has no grouping keys, so the numbering runs once over all rows
     * rather than restarting per group, and only if it holds exactly one call.
     */
    private static boolean isUniqueRowNumWindow(WindowNode windowNode) {
        if (!windowNode.getGroupingKeys().isEmpty()) {
            return false;
        }
        if (windowNode.getCalls().values().size() != 1) {
            return false;
        }
        WindowCall windowCall = windowNode.getCalls().values().iterator().next();
        WindowFrame frame = windowCall.getFrame();
        // Both frame bounds must be unbounded; a window with any bounded side is rejected.
        if (!(frame.getLowerBound().isUnbounded() && frame.getUpperBound().isUnbounded())) {
            return false;
        } else {
            WindowFunction windowFunction = windowCall.getSignature().getFunction();
            // Only ROW_NUMBER and INCREASING_ID are accepted; other window functions are rejected.
            if (windowFunction != WindowFunction.ROW_NUMBER && windowFunction != WindowFunction.INCREASING_ID) {
                return false;
            }
            return true;
        }
    }
}
