/*
 * Implements a data-type visitor that maps a column type to a function producing bytecode from a
 * row-expression compiler, with a CompilerContext passed along to each visit. Every concrete type
 * shown (bit, byte, bool, int, long, float, double, string, time, timestamp, date, array) throws
 * UnsupportedOperationException that names the type. Only the nullable case does not throw by
 * itself: it unwraps the inner type and dispatches back to this same visitor. A nullable type
 * therefore ends up with the same outcome as its inner type, which for this class is always an
 * exception.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;

import java.util.function.Function;

/**
 * The class is public and not final, so a subclass that overrides some visit methods gets nullable
 * unwrapping from visitNullable without repeating it. Any method it leaves alone still throws at
 * lookup time, before any bytecode is built.
 */
public class DefaultFunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext compilerContext) {
        // The message carries the visited type's string form, so a failure report shows which type
        // reached a case with no supplier.
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + bitType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + byteType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + boolType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + intType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + longType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + floatType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + doubleType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + stringType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + timeType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + timestampType);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + dateType);
    }

    /**
     * Re-dispatching through accept with this visitor, rather than calling a visit method
     * directly, means an overriding subclass is reached for the inner type too. Nested nullables
     * unwrap one level per call until a concrete type is hit.
     */
    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext compilerContext) {
        return nullableType.getInnerDataType().accept(this, compilerContext);
    }

    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext compilerContext) {
        throw new UnsupportedOperationException("SpiderTrimCast unsuppportto " + arrayType);
    }
}
