/*
 * Implements @split_by_delimiters, splitting a string into an array column. The split uses either
 * a set of single-character delimiters fixed at compile time or a delimiter string evaluated per
 * row. The constructor picks the mode: when every delimiter is a one-code-point string constant it
 * builds isDelimiter, plus isMergeableDelimiter for any space or tab among them. Otherwise it
 * leaves isDelimiter null and casts the second argument to string. generateCall binds both
 * predicates as constants and branches at run time on whether isDelimiter is null, calling split
 * in the first mode and splitUTF8String in the second.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.FunctionLeast2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.nio.charset.StandardCharsets;
import java.util.function.IntPredicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

@FunctionName("@split_by_delimiters")
public class SPLIT_TEXT extends FunctionLeast2Arg {
    /**
     * Code points of space and tab; only delimiters found in this set go into
     * isMergeableDelimiter.
     */
    private static final IntOpenHashSet WHITESPACES = new IntOpenHashSet(Stream.of(" ", "\t").mapToInt(c -> c.codePointAt(0)).toArray());
    /**
     * Set only in the constant single-character mode; a null value selects the runtime delimiter
     * path in generateCall.
     */
    private IntPredicate isDelimiter;
    /**
     * Stays null unless a space or tab is among the constant delimiters; split uses it to choose
     * the mergeable splitting routine.
     */
    @Nullable
    private IntPredicate isMergeableDelimiter;

    public SPLIT_TEXT(RowExpression... rowExpressions) {
        super(rowExpressions);
        Preconditions.checkArgument(arguments.length >= 2, "expect 2+ parameters but found" + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);

        for (RowExpression rowExpression : rowExpressions) {
            // Rejects construction when any argument's type is the null type.
            Preconditions.checkArgument(!rowExpression.getType().isNull(), "parameter cannot be null", rowExpression);
        }

        // More than two arguments always take this branch, and the checks below then fail
        // construction if any delimiter is not a constant one-code-point string. With two
        // arguments the branch is taken only when the second already meets those rules. For
        // example, "a,b c" with "," and " " gives delimiters {',', ' '} and the mergeable set {'
        // '}.
        if (isAllSingleCharacterDelimiter(arguments)) {
            // The expected size is the delimiter count, with the default load factor.
            final IntOpenHashSet delimiters = new IntOpenHashSet(rowExpressions.length - 1);
            for (int i = 1; i < rowExpressions.length; i++) {
                Preconditions.checkArgument(rowExpressions[i] instanceof ConstantExpression, "parameter [%s] is not a constant", rowExpressions[i]);
                Preconditions.checkArgument(rowExpressions[i].getType().isString(), "parameter [%s] is not string", rowExpressions[i]);
                final String delimiter = (String) ((ConstantExpression) rowExpressions[i]).getValue();
                Preconditions.checkArgument(delimiter.codePointCount(0, delimiter.length()) == 1, "illegal delimiter [%s], expect length is 1", delimiter);
                // The count check above guarantees exactly one code point, so a character outside
                // the basic plane written as a surrogate pair is also accepted; its code point is
                // added after a UTF-8 round trip.
                delimiters.add(new String(delimiter.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8).codePointAt(0));
            }
            isDelimiter = Utils.genPredicateFunc(delimiters);
            IntOpenHashSet whitespaces = new IntOpenHashSet(delimiters.stream().mapToInt(Integer::intValue).filter(WHITESPACES::contains).toArray());
            if (!whitespaces.isEmpty()) {
                isMergeableDelimiter = Utils.genPredicateFunc(whitespaces);
            }
        } else {
            // the delimiter is not a single constant character, split by the second argument at runtime
            arguments[1] = RowExpressions.castString(arguments[1]);
        }

        // The element type follows the input: errable input gives errable nullable strings,
        // nullable input gives nullable strings, and anything else gives plain strings.
        final DataType inputType = arguments[0].getType();
        if (HiDataTypes.isErrable(inputType)) {
            returnType = DataTypes.createArray(HiDataTypes.ERRABLE_NULLABLE_STRING);
        } else if (HiDataTypes.isNullable(inputType)) {
            returnType = DataTypes.createArray(DataTypes.NULLABLE_STRING);
        } else {
            returnType = DataTypes.createArray(DataTypes.STRING);
        }
    }

    /**
     * With exactly two arguments, returns true only when the second is a string constant of
     * exactly one code point. With more arguments it returns true without checking, leaving
     * validation to the constructor loop.
     */
    private boolean isAllSingleCharacterDelimiter(RowExpression[] arguments) {
        if (arguments.length > 2) {
            return true;
        }
        if (!(arguments[1] instanceof ConstantExpression)) {
            return false;
        }
        if (!arguments[1].getType().isString()) {
            return false;
        }
        final String delimiter = (String) ((ConstantExpression) arguments[1]).getValue();
        return delimiter.codePointCount(0, delimiter.length()) == 1;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Both predicates are bound as constants of the generated code. Either may be null, and a
        // null isDelimiter is what the branch below tests.
        final ConstantBytecodeExpression isDelimiterField = ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), isDelimiter, IntPredicate.class);
        final ConstantBytecodeExpression isMergeableDelimiterField = ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), isMergeableDelimiter, IntPredicate.class);
        LabelNode end = new LabelNode();
        LabelNode mutual = new LabelNode();
        // The input string is loaded first, with error and null inputs handed to the array
        // wrappers. A non-null isDelimiter jumps to mutual, which calls split with both
        // predicates. Otherwise the second argument is registered and loaded; an error or null
        // there only clears the wasErr or wasNull flag. Then splitUTF8String is called and control
        // jumps to end.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments[0])
                .returnType(returnType)
                .setEnd(end)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(ArrayFunctionUtils.wrapError(compilerContext, end))
                .handleNull()
                .ifWasNull()
                .customStrategy(ArrayFunctionUtils.wrapNull(compilerContext, end))
                .append(isDelimiterField)
                .ifNotNullGoto(mutual)
                .addParameter(arguments[1])
                .loadArg1()
                .ifErrorHappen()
                .customStrategy(new BytecodeBlock().append(compilerContext.getWasErr().set(BytecodeExpressions.constantFalse())))
                .handleNull()
                .ifWasNull()
                .customStrategy(new BytecodeBlock().append(compilerContext.getWasNull().set(BytecodeExpressions.constantFalse())))
                .invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class)
                .gotoLabel(end)
                .visitLabel(mutual)
                .append(isDelimiterField)
                .append(isMergeableDelimiterField)
                .invokeStatic(getClass(), "split", DataColumn.class, UTF8String.class, IntPredicate.class, IntPredicate.class)
                .visitEnd();
    }

    @UsedByGeneratedCode
    public static DataColumn split(UTF8String utf8String, IntPredicate isDelimiter, IntPredicate isMergeableDelimiter) {
        VarLengthDataColumnBuilder arrBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        // Without a space or tab delimiter, Utils.splitByDelimiters handles every delimiter.
        // Otherwise splitByMergeableDelimiters receives both the full set and the space/tab
        // subset.
        if (isMergeableDelimiter == null) {
            Utils.splitByDelimiters(utf8String, isDelimiter, arrBuilder::writeUTF8String);
        } else {
            Utils.splitByMergeableDelimiters(utf8String, isDelimiter, isMergeableDelimiter, arrBuilder::writeUTF8String);
        }
        return arrBuilder.build();
    }

    @UsedByGeneratedCode
    public static DataColumn splitUTF8String(UTF8String utf8String, UTF8String delimiter) {
        VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        // A null delimiter leaves the input unsplit, as a one-element array.
        if (delimiter == null) {
            varLengthDataColumnBuilder.writeUTF8String(utf8String);
        } else {
            // Each piece returned by UTF8String.split becomes one element, in the same order.
            UTF8String[] res = utf8String.split(delimiter);
            for (UTF8String utf8String1 : res) {
                varLengthDataColumnBuilder.writeUTF8String(utf8String1);
            }
        }
        return varLengthDataColumnBuilder.build();
    }
}
