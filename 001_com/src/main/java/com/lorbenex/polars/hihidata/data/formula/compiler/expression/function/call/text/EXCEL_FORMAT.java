/*
 * Compiles the format function, which turns a number and a format string into text. Generated code
 * loads both arguments and passes them, together with a LastLine bound as a compile-time constant,
 * to formatRowContent; a null return raises a value error. formatRowContent keeps the last value,
 * format string, formatter and result in that LastLine, so consecutive rows with the same format
 * reuse the parsed formatter. formatRowContent1 runs the same path with plain Java strings.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FastExcelDateFormatter;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.tools.StringWrapper;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionName("format")
public class EXCEL_FORMAT extends Function2Arg {


    /**
     * Fallback for format strings that FastExcelDateFormatter reports as illegal.
     */
    protected static final DataFormatter FORMATTER = new DataFormatter();

    public EXCEL_FORMAT(RowExpression... rowExpressions) {
        super(rowExpressions);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        LabelNode endLabel = new LabelNode();
        // One LastLine is created per generateCall and bound as a constant, so every row evaluated
        // by this call site shares one cache. IFNONNULL jumps to endLabel with the string still on
        // the stack; a null result stays in place and valueError() is appended.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)
                .setEnd(endLabel)
                .loadArg0().ifErrorHappen().defaultStrategy().handleNull()
                .ifWasNull().returnNullStrategy(arguments[0])
                .loadArg1().ifErrorHappen().defaultStrategy(2).handleNull()
                .ifWasNull().returnNullStrategy(arguments[0], arguments[1])
                .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), new LastLine(), LastLine.class))
                .invokeStatic(this.getClass(), "formatRowContent", UTF8String.class, double.class, UTF8String.class, LastLine.class)
                .append(OpCode.DUP)
                .append(new JumpInstruction(OpCode.IFNONNULL, endLabel))
                .append(valueError())
                .visitEnd();
    }


    // Cache of the last formatted value, format string and result.
    @UsedByJNI
    public static class LastLine {
        public double rowValue;
        public String formatString;
        public UTF8String result;
        /**
         * Null until formatRowContent first builds a formatter from a format string.
         */
        FastExcelDateFormatter fastExcelDateFormatter;
    }


    @Nullable
    @UsedByGeneratedCode
    public static UTF8String formatRowContent(double rowValue, UTF8String formatUTF8String, LastLine lastLine) {
        try {
            String formatString = formatUTF8String.toString();
            if (formatString.equals(lastLine.formatString)) {
                // This is an exact double comparison, so a NaN value never matches and is always
                // reformatted.
                if (rowValue == lastLine.rowValue) {
                    return lastLine.result;
                } else if (!lastLine.fastExcelDateFormatter.isIllegal()) {
                    lastLine.rowValue = rowValue;
                    return lastLine.result = UTF8String.fromString(lastLine.fastExcelDateFormatter.excelFormat(rowValue));
                }
            }
            lastLine.formatString = formatString.toString();
            lastLine.fastExcelDateFormatter = new FastExcelDateFormatter(lastLine.formatString);
            lastLine.rowValue = rowValue;
            // Example: the same format string with a new value reuses the cached formatter above.
            // A new format string is parsed once here, and if FastExcelDateFormatter rejects it,
            // DataFormatter formats the value with format index -1.
            return lastLine.result = UTF8String.fromString(!lastLine.fastExcelDateFormatter.isIllegal() ? lastLine.fastExcelDateFormatter.excelFormat(rowValue) : FORMATTER.formatRawCellContents(rowValue, -1, lastLine.formatString));
        } catch (Exception e) {
            // Any exception yields null, which the generated code turns into a value error and
            // formatRowContent1 into a wrapper holding null.
            return null;
        }
    }

    @UsedByJNI
    @NotNull
    public static StringWrapper formatRowContent1(double rowValue, @NotNull String formatString, LastLine lastLine) {
        // Wraps the Java string so the shared cache and fallback logic run unchanged.
        UTF8String result = formatRowContent(rowValue, UTF8String.fromString(formatString), lastLine);
        return new StringWrapper(result == null ? null : result.toCharSequence().toString());
    }


}
