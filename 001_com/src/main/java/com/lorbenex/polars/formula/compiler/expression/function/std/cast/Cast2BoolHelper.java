/*
 * Builds the bytecode that turns a value already on the operand stack into a JVM boolean for
 * Cast(col, 'Bool'). getCastFuncSupplier hands the source type to the inner visitor. For a type it
 * rejects, the visitor throws UnsupportedOperationException; otherwise it returns a function that,
 * given a RowExpressionCompiler, emits one of the private conversion blocks. Each block expects
 * the source value on top of the stack and leaves one boolean there; when the input cannot be
 * mapped, the string and null paths set the context's wasNull flag and leave false as a
 * placeholder.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.UTF8String;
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
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Function;

/**
 * @Description: Cast_Bool的特殊逻辑实现
 */
public class Cast2BoolHelper extends CastHelper {


    public Cast2BoolHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }

    /**
     * A fresh visitor is created per call around this helper's compilerContext, which the string
     * and null conversions later use for wasNull and for compiling constants.
     */
    @Override
    public Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType) {
        return (Function) new FunctionSupplier().process(srcType, compilerContext);
    }


    /**
     * string2Bool: 先转小写，再判断是true还是false，没有就抛NULL
     *
     * @param rowExpressionCompiler
     * @param context
     * @return
     */
    private BytecodeBlock string2Bool(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        context.getScope();
        // Stack height differs by label: trueLabel is reached with one lowercase copy still on the
        // stack, falseLabel with nothing left of the string, and end with the boolean result on
        // every path.
        LabelNode trueLabel = new LabelNode();
        LabelNode falseLabel = new LabelNode();
        LabelNode end = new LabelNode();
        // Trace for 'TRUE': toLowerCase gives 'true', dup leaves two copies, and equals against
        // the compiled 'true' constant consumes one copy and yields true, so the jump lands at
        // trueLabel, where the leftover copy is popped and true pushed. For 'False' the first
        // equals fails, the leftover copy is compared with 'false', and the jump to falseLabel
        // pushes false. Any other text, such as 'yes' or ' true' (spaces are not stripped), falls
        // through: wasNull is set and a default false is pushed so the stack matches the other
        // paths.
        return new BytecodeBlock()
                .invokeVirtual(UTF8String.class, "toLowerCase", UTF8String.class)
                .dup(UTF8String.class)
                .append(rowExpressionCompiler.compile(new ConstantExpression("true", DataTypes.STRING), context))
                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
                .ifTrueGoto(trueLabel)
                .append(rowExpressionCompiler.compile(new ConstantExpression("false", DataTypes.STRING), context))
                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)
                .ifTrueGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(boolean.class)
                .gotoLabel(end)
                .visitLabel(trueLabel)
                .pop(UTF8String.class)
                .push(true)
                .gotoLabel(end)
                .visitLabel(falseLabel)
                .push(false)
                .visitLabel(end);
    }

    /**
     * 如果入参为bool类型，不需要任务处理
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock bool2Bool(RowExpressionCompiler rowExpressionCompiler) {
        // Nothing to emit: the boolean already on the stack is the result.
        return new BytecodeBlock();
    }

    /**
     * 判断 int是否为0 不为0则true，为0则false
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock int2Bool(RowExpressionCompiler rowExpressionCompiler) {

        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        // IF_ICMPEQ pops the value and the pushed 0 and jumps when they are equal, so 0 becomes
        // false while any other int, e.g. 5 or -3, becomes true.
        return new BytecodeBlock()
                .push(0)
                //int值与0比较，相等则跳转到false
                .append(new JumpInstruction(OpCode.IF_ICMPEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    /**
     * 判断 long是否为0 不为0则true，为0则false
     *
     * @param rowExpressionCompiler
     * @return
     */
    private BytecodeBlock long2Bool(RowExpressionCompiler rowExpressionCompiler) {

        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        // Longs cannot go through IF_ICMPEQ, so LCMP first reduces the value and 0L to an int that
        // IFEQ can test; e.g. 7L gives 1 and so true, 0L gives 0 and so false, -2L gives -1 and so
        // true.
        return new BytecodeBlock()
                .push(0L)
                //lcmp比较栈顶两long值。 当上方<下方，推送int -1 到栈顶；当上=下时，推送0；当上>下时，推送int +1，方便直接与0进行比较
                .append(OpCode.LCMP)
                //比较结果为0时跳转到false
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch)
                .push(false)
                .visitLabel(end);
    }

    /**
     * Handles the NULL source type: the argument's value is discarded with a pop sized by the
     * primitive type of arguments[0], wasNull is raised and false stands in as the placeholder
     * result.
     */
    private BytecodeBlock other2Bool(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //此方法主要用来接收各种Null值
        return new BytecodeBlock()
                .pop(this.arguments[0].getPrimitiveType())
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(boolean.class);

    }

    /**
     * Cast(col, 'Bool')
     */
    private class FunctionSupplier implements DataTypeVisitor<Function<RowExpressionCompiler, BytecodeBlock>, CompilerContext> {

        /**
         * Bit, Byte, Float, Double, Time, Timestamp, Date and Array sources are rejected: these
         * visit methods throw at once instead of returning a function, so no bytecode is built for
         * them.
         */
        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBit(BitDataType bitType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + bitType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitByte(ByteDataType byteType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + byteType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitBool(BoolDataType boolType, CompilerContext context) {
            // The compiler argument is unused here and in the numeric conversions; only the string
            // path compiles extra expressions with it.
            return rowExpressionCompiler -> bool2Bool(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitInt(IntDataType intType, CompilerContext context) {
            return rowExpressionCompiler -> int2Bool(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitLong(LongDataType longType, CompilerContext context) {
            return rowExpressionCompiler -> long2Bool(rowExpressionCompiler);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitFloat(FloatDataType floatType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + floatType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDouble(DoubleDataType doubleType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + doubleType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitString(StringDataType stringType, CompilerContext context) {
            // Captures the visitor's context so string2Bool compiles its 'true'/'false' constants
            // and sets wasNull against it.
            return c -> string2Bool(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTime(TimeDataType timeType, CompilerContext context) {

            throw new UnsupportedOperationException("Cast公式暂不支持 " + timeType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitTimestamp(TimestampDataType timestampType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + timestampType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitDate(DateDataType dateType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + dateType + " to Bool");
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNullable(NullableDataType nullableType, CompilerContext context) {
            // A nullable type is unwrapped and re-dispatched through this same visitor, so
            // Nullable(String) gets string2Bool and Nullable(Float) still throws.
            return nullableType.getInnerDataType().accept(this, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitNull(NullDataType nullDataType, CompilerContext context) {
            // The NULL type maps to other2Bool, which yields a placeholder false flagged through
            // wasNull.
            return c -> other2Bool(c, context);
        }

        @Override
        public Function<RowExpressionCompiler, BytecodeBlock> visitArray(ArrayDataType arrayType, CompilerContext context) {
            throw new UnsupportedOperationException("Cast公式暂不支持 " + arrayType + " to Bool");
        }
    }
}
