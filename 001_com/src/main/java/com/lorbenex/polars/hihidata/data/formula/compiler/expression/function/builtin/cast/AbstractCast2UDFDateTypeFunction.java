/*
 * Base for casts whose result is a user-defined date type, an int produced from a long. The
 * visitor chooses conversion bytecode from the argument type. Nullable and errable wrappers are
 * unwrapped, and date, time and timestamp values go through a DateUtils static method named by the
 * subclass. Strings are first parsed to a timestamp, and any other type gives a value error.
 * Subclasses supply the return type and that method name, while null and error handling around the
 * visitor comes from AbstractCastFunction.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

abstract class AbstractCast2UDFDateTypeFunction extends AbstractCastFunction {

    public AbstractCast2UDFDateTypeFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext context, RowExpressionCompiler compiler) {
        return new AbstractUDFTypeCastSupplier(context);
    }

    /**
     * The LabelNode passed to each visit method is the end label of the enclosing cast, despite
     * the parameter name context.
     */
    protected class AbstractUDFTypeCastSupplier extends AbstractDataTypeVisitor<BytecodeNode, LabelNode> {
        private final CompilerContext compilerContext;

        public AbstractUDFTypeCastSupplier(CompilerContext compilerContext) {
            this.compilerContext = compilerContext;
        }

        @Override
        public BytecodeNode visitString(StringDataType stringType, LabelNode context) {
            // Parses the string on the stack as a timestamp, applies the same long-to-int
            // conversion as timestamps, then jumps to the end label.
            LabelNode fail = new LabelNode();
            return SupportErrCast2Date
                    .string2Date(compilerContext, DataTypes.TIMESTAMP, fail)
                    .append(visitTimestamp(DataTypes.TIMESTAMP, context))
                    .gotoLabel(context);
        }

        @Override
        public BytecodeNode visitTimestamp(TimestampDataType timestampType, LabelNode context) {
            // Expects a long on the stack and leaves an int, the result of the DateUtils method
            // named by getConvertFunctionName.
            return InvokeInstruction.invokeStatic(DateUtils.class, AbstractCast2UDFDateTypeFunction.this.getConvertFunctionName(), int.class, long.class);
        }

        @Override
        public BytecodeNode visitDate(DateDataType dateType, LabelNode context) {
            // Date values take exactly the timestamp path, so they must already be a long on the
            // stack.
            return visitTimestamp(DataTypes.TIMESTAMP, context);
        }

        @Override
        public BytecodeNode visitTime(TimeDataType dateType, LabelNode context) {
            // Time values share the timestamp conversion as well.
            return visitTimestamp(DataTypes.TIMESTAMP, context);
        }

        @Override
        protected BytecodeNode defaultProcess(DataType dataType) {
            // Discards the unsupported input and pushes int 0 so the stack matches a successful
            // conversion, then raises a value error.
            return new BytecodeBlock()
                    .append(Instruments.pop(dataType))
                    .append(OpCode.ICONST_0)
                    .append(AbstractCast2UDFDateTypeFunction.this.valueError());
        }

        @Override
        public BytecodeNode visitNullable(NullableDataType nullableType, LabelNode context) {
            // Unwrapping lets a nullable or errable date reach visitDate; null and error states
            // were already handled before the visitor runs.
            return nullableType.unwrap().accept(this, context);
        }

        @Override
        public BytecodeNode visitErrable(SupportErrorDataType errorDataType, LabelNode context) {
            return errorDataType.unwrap().accept(this, context);
        }
    }

    /**
     * 可以有涉及到读取arguments array中的表达式
     */
    @Override
    protected abstract @NotNull UserDefineType getReturnType(RowExpression[] arguments);

    /**
     * Name of a DateUtils static method taking a long and returning an int; visitTimestamp invokes
     * it.
     */
    protected abstract @NotNull String getConvertFunctionName();
}
