/*
 * Implements @totimestamp, which yields a timestamp in epoch milliseconds. The constructor casts
 * the arguments and sets the result type by argument count. generateCall then picks the bytecode
 * for that count: none gives the current time, one passes the cast timestamp through, and two or
 * three load strings and call the static run. run returns -1 on failure, and that result goes
 * through checkErr. Parsing uses Joda-Time patterns, and the run1 overloads give the same parsing
 * to native callers holding Java strings.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@FunctionName("@totimestamp")
public class TODATE extends AbstractBuiltinFunction {

    public TODATE(RowExpression... arguments) {
        super(arguments);
        // Zero to three arguments are accepted; with zero, none of the casts below apply.
        Preconditions.checkArgument(arguments.length < 4, "expect less than 4 but found " + arguments.length);
        if(arguments.length == 1){
            this.arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        }else if(arguments.length == 2){
            this.arguments[0] = RowExpressions.castString(arguments[0]);
            this.arguments[1] = RowExpressions.castString(arguments[1]);
        }else if(arguments.length == 3){
            this.arguments[0] = RowExpressions.castString(arguments[0]);
            this.arguments[1] = RowExpressions.castString(arguments[1]);
            this.arguments[2] = RowExpressions.castString(arguments[2]);
        }

        if(arguments.length == 1){
            // With one argument nothing is parsed, so the result is errable only when the function
            // is, and otherwise nullable only when the input is.
            this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP : (arguments[0].getType().isNullable() ? DataTypes.NULLABLE_TIMESTAMP : DataTypes.TIMESTAMP);
        }else{
            // Parsing text can fail, so every other count, zero included, declares an errable
            // nullable timestamp.
            this.returnType = HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        if (arguments.length == 0) {
            // The clock is read once while the bytecode is generated and pushed as a constant with
            // wasNull cleared, so every evaluation of that compiled code sees the same instant.
            return new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).push(System.currentTimeMillis());
        }

        if (arguments.length == 1) {
            return singleParameter(context, rowExpressionCompiler);
        } else if (arguments.length == 2) {
            return doubleParameter(context, rowExpressionCompiler);
        } else if (arguments.length == 3) {
            return tripleParameter(context, rowExpressionCompiler);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    protected BytecodeNode singleParameter(CompilerContext context, RowExpressionCompiler expressionCompiler) {
        // No conversion call is needed, because the constructor's cast already produced the
        // timestamp; a null input returns null, and otherwise the value is loaded as the result.
        return new OutlierBytecodeBlock(context, expressionCompiler).registerParameters(arguments)
                .returnType(returnType).returnNullLoad(0).visitEnd();
    }

    private BytecodeNode doubleParameter(CompilerContext context, RowExpressionCompiler expressionCompiler) {
        // Set as the block's end label and handed to checkErr as its jump target.
        LabelNode end = new LabelNode();
        return new OutlierBytecodeBlock(context, expressionCompiler).registerParameters(arguments)
                .returnType(returnType).setEnd(end).returnNullLoad(0).returnNullLoad(1)
                .invokeStatic(TODATE.class, "run", long.class, UTF8String.class, UTF8String.class)
                .append(checkErr(end))
                .visitEnd();
    }

    private BytecodeNode tripleParameter(CompilerContext context, RowExpressionCompiler expressionCompiler) {
        LabelNode end = new LabelNode();
        return new OutlierBytecodeBlock(context, expressionCompiler).registerParameters(arguments)
                .returnType(returnType).setEnd(end).returnNullLoad(0).returnNullLoad(1).returnNullLoad(2)
                .invokeStatic(TODATE.class, "run", long.class, UTF8String.class, UTF8String.class, UTF8String.class)
                .append(checkErr(end))
                .visitEnd();
    }

    @UsedByGeneratedCode
    public static long run(final UTF8String text, final UTF8String pattern){
        long result;
        try{
            // The pattern uses Joda-Time syntax such as "yyyy-MM-dd HH:mm" and is compiled again
            // on every call.
            DateTimeFormatter format = DateTimeFormat.forPattern(pattern.toString());
            // LocalDateTime.toDate places the wall-clock value in the JVM's default time zone
            // before epoch milliseconds are taken.
            result = format.parseLocalDateTime(text.toString()).toDate().getTime();
        }catch (Exception e){
            // Any failure, such as a bad pattern or text that does not match it, gives -1.
            result = -1;
        }
        return result;
    }

    @UsedByGeneratedCode
    public static long run(final UTF8String text, final UTF8String pattern, final UTF8String language){
        String lan = language.toString();
        // The locale is read as a language tag, with underscores taken as hyphens, and affects how
        // month and day names in the text are parsed.
        Locale locale = Locale.forLanguageTag(lan.replace('_', '-'));

        long result;
        try{
            DateTimeFormatter format = DateTimeFormat.forPattern(pattern.toString());
            // Same as the two-argument run, except that month and day names are matched in the
            // given locale.
            result = format.withLocale(locale).parseLocalDateTime(text.toString()).toDate().getTime();
        }catch (Exception e){
            result = -1;
        }
        return result;
    }

    @UsedByJNI
    public static long run1(@NotNull String text, @NotNull String pattern) {
        // Entry point for native callers holding Java strings: it wraps them and reuses run, so
        // results and the -1 on failure match.
        return run(UTF8String.fromString(text), UTF8String.fromString(pattern));
    }

    @UsedByJNI
    public static long run1(@NotNull String text, @NotNull String pattern, @NotNull String language) {
        return run(UTF8String.fromString(text), UTF8String.fromString(pattern), UTF8String.fromString(language));
    }
}
