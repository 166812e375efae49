/*
 * Compiles a FORMAT call that turns a number or a date-time value into a nullable string using a
 * pattern, and for date-time values an optional locale. The constructor picks one of three
 * bytecode builders by the value's type and the argument count, and stores it in formatFunction.
 * generateCall evaluates the value and, for three arguments, the pattern, and yields null as soon
 * as one of them is null. The chosen builder then emits the null check on the last argument and a
 * static call to getFormatNumber or getFormatDATE. Each generated call gets its own NumberLastLine
 * or DateLastLine, which caches the last pattern, formatter, input and result so a repeated input
 * skips formatting.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BiFunction;

/**
 * 格式化
 */
@FunctionName("format")
public class FORMAT extends CallFunction {

    /**
     * Given the compiled node of the last argument, it appends that node, checks it for null and
     * emits the static formatting call. It is set once in the constructor.
     */
    private BiFunction<BytecodeNode, CompilerContext, BytecodeNode> formatFunction;

    /**
     * Numbers accept only a pattern, and date-time values accept a pattern and an optional locale.
     * Any other value type throws, and so does a number with three arguments. The pattern is cast
     * to a nullable string.
     */
    public FORMAT(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(
                arguments.length == 2 || arguments.length == 3,
                "expect 2 or 3 parameters but found " + arguments.length
        );
        this.returnType = DataTypes.NULLABLE_STRING;
        arguments[1] = RowExpressions.cast(arguments[1], DataTypes.NULLABLE_STRING);
        if (DataTypes.isNumber(arguments[0].getType())) {
            Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
            formatFunction = this::numberFormat;
        } else if (DataTypes.isDateTime(arguments[0].getType())) {
            if (arguments.length == 2) {
                formatFunction = this::dateFormat;
            } else {
                formatFunction = this::dateFormatWithRegion;
            }
        } else {
            throw new UnsupportedOperationException("FORMAT 暂不支持除Number和日期类型的参数");
        }
    }

    /**
     * Formats a date-time value, read as milliseconds since the epoch, with a SimpleDateFormat in
     * the default locale, using dateLastLine as a one-entry cache. If the trimmed pattern and the
     * value are both unchanged, it returns the stored result. If only the value is new, it reuses
     * the formatter. A new pattern builds a new formatter and resets the cache. For rows 5, 5 and
     * 7 under one pattern, the second row returns the first row's string, and the third formats 7
     * and stores it.
     */
    public static UTF8String getFormatDATE(long value, UTF8String thisLasLineString, DateLastLine dateLastLine) {
        thisLasLineString = thisLasLineString.trim();
        if (thisLasLineString.equals(dateLastLine.formatString)) {
            if (value == dateLastLine.rowValue) {
                return dateLastLine.result;
            } else {
                dateLastLine.rowValue = value;
                return dateLastLine.result = UTF8String.fromString(
                        dateLastLine.dateFormat.format(new Date(value))
                );
            }
        } else {
            dateLastLine.dateFormat = new SimpleDateFormat(thisLasLineString.toString(), Locale.getDefault());
            dateLastLine.formatString = thisLasLineString;
            dateLastLine.rowValue = value;
            return dateLastLine.result = UTF8String.fromString(
                    dateLastLine.dateFormat.format(new Date(value))
            );
        }
    }

    /**
     * Uses the same cache scheme as the two-argument overload, except that the formatter is reused
     * only when both the trimmed pattern and the locale string match the cached ones. A change in
     * either one rebuilds the formatter and records the new locale.
     */
    public static UTF8String getFormatDATE(long value, UTF8String thisLasLineString, UTF8String locale, DateLastLine dateLastLine) {
        thisLasLineString = thisLasLineString.trim();
        thisLasLineString = thisLasLineString.trim();
        if (thisLasLineString.equals(dateLastLine.formatString) && locale.equals(dateLastLine.locale)) {
            if (value == dateLastLine.rowValue) {
                return dateLastLine.result;
            } else {
                dateLastLine.rowValue = value;
                return dateLastLine.result = UTF8String.fromString(
                        dateLastLine.dateFormat.format(new Date(value))
                );
            }
        } else {
            // The locale string is read as a language tag, with underscores taken as hyphens, so
            // a region after the language code is kept.
            dateLastLine.dateFormat =
                    new SimpleDateFormat(thisLasLineString.toString(),
                            Locale.forLanguageTag(locale.toString().replace('_', '-')));
            dateLastLine.locale = locale;
            dateLastLine.formatString = thisLasLineString;
            dateLastLine.rowValue = value;
            return dateLastLine.result = UTF8String.fromString(
                    dateLastLine.dateFormat.format(new Date(value))
            );
        }
    }

