/*
 * Formats a number or a date/time value as a string using a pattern: DecimalFormat for numbers,
 * SimpleDateFormat for dates, with an optional locale for dates. The constructor checks the arity,
 * casts the pattern to a string and picks one of three bytecode generators by value type.
 * generateCall emits code that evaluates the value, pattern and locale in order, checks each for
 * null, and calls a static helper. Each call site binds its own cache object, which keeps the last
 * pattern, value, formatter and result so repeated rows reuse them. The JNI entry points route
 * plain Java strings through the same helpers.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.bi.formula.custom.BiCustomFormula;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.tools.StringWrapper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.expression.impl.function.custom.support.FORMAT;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * FORMAT（value,fmt [,locale]）
 */
@FunctionName("spiderformat")
public class SpiderFORMAT extends CallFunction {
    /**
     * Set once by the constructor to numberFormat, dateFormat or dateFormatWithRegion. It receives
     * the compiled bytecode of the last argument and emits that argument's null handling plus the
     * helper call.
     */
    private BiFunction<BytecodeNode, CompilerContext, BytecodeNode> formatFunction;

    public SpiderFORMAT(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3,
                "expect 2 or 3 parameters but found " + arguments.length);
        this.returnType = DataTypes.NULLABLE_STRING;
        // The pattern is cast to a nullable string so the helpers always receive it as a
        // UTF8String on the operand stack.
        arguments[1] = RowExpressions.cast(arguments[1], DataTypes.NULLABLE_STRING);
        if (DataTypes.isNumber(arguments[0].getType())) {
            // The locale form applies only to dates, so a numeric value given three arguments
            // fails here at construction.
            Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
            this.formatFunction = this::numberFormat;
        } else if (DataTypes.isDateTime(arguments[0].getType())) {
            if (arguments.length == 2) {
                this.formatFunction = this::dateFormat;
            } else {
                this.formatFunction = this::dateFormatWithRegion;
            }

        } else {
            // Any value type other than number or date/time, such as a string, is rejected when
            // the function is built, before any code is generated.
            throw new UnsupportedOperationException("FORMAT 暂不支持除Number和日期类型的参数");
        }

    }

    /**
     * Rewrites a custom FORMAT formula into this function only when it has exactly two arguments,
     * the second string-typed and the first a number or date/time. Every other shape returns
     * empty, so a three-argument FORMAT with a locale is never converted here.
     */
    public static Optional<RowExpression> match(BiCustomFormula formula) {
        if (!(formula.getFun() instanceof FORMAT)) {
            return Optional.empty();
        }
        ImmutableList<RowExpression> formulaArguments = formula.getArguments();
        if (formulaArguments.size() == 2 && DataTypes.isString(formulaArguments.get(1).getType())) {
            DataType type = formulaArguments.get(0).getType();
            if (!(DataTypes.isNumber(type)) && !(DataTypes.isDateTime(type))) {
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }

        SpiderFORMAT spiderFORMAT = new SpiderFORMAT(formulaArguments.toArray(new RowExpression[0]));
        return Optional.of(spiderFORMAT);
    }


    /**
     * Per-call-site memo for date formatting: the last value, pattern, locale, resulting string
     * and the SimpleDateFormat built for that pattern. The helpers update it in place on each
     * call.
     */
    public static class DateLastLine {
        public double rowValue;
        public UTF8String formatString;
        public UTF8String locale;
        public UTF8String result;
        DateFormat dateFormat;
    }

    /**
     * Per-call-site memo for number formatting. Integral overloads compare against rowLongValue
     * and floating overloads against rowDoubleValue, while the pattern, result and DecimalFormat
     * slots are shared.
     */
    public static class NumberLastLine {
        public long rowLongValue;
        public double rowDoubleValue;
        public UTF8String formatString;
        public UTF8String result;
        DecimalFormat decimalFormat;
    }


    /**
     * The pattern is trimmed first, so " yyyy " and "yyyy" hit the same entry. With the same
     * pattern, an equal value returns the stored string and a new value reuses the stored
     * formatter. A different pattern builds a new SimpleDateFormat in the JVM default locale. The
     * value is read as milliseconds since the epoch through java.util.Date.
     */
    public static UTF8String getFormatDATE(long rowValue, UTF8String formatString, DateLastLine lastLine) {
        formatString = formatString.trim();
        if (formatString.equals(lastLine.formatString)) {
            // The long is widened to double to compare with the stored value. For example, two
            // rows with the same timestamp and pattern "yyyy-MM-dd" are formatted only once.
            if (rowValue == lastLine.rowValue) {
                return lastLine.result;
            } else {
                lastLine.rowValue = rowValue;
                lastLine.result = UTF8String.fromString(lastLine.dateFormat.format(new Date(rowValue)));
                return lastLine.result;
            }
        } else {
            lastLine.dateFormat = new SimpleDateFormat(formatString.toString(), Locale.getDefault());
            lastLine.formatString = formatString;
            lastLine.rowValue = rowValue;
            lastLine.result =   UTF8String.fromString(lastLine.dateFormat.format(new Date(rowValue)));
            return lastLine.result;
        }
    }

    /**
     * Caches the same way as the two-argument form, but a hit also needs the locale string to
     * equal the stored one. A change in either the pattern or the locale rebuilds the formatter.
     * Only the pattern is trimmed; the locale string is compared as given.
     */
    public static UTF8String getFormatDATE(long rowValue, UTF8String formatString, UTF8String local, DateLastLine lastLine) {
        formatString = formatString.trim();
        formatString = formatString.trim();

        if (formatString.equals(lastLine.formatString) && local.equals(lastLine.locale)) {
            if (rowValue == lastLine.rowValue) {
                return lastLine.result;
            } else {
                lastLine.rowValue = rowValue;
                lastLine.result = UTF8String.fromString(lastLine.dateFormat.format(new Date(rowValue)));
                return lastLine.result;
            }
        } else {
            // The locale string is read as a language tag, with underscores taken as hyphens, so
            // a region after the language code, as in "en_US", is kept.
            lastLine.dateFormat = new SimpleDateFormat(formatString.toString(),
                    Locale.forLanguageTag(local.toString().replace('_', '-')));
            // Storing the locale next to the pattern lets the next call compare both before
            // reusing the formatter.
            lastLine.locale = local;
            lastLine.formatString = formatString;
            lastLine.rowValue = rowValue;
            lastLine.result =   UTF8String.fromString(lastLine.dateFormat.format(new Date(rowValue)));
            return lastLine.result;
        }
    }


    /**
     * int overload: the value is widened to long and compared with rowLongValue, so an int row
     * right after a long row of equal value and pattern gets the cached string. A pattern change
     * creates and stores a new DecimalFormat.
     */
    public static UTF8String getFormatNumber(int rowValue, UTF8String formatString, NumberLastLine lastLine) {
        formatString = formatString.trim();
        if (formatString.equals(lastLine.formatString)) {
            if (rowValue == lastLine.rowLongValue ) {
                return lastLine.result;
            } else {
                lastLine.rowLongValue = rowValue;
                lastLine.result =  UTF8String.fromString(lastLine.decimalFormat.format(rowValue));
                return lastLine.result;
            }
        } else {
            lastLine.decimalFormat = new DecimalFormat(formatString.toString());
            lastLine.formatString = formatString;
            lastLine.rowLongValue = rowValue;
            lastLine.result =   UTF8String.fromString(new DecimalFormat(formatString.toString()).format(rowValue));
            return lastLine.result;
        }
    }

    /**
     * float overload: the value is widened to double. A hit needs both == and equal raw bits, so
     * 0.0f after -0.0f (equal under ==, different bits) is formatted again. NaN never hits,
     * because NaN == NaN is false.
     */
    public static UTF8String getFormatNumber(float rowValue, UTF8String formatString, NumberLastLine lastLine) {
        formatString = formatString.trim();
        if (formatString.equals(lastLine.formatString)) {
            if (rowValue == lastLine.rowDoubleValue
                    && Double.doubleToRawLongBits(rowValue) == Double.doubleToRawLongBits(lastLine.rowDoubleValue)) {
                return lastLine.result;
            } else {
                lastLine.rowDoubleValue = rowValue;
                lastLine.result =   UTF8String.fromString(lastLine.decimalFormat.format(rowValue));
                return lastLine.result;
            }
        } else {
            lastLine.decimalFormat = new DecimalFormat(formatString.toString());
            lastLine.formatString = formatString;
            lastLine.rowDoubleValue = rowValue;
            lastLine.result = UTF8String.fromString(new DecimalFormat(formatString.toString()).format(rowValue));
            return lastLine.result;
        }
    }

    /**
     * long overload, cached against rowLongValue. The stored DecimalFormat is reused only when the
     * value changes and the pattern stays the same.
     */
    public static UTF8String getFormatNumber(long rowValue, UTF8String formatString, NumberLastLine lastLine) {
        formatString = formatString.trim();
        if (formatString.equals(lastLine.formatString)) {
            if (rowValue == lastLine.rowLongValue) {
                return lastLine.result;
            } else {
                lastLine.rowLongValue = rowValue;
                lastLine.result =   UTF8String.fromString(lastLine.decimalFormat.format(rowValue));
                return lastLine.result;
            }
        } else {
            lastLine.decimalFormat = new DecimalFormat(formatString.toString());
            lastLine.formatString = formatString;
            lastLine.rowLongValue = rowValue;
            lastLine.result =   UTF8String.fromString(new DecimalFormat(formatString.toString()).format(rowValue));
            return lastLine.result;
        }
    }

    /**
     * double overload with the same two-part check as the float one: 1.5 after 1.5 returns the
     * stored string, while -0.0 after 0.0 is formatted anew.
     */
    public static UTF8String getFormatNumber(double rowValue, UTF8String formatString, NumberLastLine lastLine) {
        formatString = formatString.trim();
        if (formatString.equals(lastLine.formatString)) {
            if (rowValue == lastLine.rowDoubleValue
                    && Double.doubleToRawLongBits(rowValue) == Double.doubleToRawLongBits(lastLine.rowDoubleValue)) {
                return lastLine.result;
            } else {
                lastLine.rowDoubleValue = rowValue;
                lastLine.result =   UTF8String.fromString(lastLine.decimalFormat.format(rowValue));
                return lastLine.result;
            }
        } else {
            lastLine.decimalFormat = new DecimalFormat(formatString.toString());
            lastLine.formatString = formatString;
            lastLine.rowDoubleValue = rowValue;
            lastLine.result =   UTF8String.fromString(new DecimalFormat(formatString.toString()).format(rowValue));
            return lastLine.result;
        }
    }


    /**
     * Emitted with the value already on the stack, this evaluates the pattern. When the pattern is
     * null it is popped, an empty UTF8String is pushed and the null flag is cleared, so the number
     * is formatted with an empty pattern instead of giving null. It then pushes a cache object
     * created here, at generation time, and calls the getFormatNumber overload whose parameter
     * type matches the value's primitive type.
     */
    public BytecodeNode numberFormat(BytecodeNode right, CompilerContext context) {
        return new BytecodeBlock().setDescription("format Number")
                .append(right)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("右值为空的处理,遇到null需要处理成\"\" ")
                                .pop(arguments[1].getPrimitiveType())
                                .push("")
                                .invokeStatic(UTF8String.class, "fromString",
                                        UTF8String.class, String.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        )
                )
                .append(new BytecodeBlock()
                        .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new NumberLastLine(), NumberLastLine.class))
                        .invokeStatic(type(getClass()), "getFormatNumber", type(UTF8String.class),
                                type(arguments[0].getPrimitiveType()), type(UTF8String.class),
                                type(NumberLastLine.class)
                        )

                );

    }

    /**
     * For date values, a null pattern pops both the pattern and the value and pushes the Java
     * default of the return type with the null flag still set, so the result is null. Otherwise
     * the value goes to getFormatDATE as a long, together with a new DateLastLine bound for this
     * call site.
     */
    public BytecodeNode dateFormat(BytecodeNode right, CompilerContext context) {
        return new BytecodeBlock().setDescription("format Number")
                .append(right)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("右值为空的处理")
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(getPrimitiveType())
                        )
                        .ifFalse(new BytecodeBlock()
                                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new DateLastLine(), DateLastLine.class))
                                .invokeStatic(type(getClass()), "getFormatDATE", type(UTF8String.class),
                                        type(long.class), type(UTF8String.class),
                                        type(DateLastLine.class)
                                )

                        )
                );

    }

    /**
     * The received node here is the compiled locale, because processThreeParameters has already
     * handled the value and pattern. A null locale pops all three operands and yields null;
     * otherwise the locale-aware getFormatDATE runs with its own DateLastLine.
     */
    public BytecodeNode dateFormatWithRegion(BytecodeNode right, CompilerContext context) {
        return new BytecodeBlock().setDescription("format Number")
                .append(right)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("右值为空的处理")
                                .pop(arguments[2].getPrimitiveType())
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(getPrimitiveType())
                        ).ifFalse(new BytecodeBlock()
                                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), new DateLastLine(), DateLastLine.class))
                                .invokeStatic(type(getClass()), "getFormatDATE", type(UTF8String.class),
                                        type(long.class), type(UTF8String.class),
                                        type(UTF8String.class), type(DateLastLine.class)
                                )

                        )
                );
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Two arguments means value and pattern. Three is possible only for dates, as the
        // constructor enforces.
        if (arguments.length == 2) {
            return processDoubleParameters(rowExpressionCompiler, context);
        } else {
            return processThreeParameters(rowExpressionCompiler, context);
        }
    }

    /**
     * The value is compiled and pushed first so the stack order matches the helper parameters:
     * value, pattern, cache. A null value is popped and replaced by a default UTF8String while the
     * null flag stays set, giving null. Only a non-null value reaches formatFunction, which
     * evaluates the pattern.
     */
    public BytecodeNode processDoubleParameters(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FORMAT " + arguments[0].getType().getName())
                .append(left)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class)
                        )
                        .ifFalse(new BytecodeBlock().append(formatFunction.apply(right, context)))
                );
        return ret;
    }

    /**
     * Evaluates the value, pattern and locale in that order and stops at the first null. A null
     * value or pattern pops whatever has been pushed so far and leaves a default UTF8String with
     * the null flag set. The locale's own null check happens inside dateFormatWithRegion.
     */
    public BytecodeNode processThreeParameters(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode value = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode local = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FORMAT " + arguments[0].getType().getName()).append(value);
        ret.append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class)
                )
                .ifFalse(new BytecodeBlock().append(pattern)
                        .append(new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(UTF8String.class)
                                )
                                .ifFalse(new BytecodeBlock().append(formatFunction.apply(local,context)))
                        )

                )

        );

        return ret;
    }

    /**
     * JNI entry points wrap the pattern in a UTF8String, run the same cached helper and return the
     * result as a StringWrapper. A null result becomes a wrapper around null, not a null
     * reference. The overload is chosen by value type, as with getFormatNumber.
     */
    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatNumber1(int rowValue, @NotNull String formatString, NumberLastLine lastLine) {
        UTF8String result = getFormatNumber(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatNumber1(double rowValue, @NotNull String formatString, NumberLastLine lastLine) {
        UTF8String result = getFormatNumber(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatNumber1(float rowValue, @NotNull String formatString, NumberLastLine lastLine) {
        UTF8String result = getFormatNumber(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatNumber1(long rowValue, @NotNull String formatString, NumberLastLine lastLine) {
        UTF8String result = getFormatNumber(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

    /**
     * Date entry point: the long is handed on as milliseconds since the epoch and formatted in the
     * JVM default locale.
     */
    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatDATE1(long rowValue, @NotNull String formatString, DateLastLine lastLine) {
        UTF8String result = getFormatDATE(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

    /**
     * Locale-aware date entry point; its cache also keys on the locale string, so alternating
     * locales rebuild the formatter on each call.
     */
    @UsedByJNI
    @NotNull
    public static StringWrapper getFormatDATE1(long rowValue, @NotNull String formatString, @NotNull String locale, DateLastLine lastLine) {
        UTF8String result = getFormatDATE(rowValue, UTF8String.fromString(formatString), UTF8String.fromString(locale), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }

}
