/*
 * Compiles a formula function that maps a number to a string label by finding which of several
 * constant intervals contains it. The arguments are the input value, then one group of five
 * constants per interval (lower bound, upper bound, lower-closed flag, upper-closed flag, label),
 * then an "other" value used when no interval matches. The constructor validates this layout. The
 * build* methods flatten the groups into parallel arrays, which generateCall binds as constants
 * and passes with the input to the binary search in getReturnValue. getInfo exposes the same
 * arrays plus the input and other expressions.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

@FunctionName("@interval_num_group")
public class IntervalNumGroup extends CallFunction {

    /**
     * Number of five-argument interval groups. For 7 arguments it is 1, for 12 it is 2.
     */
    private final int count;

    public IntervalNumGroup(RowExpression... arguments) {
        super(arguments);
        // A valid length is 1 + 5 * count + 1, so it is greater than 5 and leaves remainder 2 when
        // divided by 5. Each group's arguments must be constants of the exact types, because the
        // build methods later cast their values directly to double, boolean and String.
        Preconditions.checkArgument(arguments.length > 5 && (arguments.length % 5 == 2), "参数个数: " + arguments.length + "不对");
        count = arguments.length / 5;
        this.arguments[0] = RowExpressions.castDouble(this.arguments[0]);
        for (int i = 0; i < count; i++) {
            Preconditions.checkArgument(this.arguments[i * 5 + 1] instanceof ConstantExpression && this.arguments[i * 5 + 1].getType().equals(DataTypes.DOUBLE), "参数类型: " + this.arguments[i * 5 + 1].toString() + "不对");
            Preconditions.checkArgument(this.arguments[i * 5 + 2] instanceof ConstantExpression && this.arguments[i * 5 + 2].getType().equals(DataTypes.DOUBLE), "参数类型: " + this.arguments[i * 5 + 2].toString() + "不对");
            Preconditions.checkArgument(this.arguments[i * 5 + 3] instanceof ConstantExpression && this.arguments[i * 5 + 3].getType().equals(DataTypes.BOOL), "参数类型: " + this.arguments[i * 5 + 3].toString() + "不对");
            Preconditions.checkArgument(this.arguments[i * 5 + 4] instanceof ConstantExpression && this.arguments[i * 5 + 4].getType().equals(DataTypes.BOOL), "参数类型: " + this.arguments[i * 5 + 4].toString() + "不对");
            Preconditions.checkArgument(this.arguments[i * 5 + 5] instanceof ConstantExpression && this.arguments[i * 5 + 5].getType().equals(DataTypes.STRING), "参数类型: " + this.arguments[i * 5 + 5].toString() + "不对");

        }
        // A constant string "other" value is kept as is. Anything else is cast to a nullable
        // string, so the generated code can always hold it as a UTF8String.
        RowExpression otherArg = arguments[arguments.length - 1];
        this.arguments[arguments.length - 1] = (otherArg instanceof ConstantExpression && otherArg.getType().isString()) ? otherArg : RowExpressions.cast(arguments[arguments.length - 1], DataTypes.NULLABLE_STRING);
        returnType = DataTypes.autoCastType(arguments[0].getType(), DataTypes.NULLABLE_STRING);
    }

    /**
     * Binary search over interval indexes in [left, right), where interval k has bounds
     * values[2k], values[2k+1] and closed flags closes[2k], closes[2k+1]. It gives correct answers
     * only if the intervals are sorted ascending and do not overlap. Example: values [0,10,10,20],
     * closes [true,false,true,false], labels [a,b]. For 15, mid=1 is [10,20), so the result is b.
     * For 5, mid=1 misses and 5 lies to the left, so right=1, then mid=0 is [0,10), so the result
     * is a. For 25, left becomes 2, the loop ends, and otherValue is returned.
     */
    @UsedByGeneratedCode
    public static UTF8String getReturnValue(double para, double[] values, boolean[] closes, UTF8String[] returnValues, UTF8String otherValue) {
        int left = 0, right = values.length >> 1, mid = (left + right) >> 1;
        while (left < right) {
            if (inInterval(para, values[mid * 2], values[mid * 2 + 1], closes[mid * 2], closes[mid * 2 + 1])) {
                return returnValues[mid];
            } else if (inLeft(para, values[mid * 2], closes[mid * 2])) {
                right = mid;
            } else {
                left = mid + 1;
            }
            mid = (left + right) >> 1;
        }
        return otherValue;
    }
    /**
     * Same search as the UTF8String overload, returning int labels and an int fallback instead.
     */
    public static int getReturnValue(double para, double[] values, boolean[] closes, int[] returnValues, int otherValue) {
        int left = 0, right = values.length >> 1, mid = (left + right) >> 1;
        while (left < right) {
            if (inInterval(para, values[mid * 2], values[mid * 2 + 1], closes[mid * 2], closes[mid * 2 + 1])) {
                return returnValues[mid];
            } else if (inLeft(para, values[mid * 2], closes[mid * 2])) {
                right = mid;
            } else {
                left = mid + 1;
            }
            mid = (left + right) >> 1;
        }
        return otherValue;
    }

    /**
     * True when v lies strictly inside the bounds, or equals a bound whose closed flag is set.
     */
    private static boolean inInterval(double v, double l, double r, boolean cl, boolean cr) {
        return (v > l && v < r) || (cl && v == l) || (cr && v == r);
    }

    /**
     * True when v lies left of the interval, which includes v equal to an open lower bound. The
     * search then narrows to lower indexes.
     */
    private static boolean inLeft(double v, double l, boolean cl) {
        return (v < l) || (!cl && v == l);
    }

    /**
     * Builds new arrays on each call from the constant arguments, so callers get arrays the
     * compiled code does not share.
     */
    public IntervalNumGroupInfo getInfo() {
        return new IntervalNumGroupInfo(arguments[0], buildValueArr(), buildCloseArr(), buildReturnValues(), arguments[arguments.length - 1]);
    }

    /**
     * The other value is evaluated first and saved, together with its wasNull flag, in
     * temporaries, so it is computed on every row whether or not an interval matches. A null input
     * returns the saved other value and restores its null flag. Otherwise the bound arrays are
     * pushed as call-site constants and the search runs. If the search returns a Java null, which
     * happens when a null other value is used as the fallback, it is turned into a SQL null by
     * setting wasNull. Any other result clears wasNull.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Scope scope = context.getScope();
        Variable otherValue = scope.createTempVariable(arguments[arguments.length - 1].getPrimitiveType());
        Variable otherValueIsNull = scope.createTempVariable(boolean.class);
        LabelNode endLabel = new LabelNode();
        LabelNode nullLabel = new LabelNode();
        BytecodeNode parameter = rowExpressionCompiler.compile(arguments[0], context);
        double[] values = buildValueArr();
        boolean[] closes = buildCloseArr();
        UTF8String[] returnValues = buildReturnValues();
        CallSiteBinder callSiteBinder = context.getCallSiteBinder();
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[arguments.length - 1], context))
                .putVariable(otherValue)
                .append(context.getWasNull())
                .putVariable(otherValueIsNull)
                .append(parameter)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .getVariable(otherValue)
                                .append(context.getWasNull().set(otherValueIsNull))
                        )
                        .ifFalse(new BytecodeBlock()
                                .append(ConstantBytecodeExpression.constant(callSiteBinder, values, values.getClass()))
                                .append(ConstantBytecodeExpression.constant(callSiteBinder, closes, closes.getClass()))
                                .append(ConstantBytecodeExpression.constant(callSiteBinder, returnValues, returnValues.getClass()))
                                .getVariable(otherValue)
                                .append(InvokeInstruction.invokeStatic(IntervalNumGroup.class, "getReturnValue", UTF8String.class, double.class, double[].class, boolean[].class, UTF8String[].class, UTF8String.class))
                                .dup(UTF8String.class)
                                .ifNullGoto(nullLabel)
                                .append(context.getWasNull().set(constantFalse()))
                                .gotoLabel(endLabel)
                                .visitLabel(nullLabel)
                                .pop(UTF8String.class)
                                .pushJavaDefault(UTF8String.class)
                                .append(context.getWasNull().set(constantTrue()))
                                .visitLabel(endLabel)
                        )
                );
    }

    /**
     * Flattens group g's bounds into slots 2g and 2g+1, reading arguments 5g+1 and 5g+2. With two
     * groups, values is [arg1, arg2, arg6, arg7].
     */
    private double[] buildValueArr() {
        double[] values = new double[count * 2];
        for (int i = 0; i < count * 2; i += 2) {
            values[i] = (double) ((ConstantExpression) arguments[(i / 2) * 5 + 1]).getValue();
            values[i + 1] = (double) ((ConstantExpression) arguments[(i / 2) * 5 + 2]).getValue();
        }
        return values;
    }

    /**
     * Uses the same layout as buildValueArr, so the flags at 2g and 2g+1 (arguments 5g+3 and 5g+4)
     * line up with the bounds of group g.
     */
    private boolean[] buildCloseArr() {
        boolean[] closes = new boolean[count * 2];
        for (int i = 0; i < count * 2; i += 2) {
            closes[i] = (boolean) ((ConstantExpression) arguments[(i / 2) * 5 + 3]).getValue();
            closes[i + 1] = (boolean) ((ConstantExpression) arguments[(i / 2) * 5 + 4]).getValue();
        }
        return closes;
    }

    /**
     * Label g comes from argument 5g+5 and sits at index g, matching the interval index the search
     * computes.
     */
    private UTF8String[] buildReturnValues() {
        UTF8String[] returnValues = new UTF8String[count];
        for (int i = 0; i < count; i++) {
            returnValues[i] = UTF8String.fromString((String) ((ConstantExpression) arguments[i * 5 + 5]).getValue());
        }
        return returnValues;
    }

    /**
     * Plain holder pairing the input and other expressions with the flattened bound, flag and
     * label arrays built by getInfo.
     */
    public static class IntervalNumGroupInfo {
        public final RowExpression input;
        public final double[] values;
        public final boolean[] closes;
        public final UTF8String[] returnValues;
        public final RowExpression otherValue;

        public IntervalNumGroupInfo(RowExpression input, double[] values, boolean[] closes, UTF8String[] returnValues, RowExpression otherValue) {
            this.input = input;
            this.values = values;
            this.closes = closes;
            this.returnValues = returnValues;
            this.otherValue = otherValue;
        }
    }
}