    /**
     * Formats an int with a DecimalFormat built from the trimmed pattern and caches through
     * rowLongValue, so a repeat of the previous value under the same pattern returns the stored
     * string. For example, " #,##0.00 " is trimmed to "#,##0.00", and 1234 then formats as
     * 1,234.00 with English default-locale symbols.
     */
    public static UTF8String getFormatNumber(int leftValue, UTF8String rightValue, NumberLastLine numberLastLine) {
        rightValue = rightValue.trim();
        if (rightValue.equals(numberLastLine.formatString)) {
            if (leftValue == numberLastLine.rowLongValue) {
                return numberLastLine.result;
            } else {
                numberLastLine.rowLongValue = leftValue;
                return numberLastLine.result = UTF8String.fromString(
                        numberLastLine.decimalFormat.format(leftValue)
                );
            }
        } else {
            numberLastLine.decimalFormat = new DecimalFormat(rightValue.toString());
            numberLastLine.formatString = rightValue;
            numberLastLine.rowLongValue = leftValue;
            return numberLastLine.result = UTF8String.fromString(
                    new DecimalFormat(rightValue.toString())
                            .format(leftValue)
            );
        }
    }

    /**
     * Float overload: the value is widened to double and checked against rowDoubleValue with the
     * same equality and raw-bit test as the double overload before the cached result is reused.
     */
    public static UTF8String getFormatNumber(float leftValue, UTF8String rightValue, NumberLastLine numberLastLine) {
        rightValue = rightValue.trim();
        if (rightValue.equals(numberLastLine.formatString)) {
            if (leftValue == numberLastLine.rowDoubleValue
                    && Double.doubleToRawLongBits(leftValue) == Double.doubleToRawLongBits(numberLastLine.rowDoubleValue)) {
                return numberLastLine.result;
            } else {
                numberLastLine.rowDoubleValue = leftValue;
                return numberLastLine.result = UTF8String.fromString(
                        numberLastLine.decimalFormat.format(leftValue)
                );
            }
        } else {
            numberLastLine.decimalFormat = new DecimalFormat(rightValue.toString());
            numberLastLine.formatString = rightValue;
            numberLastLine.rowDoubleValue = leftValue;
            return numberLastLine.result = UTF8String.fromString(
                    new DecimalFormat(rightValue.toString())
                            .format(leftValue)
            );
        }
    }

    /**
     * Long overload, caching through rowLongValue like the int overload. Each generated call has
     * its own cache object, which only one overload ever uses.
     */
    public static UTF8String getFormatNumber(long leftValue, UTF8String rightValue, NumberLastLine numberLastLine) {
        rightValue = rightValue.trim();
        if (rightValue.equals(numberLastLine.formatString)) {
            if (leftValue == numberLastLine.rowLongValue) {
                return numberLastLine.result;
            } else {
                numberLastLine.rowLongValue = leftValue;
                return numberLastLine.result = UTF8String.fromString(
                        numberLastLine.decimalFormat.format(leftValue)
                );
            }
        } else {
            numberLastLine.decimalFormat = new DecimalFormat(rightValue.toString());
            numberLastLine.formatString = rightValue;
            numberLastLine.rowLongValue = leftValue;
            return numberLastLine.result = UTF8String.fromString(
                    new DecimalFormat(rightValue.toString())
                            .format(leftValue)
            );
        }
    }

    /**
     * Double overload: the cached string is reused only when the value matches rowDoubleValue both
     * by == and bit for bit.
     */
    public static UTF8String getFormatNumber(double leftValue, UTF8String rightValue, NumberLastLine numberLastLine) {
        rightValue = rightValue.trim();
        if (rightValue.equals(numberLastLine.formatString)) {
            // NaN never equals itself, so a NaN value is reformatted on every row instead of
            // reusing the result. Zeros of different sign are also reformatted.
            if (leftValue == numberLastLine.rowDoubleValue
                    && Double.doubleToRawLongBits(leftValue) == Double.doubleToRawLongBits(numberLastLine.rowDoubleValue)) {
                return numberLastLine.result;
            } else {
                numberLastLine.rowDoubleValue = leftValue;
                return numberLastLine.result = UTF8String.fromString(
                        numberLastLine.decimalFormat.format(leftValue)
                );
            }
        } else {
            numberLastLine.decimalFormat = new DecimalFormat(rightValue.toString());
            numberLastLine.formatString = rightValue;
            numberLastLine.rowDoubleValue = leftValue;
            return numberLastLine.result = UTF8String.fromString(
                    new DecimalFormat(rightValue.toString())
                            .format(leftValue)
            );
        }
    }

