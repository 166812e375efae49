/*
 * Compiles todate() into bytecode that returns a DATE-typed long of epoch milliseconds, choosing
 * the path by argument count. With no arguments it returns a clock reading taken during code
 * generation. With one to three arguments, each is cast to a string and passed to the static run
 * overload of the same arity. A null argument skips the remaining arguments and yields the
 * construction-time value held in now, while a parse failure inside run yields the clock reading
 * at call time. The run1 overloads give native code the same parsing through plain Java strings.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateFormatUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * @Description todate()-当前时间
 **/
@FunctionName("todate")
public class TODATE extends CallFunction {
    /**
     * Fallback pushed by the generated code when an argument is null. The constructor sets it
     * once, from the clock passed through truncDay, so it stays fixed for the life of this
     * instance.
     */
    long now = 0L;

    public TODATE(RowExpression... arguments) {
        super(arguments);
        // Zero to three arguments pass this check; generateCall dispatches on the same count.
        Preconditions.checkArgument(arguments.length < 4, "expect less than 4 but found " + arguments.length);
        now = DateFunctionHelper.truncDay(System.currentTimeMillis());
        returnType = DataTypes.DATE;
    }

    /**
     * Parses the text with a Joda pattern. LocalDateTime.toDate interprets the parsed fields in
     * the JVM default time zone, and getTime then gives epoch millis. An invalid pattern, text
     * that does not match it, or any other exception returns the current clock reading instead.
     * That reading is not truncated, unlike the now value used for null arguments.
     */
    public static long run(UTF8String text, UTF8String pattern) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern.toString());
            return formatter.parseLocalDateTime(text.toString()).toDate().getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Format detection is left to DateFormatUtils.string2DateInTODATE; both a null result and a
     * thrown exception fall back to the current time.
     */
    public static long run(UTF8String text) {
        try {
            Long time = DateFormatUtils.string2DateInTODATE(text.toString());
            return time != null ? time : System.currentTimeMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    public static long run(UTF8String text, UTF8String pattern, UTF8String language) {
        // The language string is read as a language tag, with underscores taken as hyphens, which
        // matters for patterns with month or day names. The locale is built outside the try, so
        // only format and parse failures fall back to the current time.
        Locale local = Locale.forLanguageTag(language.toString().replace('_', '-'));
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern.toString());
            return formatter.withLocale(local).parseLocalDateTime(text.toString()).toDate().getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Native-facing overloads: each wraps its Java strings with UTF8String.fromString and
     * delegates to the run overload of the same arity. Parsing and fallback rules are therefore
     * shared with the generated code.
     */
    @UsedByJNI
    public static long run1(String str) {
        return run(UTF8String.fromString(str));
    }

    @UsedByJNI
    public static long run1(String str, String format) {
        return run(UTF8String.fromString(str), UTF8String.fromString(format));
    }

    @UsedByJNI
    public static long run1(String str, String format, String language) {
        return run(UTF8String.fromString(str), UTF8String.fromString(format), UTF8String.fromString(language));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The zero-argument case embeds System.currentTimeMillis() as read during code generation,
        // with no truncDay applied, so it can differ from the now value substituted for null
        // arguments.
        if (arguments.length == 0) {
            //todate()
            return new BytecodeBlock().push(System.currentTimeMillis());
        } else if (arguments.length == 1) {
            return singleParameter(rowExpressionCompiler, context);
        } else if (arguments.length == 2) {
            return doubleParameter(rowExpressionCompiler, context);
        } else if (arguments.length == 3) {
            return tripleParameter(rowExpressionCompiler, context);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Emits the text and then tests wasNull. On the null path the string is popped, the flag is
     * cleared and now is pushed. Otherwise the string left on the stack becomes the only argument
     * of run(UTF8String).
     */
    private BytecodeNode singleParameter(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //todate("todate")解析失败时返回当前时间，   todate("text")解析失败时返回当前时间
        arguments[0] = RowExpressions.castString(arguments[0]);
        BytecodeNode text = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock().
                append(text).
                append(new IfStatement().
                        condition(context.getWasNull()).
                        ifTrue(new BytecodeBlock().
                                pop(arguments[0].getPrimitiveType()).
                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                push(now))
                        .ifFalse(
                                new BytecodeBlock().invokeStatic(TODATE.class, "run", long.class, UTF8String.class)));
    }

    /**
     * The null checks are nested, so format is evaluated only when text was not null. If format is
     * null, both strings are on the stack and are popped top first, format then text, before now
     * is pushed; leaving either one would unbalance the stack where the branches join.
     */
    private BytecodeNode doubleParameter(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //todate("todate","yyyy-MM-dd")解析失败时返回当前时间;   todate("todate","text")解析失败时返回当前时间;   todate("text","text"）解析失败时返回当前时间;   todate("text","text")解析失败时返回当前时间
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        BytecodeNode text = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode format = rowExpressionCompiler.compile(arguments[1], context);
        return new BytecodeBlock().
                append(text).
                append(new IfStatement().
                        condition(context.getWasNull()).
                        ifTrue(new BytecodeBlock().
                                pop(arguments[0].getPrimitiveType()).
                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                push(now))
                        .ifFalse(new BytecodeBlock()
                                .append(format)
                                .append(new IfStatement().
                                        condition(context.getWasNull()).
                                        ifTrue(new BytecodeBlock().
                                                pop(arguments[1].getPrimitiveType()).
                                                pop(arguments[0].getPrimitiveType()).
                                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                                push(now))
                                        .ifFalse(new BytecodeBlock().invokeStatic(TODATE.class, "run", long.class, UTF8String.class, UTF8String.class)))));
    }

    /**
     * The same nesting extends to three levels: each later operand is evaluated only if every
     * earlier one was non-null, and a null at depth n pops n strings in reverse push order before
     * pushing now. When all three are present, run(text, pattern, language) consumes them in push
     * order.
     */
    private BytecodeNode tripleParameter(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //todate("todate","na","yyyy-MM-dd")解析失败时返回当前时间;  todate("todate","na","todate")解析失败时返回当前时间
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        arguments[2] = RowExpressions.castString(arguments[2]);
        BytecodeNode text = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode format = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode language = rowExpressionCompiler.compile(arguments[2], context);
        return new BytecodeBlock().
                append(text).
                append(new IfStatement().
                        condition(context.getWasNull()).
                        ifTrue(new BytecodeBlock().
                                pop(arguments[0].getPrimitiveType()).
                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                push(now))
                        .ifFalse(new BytecodeBlock()
                                .append(format)
                                .append(new IfStatement().
                                        condition(context.getWasNull()).
                                        ifTrue(new BytecodeBlock().
                                                pop(arguments[1].getPrimitiveType()).
                                                pop(arguments[0].getPrimitiveType()).
                                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                                push(now))
                                        .ifFalse(new BytecodeBlock().
                                                append(language)
                                                .append(new IfStatement().
                                                        condition(context.getWasNull()).
                                                        ifTrue(new BytecodeBlock().
                                                                pop(arguments[2].getPrimitiveType()).
                                                                pop(arguments[1].getPrimitiveType()).
                                                                pop(arguments[0].getPrimitiveType()).
                                                                append(context.getWasNull().set(BytecodeExpressions.constantFalse())).
                                                                push(now))
                                                        .ifFalse(new BytecodeBlock().
                                                                invokeStatic(TODATE.class, "run", long.class, UTF8String.class, UTF8String.class, UTF8String.class)))))));

    }
}
