/*
 * Implements @cast2bool and @castbool, which convert a value to boolean by generating bytecode
 * chosen per input type through a type visitor. Numbers are compared against zero, strings are
 * matched case-insensitively against "true" and "false", and dates and times are tested through
 * their double form. Null, user-defined and array inputs are popped and replaced by false, and the
 * last two also raise a value error. generateCall keeps the row compiler in a field only while the
 * base call runs, because the string path compiles constant strings with it.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.type.HiAbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

@FunctionName({"@cast2bool", "@castbool"})
public class SupportErrCast2Bool extends AbstractCastFunction {
    // Read by string2Bool; it is non-null only while generateCall is running.
    private RowExpressionCompiler rowExpressionCompiler ;

    public SupportErrCast2Bool(RowExpression rowExpression) {
        super(rowExpression);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Set before the base call and reset to null after it, so the compiler is not held between
        // calls.
        this.rowExpressionCompiler = rowExpressionCompiler;
        BytecodeNode res = super.generateCall(rowExpressionCompiler, compilerContext);
        this.rowExpressionCompiler = null;
        return res;

    }

    @Override
    protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
        return new HiAbstractDataTypeVisitor<BytecodeNode, LabelNode>() {

            @Override
            public BytecodeNode visitBool(BoolDataType dataType, LabelNode context) {
                // A boolean input already has the right form, so no instructions are added.
                return Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitInt(IntDataType dataType, LabelNode context) {
                return int2Bool();
            }

            @Override
            public BytecodeNode visitLong(LongDataType dataType, LabelNode context) {
                // L2I keeps only the low 32 bits, so 4294967296L becomes 0 and yields false.
                return new BytecodeBlock().append(OpCode.L2I).append(int2Bool());
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType dataType, LabelNode context) {
                // F2I truncates toward zero, so 0.5f becomes 0 and yields false; NaN also converts
                // to 0.
                return new BytecodeBlock().append(OpCode.F2I).append(int2Bool());
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType dataType, LabelNode context) {
                // Doubles are compared without truncation, so 0.5 yields true.
                return double2Bool();
            }

            @Override
            public BytecodeNode visitString(StringDataType dataType, LabelNode context) {
                return string2Bool(compilerContext);
            }

            @Override
            public BytecodeNode visitTime(TimeDataType dataType, LabelNode context) {
                return time2Bool();
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType dataType, LabelNode context) {
                return date2Bool();
            }

            @Override
            public BytecodeNode visitDate(DateDataType dataType, LabelNode context) {
                return date2Bool();
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitNull(NullDataType dataType, LabelNode context) {
                // Pops the argument's placeholder value of its primitive type and pushes 0 (false)
                // without raising an error.
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(OpCode.ICONST_0);
            }

            @Override
            public BytecodeNode visitErrable(SupportErrorDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode context) {
                // A user-defined input cannot become a boolean: the value is dropped, false is
                // pushed and a value error is added.
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(OpCode.ICONST_0).append(valueError());
            }

            @Override
            public BytecodeNode visitArray(ArrayDataType dataType, LabelNode context) {
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(OpCode.ICONST_0).append(valueError());
            }

        };
    }

    private BytecodeBlock string2Bool(CompilerContext compilerContext) {
        // Lower-cases the string and matches it against "true" / "false";
        // any other text raises a value error and yields the default boolean.
        LabelNode trueNode = new LabelNode();
        LabelNode falseNode = new LabelNode();
        LabelNode endNode = new LabelNode();
        // Stack trace: the lowercased string is duplicated and the copy is consumed by equals
        // against "true", so trueNode must pop the original that is left over. Otherwise the
        // original is consumed by the "false" comparison, so falseNode and the error path start
        // with an empty stack. The error path sets wasNull to false, so its default is not marked
        // as null. Example: "TRUE" lowercases to "true" and yields true.
        return new BytecodeBlock().invokeVirtual(UTF8String.class, "toLowerCase", UTF8String.class).dup(UTF8String.class)
                .append(rowExpressionCompiler.compile(new ConstantExpression("true", DataTypes.STRING), compilerContext))
                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class).ifTrueGoto(trueNode)
                .append(rowExpressionCompiler.compile(new ConstantExpression("false", DataTypes.STRING), compilerContext))
                .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class).ifTrueGoto(falseNode)
                .append(valueError()).append(wasNull.set(BytecodeExpressions.constantFalse())).pushJavaDefault(boolean.class)
                .gotoLabel(endNode)
                .visitLabel(trueNode).pop(UTF8String.class).push(true)
                .gotoLabel(endNode)
                .visitLabel(falseNode).push(false)
                .visitLabel(endNode);
    }

    // DCMPL against 0.0 gives 0 only for an exact zero, including -0.0, which yields false; NaN
    // gives -1 and so yields true.
    static BytecodeBlock double2Bool() {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock().push(0.0D).append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch))
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch).push(false)
                .visitLabel(end);
    }

    // Consumes an int from the stack: 0 becomes false, and any other value becomes true.
    static BytecodeBlock int2Bool() {
        LabelNode equalMatch = new LabelNode();
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .append(new JumpInstruction(OpCode.IFEQ, equalMatch)) //  == 0?
                .push(true)
                .gotoLabel(end)
                .visitLabel(equalMatch).push(false)
                .visitLabel(end);
    }

    static BytecodeBlock date2Bool() {
        // Dates and timestamps are converted to a double by SupportErrCast2Double.date2Double and
        // then tested against zero.
        return new BytecodeBlock().setDescription("日期转bool").append(SupportErrCast2Double.date2Double()).append(double2Bool());
    }

    static BytecodeBlock time2Bool() {
        // Times follow the same route through SupportErrCast2Double.time2Double.
        return new BytecodeBlock().setDescription("时间转bool").append(SupportErrCast2Double.time2Double()).append(double2Bool());
    }


    @Override
    protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
        // The declared result is BOOL, passed through adjustReturnType together with the
        // argument's type.
        return adjustReturnType(rowExpressions[0].getType(), DataTypes.BOOL);
    }
}