    /**
     * Emits the pattern evaluation and its null handling while the number value is already on the
     * stack. A null pattern pops both values, sets wasNull and pushes a null UTF8String. Otherwise
     * a NumberLastLine created here, once per generated call, is bound as a constant and passed as
     * the last argument. The overload is chosen by the value's primitive type, which must be int,
     * long, float or double to match one of the getFormatNumber methods.
     */
    public BytecodeNode numberFormat(BytecodeNode right, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("format Number")
                .append(right);
        BytecodeBlock readArg = new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new NumberLastLine(), NumberLastLine.class))
                .invokeStatic(ParameterizedType.type(getClass()),
                        "getFormatNumber", ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(arguments[0].getPrimitiveType()), ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(NumberLastLine.class));
        IfStatement ifStatement = new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .setDescription("右值为空的处理")
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[0].getPrimitiveType())
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .pushJavaDefault(UTF8String.class))
                .ifFalse(readArg);
        ret.append(ifStatement);
        return ret;
    }

    /**
     * Date counterpart of numberFormat for two arguments, where the value must sit on the stack as
     * a long. A null pattern pops both values and pushes the default of this function's primitive
     * type. wasNull is left true from the pattern check, so the result reads as null.
     */
    public BytecodeNode dateFormat(BytecodeNode right, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("format Number")
                .append(right);
        // A new DateLastLine for each generated call keeps this call's pattern cache apart from
        // every other FORMAT call.
        BytecodeBlock readArg = new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new DateLastLine(), DateLastLine.class))
                .invokeStatic(ParameterizedType.type(getClass()),
                        "getFormatDATE", ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(long.class), ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(DateLastLine.class));
        IfStatement ifStatement = new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .setDescription("右值为空的处理")
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(getPrimitiveType()))
                .ifFalse(readArg);
        ret.append(ifStatement);
        return ret;
    }

    /**
     * Used for three arguments. The node passed in is the locale, and the stack already holds the
     * value and the pattern. A null locale pops all three and pushes the default, with wasNull
     * still set. Otherwise the four-argument getFormatDATE receives the value, pattern, locale and
     * a DateLastLine for this call.
     */
    public BytecodeNode dateFormatWithRegion(BytecodeNode right, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("format Number")
                .append(right);
        BytecodeBlock readArg = new BytecodeBlock()
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new DateLastLine(), DateLastLine.class))
                .invokeStatic(ParameterizedType.type(getClass()),
                        "getFormatDATE", ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(long.class), ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(UTF8String.class),
                        ParameterizedType.type(DateLastLine.class));
        IfStatement ifStatement = new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .setDescription("右值为空的处理")
                        .pop(arguments[2].getPrimitiveType())
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(getPrimitiveType()))
                .ifFalse(readArg);
        ret.append(ifStatement);
        return ret;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // A third argument only passes the constructor for date-time values, so
        // processThreeParameters always runs with dateFormatWithRegion.
        if (arguments.length == 2) {
            return processDoubleParameters(rowExpressionCompiler, context);
        } else {
            return processThreeParameters(rowExpressionCompiler, context);
        }
    }

    /**
     * Evaluates the value first. If it is null, it is replaced by a null UTF8String with wasNull
     * still set, and the pattern is never evaluated. Otherwise formatFunction appends the pattern
     * and finishes the call.
     */
    public BytecodeNode processDoubleParameters(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left =
                rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right =
                rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FORMAT " + arguments[0].getType().getName())
                .append(left);
        ret.append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .setDescription("左值为空的处理")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class)
                )
                .ifFalse(new BytecodeBlock()
                        .append(formatFunction.apply(right, context))
                )
        );
        return ret;
    }

    /**
     * Evaluates the value, then the pattern, then the locale, and stops at the first null. The
     * values pushed so far are popped and a null UTF8String is pushed, with wasNull left set from
     * the failed check. The locale's own null check and the call are emitted by formatFunction.
     */
    public BytecodeNode processThreeParameters(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode value =
                rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern =
                rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode local =
                rowExpressionCompiler.compile(arguments[2], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FORMAT " + arguments[0].getType().getName())
                .append(value);
        ret.append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        .setDescription("左值为空的处理")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class))
                .ifFalse(new BytecodeBlock()
                        .append(pattern)
                        .append(new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(UTF8String.class))
                                .ifFalse(new BytecodeBlock()
                                        .append(formatFunction.apply(local, context))))
                ));
        return ret;
    }

    /**
     * Cache for one date call: the last value, the trimmed pattern, the locale and the result,
     * plus the formatter built for that pattern and locale. rowValue is a double, so the long
     * value is widened when the two are compared.
     */
    public static class DateLastLine {
        public double rowValue;
        public UTF8String formatString;
        public UTF8String locale;
        public UTF8String result;
        DateFormat dateFormat;

    }

    /**
     * Cache for one number call. Int and long inputs are remembered in rowLongValue and float and
     * double inputs in rowDoubleValue, alongside the trimmed pattern, its DecimalFormat and the
     * last result.
     */
    public static class NumberLastLine {
        public long rowLongValue;
        public double rowDoubleValue;
        public UTF8String formatString;
        public UTF8String result;
        DecimalFormat decimalFormat;

    }
}
