/*
 * Collects window function calls into an insertion-ordered map keyed by each call's output
 * variable. Each entry point resolves a WindowSignature, then stores a WindowCall under a variable
 * named by the alias and typed by the signature's return type. Every entry goes through one put
 * that rejects duplicate keys. Lead, lag and ntile helpers wrap integer offsets or bucket counts
 * as INT constants. Lead or lag with a constant zero offset is forced to keep nulls and drop its
 * filter.
 */
package com.lorbenex.polars.block.planner.plan.window;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class WindowCallBuilder {
    /**
     * Keys keep insertion order, so the built map lists output columns in the order they were
     * added.
     */
    private final LinkedHashMap<VariableReferenceExpression, WindowCall> ret = new LinkedHashMap<>();

    public WindowCallBuilder add(WindowFunction func, String alias) {
        // With no argument, the signature gets no argument type and the frame defaults to
        // WindowFrame.over().
        return add(func, alias, null, WindowFrame.over());
    }

    public WindowCallBuilder add(WindowFunction func, String alias, VariableReferenceExpression field) {
        return add(func, alias, field, WindowFrame.over());
    }

    public WindowCallBuilder add(WindowFunction func, String alias, WindowFrame frame) {
        return add(func, alias, null, frame);
    }

    public WindowCallBuilder add(WindowFunction func, String alias, @Nullable VariableReferenceExpression field, WindowFrame frame) {
        return add(func, alias, field, frame, null);
    }

    public WindowCallBuilder add(WindowFunction func, String alias, @Nullable VariableReferenceExpression field, WindowFrame frame, RowExpression filter) {
        // A missing field gives a signature without an argument type. A field with a filter always
        // gets a nullable argument type. A field without a filter goes through signature, which
        // makes the type nullable only when the frame leaves out the current row.
        WindowSignature signature;
        if (field == null) {
            signature = WindowSignatures.create(func, null);
        } else {
            if (filter == null) {
                signature = signature(func, field.getFieldType(), frame);
            } else {
                signature = WindowSignatures.create(func, FieldTypes.createNullable(field.getFieldType()));
            }
        }
        boolean ignoreNulls = true;
        if (LeadLagZeroOffset(func, (field == null ? ImmutableList.of() : ImmutableList.of(field)))) {
            ignoreNulls = false;
            filter = null;
        }
        WindowCall call = new WindowCall(alias, signature, (field == null ? ImmutableList.of() : ImmutableList.of(field)), frame, Optional.ofNullable(filter), ignoreNulls, false, false);
        this.put(new VariableReferenceExpression(alias, signature.getRetType()), call);
        return this;
    }

    public WindowCallBuilder add(WindowFunction function, String alias, List<RowExpression> args, WindowFrame frame, RowExpression filter, boolean ignoreNulls, boolean distinct, boolean approximate) {
        VariableReferenceExpression output;
        WindowSignature signature = null;
        // NTILE must have exactly one constant argument, the bucket count. Its signature gets no
        // argument type but still passes through the frame check.
        if (function == WindowFunction.NTILE) {
            Preconditions.checkArgument(args.size() == 1 && args.get(0) instanceof ConstantExpression, "error expr:%s", args);
            signature = signature(function, null, frame);
            output = new VariableReferenceExpression(alias, signature.getRetType());
        } else {
            // For other functions the first argument's type drives the signature, made nullable
            // whenever a filter is given. With no arguments, the signature has no argument type.
            if (!args.isEmpty()) {
                if (filter != null) {
                    signature = WindowSignatures.create(function, FieldTypes.createNullable(args.get(0).getFieldType()));
                } else {
                    signature = signature(function, args.get(0).getFieldType(), frame);
                }
                output = new VariableReferenceExpression(alias, signature.getRetType());
            } else {
                signature = WindowSignatures.create(function, null);
                output = new VariableReferenceExpression(alias, signature.getRetType());
            }
        }
        // lead(x, 0) or lag(x, 0)
        if (LeadLagZeroOffset(function, args)) {
            // Caller flags are overridden here. For example, lag(x, 0) keeps nulls and loses any
            // filter even if the caller asked for both.
            ignoreNulls = false;
            filter = null;
        }
        this.put(output, new WindowCall(alias, signature, args, frame, Optional.ofNullable(filter), ignoreNulls, distinct, approximate));
        return this;
    }

    public WindowCallBuilder add(WindowFunction function, String alias, List<RowExpression> args, WindowFrame frame, boolean ignoreNulls, boolean distinct, boolean approximate) {
        return add(function, alias, args, frame, null, ignoreNulls, distinct, approximate);
    }

    public WindowCallBuilder distinctAppend(String alias, VariableReferenceExpression field, SortOrder order) {
        // Options travel as string constants after the field: "order=" followed by the SortOrder
        // constant name, or "sep=" followed by the separator. The frame defaults to
        // WindowFrame.over(), and nulls are ignored.
        return add(WindowFunction.STRING_DISTINCT_APPEND, alias, ImmutableList.of(field, RowExpressions.constant("order=" + order.name())), WindowFrame.over(), true, false, false);
    }

    public WindowCallBuilder distinctAppend(String alias, VariableReferenceExpression field, String separator) {
        return add(WindowFunction.STRING_DISTINCT_APPEND, alias, ImmutableList.of(field, RowExpressions.constant("sep=" + separator)), WindowFrame.over(), true, false, false);
    }

    public WindowCallBuilder distinctAppend(String alias, VariableReferenceExpression field, SortOrder order, String separator) {
        return add(WindowFunction.STRING_DISTINCT_APPEND, alias, ImmutableList.of(field, RowExpressions.constant("order=" + order.name()), RowExpressions.constant("sep=" + separator)), WindowFrame.over(), true, false, false);
    }

    public WindowCallBuilder distinctAppend(String alias, VariableReferenceExpression field, SortOrder order, WindowFrame frame) {
        return add(WindowFunction.STRING_DISTINCT_APPEND, alias, ImmutableList.of(field, RowExpressions.constant("order=" + order.name())), frame, true, false, false);
    }

    /**
     * offset 为 0 时不忽略null，也不使用filter
     */
    public WindowCallBuilder lag(String alias, VariableReferenceExpression field, int offset, WindowFrame frame) {
        // The offset becomes an INT constant second argument, so lag(x, 2) is stored with
        // arguments [x, 2]. The argument type comes straight from the field, without the
        // frame-based nullability that the general add applies.
        if (offset == 0) {
            return addWithInt(WindowFunction.LAG, alias, field, offset, frame, null, false);
        } else {
            return addWithInt(WindowFunction.LAG, alias, field, offset, frame, null, true);
        }
    }

    /**
     * offset 为 0 时不忽略null，也不使用filter
     */
    public WindowCallBuilder lag(String alias, VariableReferenceExpression field, int offset, WindowFrame frame, RowExpression filter) {
        if (offset == 0) {
            return addWithInt(WindowFunction.LAG, alias, field, offset, frame, null, false);
        } else {
            return addWithInt(WindowFunction.LAG, alias, field, offset, frame, filter, true);
        }
    }

    public WindowCallBuilder lag(String alias, VariableReferenceExpression field, RowExpression offset, WindowFrame frame, RowExpression filter) {
        // With an expression offset no zero check is made, so nulls are always ignored and the
        // filter is kept whatever the offset evaluates to.
        return addWithIntFunc(WindowFunction.LAG, alias, field, offset, frame, filter, true);
    }

    /**
     * offset 为 0 时不忽略null，也不使用filter
     */
    public WindowCallBuilder lead(String alias, VariableReferenceExpression field, int offset, WindowFrame frame) {
        if (offset == 0) {
            return addWithInt(WindowFunction.LEAD, alias, field, offset, frame, null, false);
        } else {
            return addWithInt(WindowFunction.LEAD, alias, field, offset, frame, null, true);
        }
    }

    /**
     * offset 为 0 时不忽略null，也不使用filter
     */
    public WindowCallBuilder lead(String alias, VariableReferenceExpression field, int offset, WindowFrame frame, RowExpression filter) {
        if (offset == 0) {
            return addWithInt(WindowFunction.LEAD, alias, field, offset, frame, null, false);
        } else {
            return addWithInt(WindowFunction.LEAD, alias, field, offset, frame, filter, true);
        }
    }

    public WindowCallBuilder lead(String alias, VariableReferenceExpression field, RowExpression offset, WindowFrame frame, RowExpression filter) {
        return addWithIntFunc(WindowFunction.LEAD, alias, field, offset, frame, filter, true);
    }

    public WindowCallBuilder ntile(String alias, int bucket, WindowFrame frame) {
        // The bucket count is the only argument and there is no field. The signature therefore
        // gets no argument type and skips the frame check used by the general NTILE path.
        return addWithInt(WindowFunction.NTILE, alias, null, bucket, frame, null, true);
    }

    public WindowCallBuilder ntile(String alias, int bucket, WindowFrame frame, RowExpression filter) {
        return addWithInt(WindowFunction.NTILE, alias, null, bucket, frame, filter, true);
    }

    private WindowCallBuilder addWithInt(
            WindowFunction func,
            String alias,
            @Nullable VariableReferenceExpression field,
            int n,
            WindowFrame frame,
            RowExpression filter,
            boolean ignoreNulls) {
        // Boxes n into a ConstantExpression of DataTypes.INT, so offsets and bucket counts travel
        // like any other argument.
        return addWithIntFunc(func, alias, field, new ConstantExpression(n, DataTypes.INT), frame, filter, ignoreNulls);
    }

    private WindowCallBuilder addWithIntFunc(
            WindowFunction func,
            String alias,
            @Nullable VariableReferenceExpression field,
            RowExpression n,
            WindowFrame frame,
            RowExpression filter,
            boolean ignoreNulls) {
        // The signature uses the field type as it stands; this path adds no nullability for
        // filters or frames.
        WindowSignature signature = field == null ? WindowSignatures.create(func, null) : WindowSignatures.create(func, field.getFieldType());
        WindowCall call = new WindowCall(
                alias,
                signature,
                field != null ? ImmutableList.of(field, n) : ImmutableList.of(n),
                frame,
                Optional.ofNullable(filter),
                ignoreNulls,
                false,
                false
        );
        put(new VariableReferenceExpression(alias, signature.getRetType()), call);
        return this;
    }

    private void put(VariableReferenceExpression key, WindowCall value) {
        // A repeated key throws IllegalStateException and leaves the earlier call in place, so
        // nothing is overwritten.
        if (ret.containsKey(key)) {
            throw new IllegalStateException("Duplicate column names " + key);
        }
        ret.put(key, value);
    }

    public LinkedHashMap<VariableReferenceExpression, WindowCall> build() {
        // Returns the builder's own map rather than a copy, so adds made after build show up in
        // the returned map.
        return ret;
    }

    /**
     * 窗口不包含当前行时，参数类型改为nullable
     */
    private WindowSignature signature(WindowFunction func, FieldType argType, WindowFrame frame) {
        // Each bound becomes a signed row offset, negative for preceding and positive for
        // following. The current row is inside the frame when lower <= 0 <= upper. For example, 2
        // PRECEDING to 1 PRECEDING gives -2 and -1, so the type turns nullable. UNBOUNDED
        // PRECEDING to CURRENT ROW gives -Integer.MAX_VALUE and 0, so the type is kept.
        int lower = off(frame.getLowerBound());
        int upper = off(frame.getUpperBound());
        if (lower <= 0 && upper >= 0) {
            return WindowSignatures.create(func, argType);
        } else {
            return WindowSignatures.create(func, FieldTypes.createNullable(argType));
        }
    }

    private int off(WindowBound bound) {
        int off;
        // Unbounded maps to Integer.MAX_VALUE and current row maps to 0. A constant offset is cast
        // to Integer, so a constant of another Java type throws ClassCastException.
        if (bound.isUnbounded()) {
            off = Integer.MAX_VALUE;
        } else if (bound.isCurrentRow()) {
            off = 0;
        } else if (bound.getOffset() instanceof ConstantExpression) {
            off = (Integer) ((ConstantExpression) bound.getOffset()).getValue();
        } else {
            // A non-constant offset becomes Integer.MIN_VALUE, and negating it for a preceding
            // bound leaves it at Integer.MIN_VALUE. As an upper bound it therefore makes the type
            // nullable.
            off = Integer.MIN_VALUE;
        }
        return bound.isPreceding() ? -off : off;
    }

    private boolean LeadLagZeroOffset(WindowFunction function, List<RowExpression> args) {
        if (function == WindowFunction.LEAD || function == WindowFunction.LAG) {
            // Lead or lag with only one argument has no offset, so it is never treated as zero.
            if (args.size() == 1) {
                return false;
            }
            if (args.get(1) instanceof ConstantExpression) {
                // Returns true only for a constant second argument whose Integer value is 0. An
                // expression offset returns false even if it would evaluate to 0.
                return ((Integer) ((ConstantExpression) args.get(1)).getValue()) == 0;
            }
        }
        return false;
    }
}
