/*
 * Rewrites a window plan node into a WindowBINode when every one of its window calls has a
 * supported function and frame, and the node has no sort schemas. apply first checks all calls
 * through canToWindowBI. It then maps each call's function with transCommon and looks up a BI
 * signature whose return type must equal the call's. All entries go into one shared builder.
 * STRING_DISTINCT_APPEND calls have their "order="/"sep=" string constants turned into sort
 * schemas and a separator argument. Any exception while translating leaves the plan unchanged.
 */
package com.lorbenex.polars.block.planner.rule;

import com.lorbenex.polars.block.planner.matching.Capture;
import com.lorbenex.polars.block.planner.matching.Captures;
import com.lorbenex.polars.block.planner.matching.Pattern;
import com.lorbenex.polars.block.planner.optimizer.Rule;
import com.lorbenex.polars.block.planner.plan.Patterns;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.WindowBINode;
import com.lorbenex.polars.block.planner.plan.WindowNode;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCallBuilder;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignature;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Window2WindowBIRule implements Rule<WindowNode> {
    private static final Logger LOGGER = LoggerFactory.getLogger(Window2WindowBIRule.class);

    /**
     * Captures the window's source, although apply reads the source from the node itself.
     */
    private final static Capture<PlanNode> CHILD = Capture.newCapture();

    private final static Pattern<WindowNode> PATTERN = Patterns.window()
            .with(Patterns.source()
                    .capturedAs(CHILD));

    @Override
    public Pattern<WindowNode> getPattern() {
        return PATTERN;
    }

    @Override
    public boolean isEnabled() {
        // The rule runs only when this global switch is set.
        return Constants.WINDOW_TO_WINDOWBI;
    }

    @Override
    public Result apply(WindowNode node, Captures captures, Context context) {
        // Collects one BI call per window call; it is built into the new node only if every call
        // translates.
        WindowBIFunctionCallBuilder builder = WindowBIFunctionCallBuilder.create();
        if (canToWindowBI(node)) {
            // True exactly when the node has no sort schemas; a node with sort schemas is left
            // unchanged.
            boolean withOrder = node.getSortSchemas().isEmpty();
            if (withOrder) {
                for (Map.Entry<VariableReferenceExpression, WindowCall> entry : node.getCalls().entrySet()) {
                    // One failing call aborts the whole node: the error is logged and no rewrite
                    // happens.
                    try {
                        trans(builder, entry.getValue());
                    } catch (Exception e) {
                        LOGGER.error("window to windowBI failed.", e);
                        return Result.empty();
                    }
                }
            } else {
                return Result.empty();
            }
            // Keeps the id, source, grouping keys, sort schemas and output variables; only the
            // calls are replaced.
            return Result.ofPlanNode(new WindowBINode(node.getId(), node.getSource(), node.getGroupingKeys(), node.getSortSchemas(), builder.build(), node.getOutputVariables()));
        }
        return Result.empty();
    }

    private boolean canToWindowBI(WindowNode window) {
        // Here the flag means sort schemas are present, the opposite of the same-named variable in
        // apply.
        boolean withOrder = !window.getSortSchemas().isEmpty();
        // All-or-nothing: one unsupported call rejects the node.
        for (Map.Entry<VariableReferenceExpression, WindowCall> entry : window.getCalls().entrySet()) {
            if (!canToWindowBI(withOrder, entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 带order时, 仅range between unbounded preceding and current row
     * 不带order时 仅range between unbounded preceding and unbounded following
     */
    private boolean canToWindowBI(boolean withOrder, WindowCall call) {
        // These functions are rejected whatever their frame.
        switch (call.getSignature().getFunction()) {
            case INCREASING_ID:
            case DENSE_RANK:
            case ROW_NUMBER:
            case NTILE:
            case FIRST:
            case LAST:
            case LAG:
            case LEAD:
                return false;
            default:
        }
        WindowFrame frame = call.getFrame();
        // With sort schemas, only a frame from unbounded preceding up to the current row is
        // accepted.
        if (withOrder) {
            if (frame.getLowerBound().isUnbounded() && frame.getLowerBound().isPreceding()
                    && frame.getUpperBound().isCurrentRow()) {
                return true;
            }
            return false;
        } else {
            // Without sort schemas both bounds must be unbounded; their direction is not checked.
            return frame.getUpperBound().isUnbounded() && frame.getLowerBound().isUnbounded();
        }
    }

    private void trans(WindowBIFunctionCallBuilder builder, WindowCall call) throws Exception {
        // Throws UnsupportedOperationException for functions that transCommon does not map.
        WindowBIFunction biFunc = transCommon(call.getSignature().getFunction());
        WindowBIFunctionSignature signature;
        // RANK is looked up with an INT argument type instead of the call's own argument type.
        if (biFunc == WindowBIFunction.RANK) {
            signature = WindowBIFunctionSignatures.get(biFunc, FieldTypes.createSimplicity(DataTypes.INT));
        } else {
            signature = WindowBIFunctionSignatures.get(biFunc, call.getSignature().getArgType());
        }
        // A return-type mismatch throws here, and apply catches it and keeps the original node.
        Preconditions.checkArgument(signature.getRetType().equals(call.getSignature().getRetType()),
                "%s!=%s", signature.getRetType(), call.getSignature().getRetType());
        // For this function, string constants carry options. "order=<name>" adds a sort on the
        // most recent variable argument, where name must be a SortOrder constant. "sep=<text>"
        // becomes a STRING constant argument. Example: [x, "sep=,"] gives args [x, ","] with no
        // orders.
        if (biFunc == WindowBIFunction.STRING_DISTINCT_APPEND) {
            List<RowExpression> newArgs = new ArrayList<>();
            List<SortSchema> orders = new ArrayList<>();
            // Holds the name of the last variable argument seen; an "order=" before any variable
            // fails on requireNonNull.
            String name = null;
            for (RowExpression arg : call.getArgs()) {
                if (arg instanceof ConstantExpression) {
                    // A non-string constant value throws ClassCastException, and a null value
                    // throws on startsWith; apply catches both.
                    String value = (String) ((ConstantExpression) arg).getValue();
                    if (value.startsWith("order=")) {
                        orders.add(new SortSchema(Objects.requireNonNull(name), SortOrder.valueOf(value.substring("order=".length()))));
                    } else if (value.startsWith("sep=")) {
                        newArgs.add(new ConstantExpression(value.substring("sep=".length()), DataTypes.STRING));
                    } else {
                        // Any other constant text is rejected, which aborts the rewrite.
                        throw new UnsupportedOperationException(arg.getClass().getSimpleName() + ": " + arg.toString());
                    }
                } else {
                    if (arg instanceof VariableReferenceExpression) {
                        name = ((VariableReferenceExpression) arg).getName();
                    }
                    // Non-constant arguments, including non-variable expressions, are passed
                    // through; only variables update name.
                    newArgs.add(arg);
                }
            }
            // Full form: no filter, the derived orders, and the call's ignore-nulls, distinct and
            // approximate flags.
            builder.add(biFunc, call.getAlias(), Optional.empty(), newArgs, orders, call.ignoreNulls(), call.distinct(), call.approximate());
        } else {
            // Other functions keep their alias and argument list unchanged.
            builder.add(biFunc, call.getAlias(), call.getArgs());
        }
    }

    /**
     * Maps each listed window function to the same-named BI function; anything else throws, which
     * apply turns into no rewrite.
     */
    private WindowBIFunction transCommon(WindowFunction func) throws Exception {
        switch (func) {
            case SUM:
                return WindowBIFunction.SUM;
            case AVG:
                return WindowBIFunction.AVG;
            case MIN:
                return WindowBIFunction.MIN;
            case MAX:
                return WindowBIFunction.MAX;
            case COUNT:
                return WindowBIFunction.COUNT;
            case DISTINCT_COUNT:
                return WindowBIFunction.DISTINCT_COUNT;
            case MEDIAN:
                return WindowBIFunction.MEDIAN;
            case STRING_DISTINCT_APPEND:
                return WindowBIFunction.STRING_DISTINCT_APPEND;
            case STANDARD_DEVIATION:
                return WindowBIFunction.STANDARD_DEVIATION;
            case VARIANCE:
                return WindowBIFunction.VARIANCE;
            default:
                throw new UnsupportedOperationException(func.getName());
        }
    }

    /**
     * Maps window functions to their cumulative BI counterparts, with RANK mapping to RANK;
     * anything else throws.
     */
    private WindowBIFunction transCumulative(WindowFunction func) throws Exception {
        switch (func) {
            case SUM:
                return WindowBIFunction.CUMULATIVE_SUM;
            case AVG:
                return WindowBIFunction.CUMULATIVE_AVG;
            case MIN:
                return WindowBIFunction.CUMULATIVE_MIN;
            case MAX:
                return WindowBIFunction.CUMULATIVE_MAX;
            case COUNT:
                return WindowBIFunction.CUMULATIVE_COUNT;
            case DISTINCT_COUNT:
                return WindowBIFunction.CUMULATIVE_DISTINCT_COUNT;
            case STANDARD_DEVIATION:
                return WindowBIFunction.CUMULATIVE_STANDARD_DEVIATION;
            case VARIANCE:
                return WindowBIFunction.CUMULATIVE_VARIANCE;
            case RANK:
                return WindowBIFunction.RANK;
            default:
                throw new UnsupportedOperationException(func.getName());
        }
    }
}
