/*
 * Base for cast functions with a fixed argument count that compile to bytecode. The constructor
 * checks the count and input type and fixes returnType and needProcess. generateCall emits the
 * argument unchanged when the types already match. Otherwise it wraps the argument in an
 * OutlierBytecodeBlock that handles errors and nulls before the subclass's cast visitor appends
 * the conversion. string2BoxedDouble parses a string into a boxed Double for subclasses, and
 * adjustReturnType derives the errable or nullable wrapping of a cast result.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.NumberParserContext;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import javax.annotation.Nonnull;

public abstract class AbstractCastFunction extends AbstractBuiltinFunction {

    /**
     * Assigned from getCastSupplier on each generateCall, and null until code is first generated.
     */
    protected DataTypeVisitor<BytecodeNode, LabelNode> castSupplier;
    /**
     * True when the declared return type differs from the argument type; false makes generateCall
     * a plain pass-through.
     */
    protected boolean needProcess;

    public AbstractCastFunction(RowExpression... arguments) {
        this(1, arguments);
    }

    /**
     * size is the exact number of arguments required; the one-argument constructor passes 1.
     */
    public AbstractCastFunction(int size, RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == size, "expect " + size + " parameter but found " + this.arguments.length);
        DataType type = this.arguments[0].getType();
        // The error message takes the first name from the subclass's FunctionName annotation.
        if (!isSupportArgument()) {
            throw new UnsupportedOperationException(getClass().getAnnotation(FunctionName.class).value()[0] + "不支持" + type);
        }
        // getReturnType runs inside this constructor, so a subclass override runs before that
        // subclass's own fields are set and may rely only on the arguments.
        this.returnType = getReturnType(arguments);
        this.needProcess = isNeedProcess(type, returnType);
    }

    /**
     * Uses equals, so casting between equal types, including the same nullable or errable
     * wrapping, produces no conversion.
     */
    protected boolean isNeedProcess(DataType inputType, DataType returnType) {
        return !returnType.equals(inputType);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
        // With no conversion needed, the argument's own code is the whole result and no error or
        // null handling is added.
        if (!needProcess) {
            return new BytecodeBlock()
                    .append(compiler.compile(arguments[0], context));
        }

        castSupplier = getCastSupplier(context, compiler);
        initVariable(context);
        LabelNode endLabel = new LabelNode();
        return new OutlierBytecodeBlock(context, compiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(endLabel)
                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()
                .customStrategy(new BytecodeBlock()
                        .append(Instruments.pop(arguments[0].getType()))
                        .pushJavaDefault((Class) PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                        .append(setWasNull(true))
                        .gotoLabel(endLabel))
                .append(castSupplier.process(arguments[0].getType(), endLabel))
                .visitEnd();
    }

    @Nonnull
    protected abstract DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext context, RowExpressionCompiler compiler);

    protected boolean isSupportArgument() {
        // Tests the unwrapped type, so nullable or errable bit and byte inputs are refused as
        // well.
        DataType type = this.arguments[0].getType().unwrap();
        return !DataTypes.BIT.equals(type) && !DataTypes.BYTE.equals(type);
    }

    @Nonnull
    protected abstract DataType getReturnType(RowExpression[] arguments);

    /**
     * Expects a UTF8String on the stack. An empty string becomes null: the default value is
     * pushed, wasNull is set and control jumps to end. Otherwise a NumberParserContext bound as a
     * constant parses it. A null parse result is replaced by the default value with a value error
     * and jumps to end. A non-null result continues at falseLabel, leaving the boxed Double on the
     * stack.
     */
    protected final BytecodeBlock string2BoxedDouble(LabelNode end, CallSiteBinder binder) {
        LabelNode falseLabel = new LabelNode();
        return new BytecodeBlock()
                .dup(UTF8String.class)
                .append(new IfStatement()
                        .condition(InvokeInstruction.invokeVirtual(ParameterizedType.type(UTF8String.class), "isEmpty", ParameterizedType.type(boolean.class)))
                        .ifTrue(new BytecodeBlock()
                                .pop(UTF8String.class)
                                .append(setWasNull(true))
                                .pushJavaDefault((Class) PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                                .gotoLabel(end))
                        .ifFalse(new BytecodeBlock()
                                .append(ConstantBytecodeExpression.constant(binder, new NumberParserContext(), NumberParserContext.class))
                                .append(OpCode.SWAP)
                                .invokeVirtual(ParameterizedType.type(NumberParserContext.class), "parse", ParameterizedType.type(Double.class), ParameterizedType.type(UTF8String.class))
                                .append(OpCode.DUP)
                                .append(new JumpInstruction(OpCode.IFNONNULL, falseLabel))
                                .append(OpCode.POP)
                                .pushJavaDefault((Class) PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                                .append(valueError())
                                .gotoLabel(end)
                                .visitLabel(falseLabel)

                        )
                );
    }

    /**
     * Rules are tried in order and the first match wins. An errable input keeps the result
     * errable, and a null-typed input makes it nullable. String to non-string and number to
     * date-time become errable. Otherwise the input's nullability carries over. Example: a
     * nullable int cast to double matches none of the first four rules and ends as nullable
     * double.
     */
    static DataType adjustReturnType(DataType rawInputType, DataType returnType) {
        DataType finalOutputType = null;
        if (HiDataTypes.isErrable(rawInputType)) {
            finalOutputType = HiDataTypes.createErrable(returnType);
        } else if (rawInputType.isNull()) {
            finalOutputType = DataTypes.createNullable(returnType);
        } else if (rawInputType.isString() && !returnType.isString()) {
            finalOutputType = HiDataTypes.createErrable(returnType);
        } else if (rawInputType.isNumber() && DataTypes.isDateTime(returnType)) {
            finalOutputType = HiDataTypes.createErrable(returnType);
        } else {
            finalOutputType = rawInputType.isNullable() ? DataTypes.createNullable(returnType) : returnType;
        }
        return finalOutputType;
    }
}
