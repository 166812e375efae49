/*
 * Compiles a two-argument formula call that reads one element of an array column at a zero-based
 * int position into JVM bytecode. The argument checks require an array followed by an int, and the
 * result type is the array's element type, made nullable when the array type is nullable. The
 * generated code evaluates the array, then the index, and uses the context's wasNull flag as the
 * null signal. A null array, a null index, a negative index or an index not below rowSize leaves
 * wasNull true with the Java default on the stack. Otherwise ArrayGetter emits the typed
 * DataColumn getter for the element type, reading the index from a temp variable.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.array;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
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
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@StandardFunction(StdFunction.INDEXOFARRAY)
public class INDEXOFARRAY extends CallFunction {
    public INDEXOFARRAY(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments are accepted: the array and the position.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Argument 0 must be an array and argument 1 an int; any other types fail here, before any
        // bytecode is built.
        Preconditions.checkArgument(DataTypes.isArray(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "Array"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The element type is taken from the array type with its nullable wrapper removed, and
        // that wrapper is put back on the result. For example, a nullable array of int gives a
        // nullable int, while a plain array of string gives a plain string.
        DataType type = arguments[0].getType();
        DataType resInner = DataTypes.unwrapNullable(type).getInnerDataType();
        returnType = DataTypes.isNullable(type) ? DataTypes.createNullable(resInner) : resInner;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operands are compiled up front but emitted in order below: the array first, then
        // the index. Each operand reports null through wasNull right after it runs.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The index is needed three times: for the sign test, for the length test and for the
        // getter. The first comparison consumes the stack copy, so a dup is stored here first.
        Variable index = context.getScope().createTempVariable(int.class);
        // noMatch0 is the target when the index is at least 0, noMatch1 is the target when the
        // index is below the length, and end joins the out-of-range paths with the read.
        LabelNode noMatch0 = new LabelNode();
        LabelNode noMatch1 = new LabelNode();
        LabelNode end = new LabelNode();
        // Every path leaves exactly one value of the return type's primitive class on the stack.
        // If the index is null, both operands are popped, index first since it is on top. In the
        // range check the stack goes [column, i, i] -> [column, i, 0], and IF_ICMPGE jumps when i
        // >= 0. For example, with length 3, i = 2 passes both tests and reaches the getter, while
        // i = 3 or i = -1 pops the column, pushes the default and sets wasNull.
        return new BytecodeBlock()
                // 左值数组
                .append(left)
                // 左值数组为空 this -> null
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                                new BytecodeBlock().
                                pop(arguments[0].getPrimitiveType()).// 弹出this
                                pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))  // 压入返回值
                        ).
                        ifFalse(
                                new BytecodeBlock()
                                        .append(right) // 右值数字
                                        // 右值为空 wasNull -> true
                                        .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                                                new BytecodeBlock().setDescription("右值为空的处理")
                                                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue())) // 设置wasNull为true
                                                        .pop(arguments[1].getPrimitiveType()) // this -> null, 弹出这次操作数
                                                        .pop(arguments[0].getPrimitiveType()) // this -> null, 弹出整个注册的this
                                                        .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))  // 压入返回值

                                        )
                                                .ifFalse(
                                                        new BytecodeBlock()
                                                                .dup(int.class)
                                                                .putVariable(index) // 暂存右值
                                                                .push(0)
                                                                .append(new JumpInstruction(OpCode.IF_ICMPGE, noMatch0)) // 右值大于等于0
                                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue())) // 右值小于0
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))  // 压入返回值
                                                                .gotoLabel(end)
                                                                .append(noMatch0)
                                                                .append(processArrayLen()) // 获取数组长度
                                                                .getVariable(index)
                                                                .append(new JumpInstruction(OpCode.IF_ICMPGT, noMatch1)) // 右值小于长度
                                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                                                .pop(arguments[0].getPrimitiveType())
                                                                .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))  // 压入返回值
                                                                .gotoLabel(end)
                                                                .append(noMatch1)
                                                                .append(processArray(context, index, rowExpressionCompiler))       // 获取指定的数组伪列
                                                                .visitLabel(end)
                                                )
                                )
                        )
                );
    }

    /**
     * The dup keeps the column under its length, because rowSize consumes its receiver: [column]
     * becomes [column, length]. The caller then pushes the index and uses IF_ICMPGT, so the read
     * happens only when length > index.
     */
    private BytecodeNode processArrayLen() {
        return new BytecodeBlock().dup(DataColumn.class).invokeInterface(DataColumn.class, "rowSize", int.class);
    }

    /**
     * Only the outer array's nullable wrapper is stripped here. A nullable element type is
     * dispatched to visitNullable, which checks each slot. The emitted code expects the column on
     * top of the stack and replaces it with the element.
     */
    private BytecodeNode processArray(CompilerContext context, Variable index, RowExpressionCompiler rowExpressionCompiler) {
        return new ArrayGetter(context, index).process(DataTypes.unwrapNullable(arguments[0].getType()).getInnerDataType(), rowExpressionCompiler);
    }

    /**
     * Each visit emits code that consumes the DataColumn on the stack and pushes the element at
     * the stored index through the getter matching the element's storage type.
     */
    private class ArrayGetter implements DataTypeVisitor<BytecodeBlock, RowExpressionCompiler> {
        /**
         * This is the temp variable that already holds a range-checked index when this code runs.
         */
        private final Variable index;
        /**
         * This field is read only by visitNullable, to set wasNull for a null slot.
         */
        private final CompilerContext compilerContext;

        public ArrayGetter(CompilerContext context, Variable index) {
            this.index = index;
            this.compilerContext = context;
        }

        @Override
        public BytecodeBlock visitBit(BitDataType bitType, RowExpressionCompiler rowExpressionCompiler) {
            // Bit elements are rejected while the call is being generated, with
            // UnsupportedOperationException, so no bytecode is produced.
            throw new UnsupportedOperationException("INDEXOF公式不支持Bit类型集合类型");
        }

        @Override
        public BytecodeBlock visitByte(ByteDataType byteType, RowExpressionCompiler rowExpressionCompiler) {
            // Byte elements are rejected in the same way as Bit elements, while the call is being
            // generated.
            throw new UnsupportedOperationException("INDEXOF公式不支持Bit类型集合类型");
        }

        @Override
        public BytecodeBlock visitBool(BoolDataType boolType, RowExpressionCompiler rowExpressionCompiler) {
            // The element is read with getBoolean and leaves a boolean on the stack.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getBoolean", boolean.class, int.class);
        }

        @Override
        public BytecodeBlock visitInt(IntDataType intType, RowExpressionCompiler rowExpressionCompiler) {
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getInt", int.class, int.class);
        }

        @Override
        public BytecodeBlock visitLong(LongDataType longType, RowExpressionCompiler rowExpressionCompiler) {
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getLong", long.class, int.class);
        }

        @Override
        public BytecodeBlock visitFloat(FloatDataType floatType, RowExpressionCompiler rowExpressionCompiler) {
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getFloat", float.class, int.class);
        }

        @Override
        public BytecodeBlock visitDouble(DoubleDataType doubleType, RowExpressionCompiler rowExpressionCompiler) {
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getDouble", double.class, int.class);
        }

        @Override
        public BytecodeBlock visitString(StringDataType stringType, RowExpressionCompiler rowExpressionCompiler) {
            // String elements come back as UTF8String values, not java.lang.String.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getUTF8String", UTF8String.class, int.class);
        }

        @Override
        public BytecodeBlock visitTime(TimeDataType timeType, RowExpressionCompiler rowExpressionCompiler) {
            // Time values are read with getLong, so they are stored and pushed as a long, just
            // like dates and timestamps.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getLong", long.class, int.class);
        }

        @Override
        public BytecodeBlock visitTimestamp(TimestampDataType timestampType, RowExpressionCompiler rowExpressionCompiler) {
            // Timestamp values are read with getLong and leave a long, matching visitLong.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getLong", long.class, int.class);
        }

        @Override
        public BytecodeBlock visitDate(DateDataType dateType, RowExpressionCompiler rowExpressionCompiler) {
            // Date values are read with getLong and leave a long, matching visitLong.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getLong", long.class, int.class);
        }

        @Override
        public BytecodeBlock visitNullable(NullableDataType nullableType, RowExpressionCompiler rowExpressionCompiler) {
            // The column is duplicated because isNull consumes one copy. If the slot is null, the
            // remaining copy is popped, the return type's default is pushed and wasNull is set,
            // then control jumps to endLabel. Otherwise control falls through to the getter for
            // the unwrapped inner type, which consumes the copy still on the stack.
            LabelNode falseLabel = new LabelNode();
            LabelNode endLabel = new LabelNode();
            return new BytecodeBlock().dup(DataColumn.class)
                    .getVariable(index)
                    .invokeInterface(DataColumn.class, "isNull", boolean.class, int.class)
                    .ifFalseGoto(falseLabel)
                    .pop(DataColumn.class)
                    .pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
                    .append(compilerContext.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .gotoLabel(endLabel)
                    .visitLabel(falseLabel)
                    .append((BytecodeNode) process(nullableType.getInnerDataType()))
                    .visitLabel(endLabel);
        }

        @Override
        public BytecodeBlock visitArray(ArrayDataType arrayType, RowExpressionCompiler rowExpressionCompiler) {
            // Nested arrays come back as another DataColumn, so the result can feed a further
            // array call such as this one or LENGTHOFARRAY.
            return new BytecodeBlock().getVariable(index)
                    .invokeInterface(DataColumn.class, "getArray", DataColumn.class, int.class);
        }
    }
}
