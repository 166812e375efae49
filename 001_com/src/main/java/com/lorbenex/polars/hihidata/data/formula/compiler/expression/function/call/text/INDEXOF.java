/*
 * Compiles the formula function indexOf, which picks one element by zero-based position from
 * either an array column or a text value and returns it as text. The constructor casts a non-array
 * first argument to text and the position to int. generateCall emits inline bytecode that loads
 * both values, handles nulls and checks 0 <= index < length. It then reads the element through
 * processIndex for text or through an ArrayGetter for arrays. A failed range check or a null
 * element yields null with the null flag set.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("indexOf")
public class INDEXOF extends AbstractBuiltinFunction {
    public INDEXOF(RowExpression... arguments) {
        super(arguments);
        // Exactly two arguments are required: the value and the position.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        // Arrays keep their type because generateCall picks the array path from it. Any other
        // first argument is read as text.
        if (!DataTypes.isArray((arguments[0].getType()))) {
            arguments[0] = RowExpressions.castString(arguments[0]);
        }
        arguments[1] = RowExpressions.castInt(arguments[1]);
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    /**
     * Reads one character of text at a position that generateCall has already checked. The
     * zero-based index is passed to substring as index + 1, with 1 as the second argument, so
     * index 0 calls substring(1, 1).
     */
    @UsedByGeneratedCode
    public static UTF8String processIndex(UTF8String dataColumn, int index) {
        return dataColumn.substring(index + 1, 1);
    }

    /**
     * Trace for text "abc" and index 1: the stack is [value, 1]. The index is saved and compared
     * with 0, leaving [value]. Then length 3 and the index are pushed, and 3 > 1 passes the upper
     * check. processString reloads the index, and processIndex replaces the value with its result.
     * Index 3 would fail 3 > 3, so the value is popped and null is pushed. A null from the element
     * read also sets the null flag.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext context) {
        super.initVariable(context);

        // Holds the position so the length check and the element read can reload it after the
        // compare instructions have consumed the copies on the stack.
        Variable index = context.getScope().createTempVariable(int.class);
        // Tested right after each argument is compiled, to learn whether that argument was null.
        BytecodeNode wasNull = context.getWasNull();
        // outOfRange0 and outOfRange1 are the pass targets of the lower and upper bound checks.
        // Code reached without taking the jump is the failure path.
        LabelNode outOfRange0 = new LabelNode();
        LabelNode outOfRange1 = new LabelNode();
        // Every path meets at end, so each one must arrive with exactly one value on the stack for
        // the JVM verifier to accept the merge.
        LabelNode end = new LabelNode();
        LabelNode valueIsNull = new LabelNode();
        // The stack holds [value, index] through the checks. A null array yields null at once. A
        // null text becomes empty text, so every index then fails the length check and yields
        // null. A null index pops both values and yields null.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("INDEXOF " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                //入参0
                .append(errorSafeCompile(generator, context, arguments[0], end))

                //入参0可空处理
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .pop(arguments[0].getPrimitiveType())
                                .append(DataTypes.isArray(arguments[0].getType())
                                        ? new BytecodeBlock().pushJavaDefault(UTF8String.class).gotoLabel(end)
                                        : generator.compile(new ConstantExpression("", DataTypes.STRING), context)))
                )

                //入参1
                .append(errorSafeCompile(generator, context, arguments[1], end, arguments[0]))

                //入参1可空处理
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为空的处理")

                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pop(arguments[1].getPrimitiveType())
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class)
                        )
                        .ifFalse(new BytecodeBlock()
                                //存放index
                                .dup(int.class)
                                .putVariable(index)

                                //index < 0
                                .push(0)
                                .append(new JumpInstruction(OpCode.IF_ICMPGE, outOfRange0))
                                .append(setWasNull(true))
                                .pop(UTF8String.class)
                                .pushJavaDefault(UTF8String.class)
                                .gotoLabel(end)
                                .append(outOfRange0)

                                //index >= len
                                .append(DataTypes.isArray(arguments[0].getType()) ? processArrayLen() : processStringLen())
                                .getVariable(index)
                                .append(new JumpInstruction(OpCode.IF_ICMPGT, outOfRange1))
                                .append(setWasNull(true))
                                .pop(UTF8String.class)
                                .pushJavaDefault(UTF8String.class)
                                .gotoLabel(end)
                                .append(outOfRange1)

                                .append(DataTypes.isArray(arguments[0].getType()) ? processArray(context, index, context) : processString(index))
                                .dup()
                                .append(new JumpInstruction(OpCode.IFNULL, valueIsNull))
                                .gotoLabel(end)
                                .visitLabel(valueIsNull)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .visitLabel(end)
                        )
                );


        return ret;
    }

    /**
     * Duplicates the text so its length is pushed while the value stays underneath for the later
     * element read.
     */
    private BytecodeNode processStringLen() {
        return new BytecodeBlock()
                .dup(UTF8String.class)
                .invokeVirtual(UTF8String.class, "getStringLen", int.class);
    }

    /**
     * Does the same as processStringLen for an array column, using its row count as the length.
     */
    private BytecodeNode processArrayLen() {
        return new BytecodeBlock()
                .dup(DataColumn.class)
                .invokeInterface(DataColumn.class, "rowSize", int.class);
    }

    private BytecodeNode processString(Variable index) {
        return new BytecodeBlock()
                .getVariable(index)
                .invokeStatic(ParameterizedType.type(getClass()), "processIndex", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class));
    }

    /**
     * Delegates the array read to ArrayGetter, built with the saved index and the array type. It
     * is driven by the element type once nullability is unwrapped. context is passed both as the
     * building context and as the call context.
     */
    private BytecodeNode processArray(CompilerContext context, Variable index, CompilerContext callContext) {
        return new com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.INDEXOF.ArrayGetter(
                context,
                index,
                callContext,
                arguments[0].getType()
        ).process(DataTypes.unwrapNullable(arguments[0].getType()).getInnerDataType(), callContext);
    }
}
