/*
 * Compiles a cast of one argument to int into JVM bytecode. The constructor fixes the result type
 * and picks a supplier based on the argument's innermost type; that supplier emits the conversion
 * for a value already on the stack. generateCall later compiles the argument, then branches on the
 * context's wasNull flag: a null value is replaced with a default, and any other value runs
 * through that supplier. The supplier runs only after generateCall stores the context, which the
 * string conversion needs for its temporary variable and null flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Supplier;

import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.isNull;

@FunctionName(value = "@cast2int", isStatic = true)
public class Cast2Int extends BuiltinFunction {

    /**
     * Picked once in the constructor but invoked only inside generateCall, so suppliers that read
     * context see it already set.
     */
    private Supplier<BytecodeBlock> castSupplier;

    /**
     * Assigned at the start of each generateCall; only string2Int reads it.
     */
    private CompilerContext context;

    public Cast2Int(RowExpression argument) {
        super(argument);
        DataTypes.unwrapInner(arguments[0].getType());
        // A plain non-null argument gives INT, and a nullable wrapper or the NULL type gives
        // NULLABLE_INT; setCastSupplier can still widen this for string or NULL input.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.INT;
        } else {
            this.returnType = DataTypes.NULLABLE_INT;
        }
        setCastSupplier(arguments[0].getType());

    }

    private void setCastSupplier(DataType inner) {
        // Nullable wrappers are peeled recursively, so a nullable long picks long2Int just as a
        // plain long does.
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isInt(inner)) {
            this.castSupplier = this::int2Int;
        } else if (DataTypes.isLong(inner) || DataTypes.isDateTime(inner)) {
            // Date-time values share the long path and are narrowed with the same L2I instruction.
            this.castSupplier = this::long2Int;
        } else if (DataTypes.isFloat(inner)) {
            this.castSupplier = this::float2Int;
        } else if (DataTypes.isDouble(inner)) {
            this.castSupplier = this::double2Int;
        } else if (DataTypes.isBool(inner)) {
            this.castSupplier = this::bool2Int;
        } else if (DataTypes.isString(inner)) {
            this.castSupplier = this::string2Int;
            // Parsing can fail at runtime, so a string input yields a nullable result even when
            // the string type itself is not nullable.
            this.returnType = DataTypes.NULLABLE_INT;
        } else if (DataTypes.isNull(inner)) {
            // A NULL-typed argument has no real value: its placeholder is popped by the argument's
            // primitive type and the int default 0 is pushed.
            this.castSupplier = () -> new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
            this.returnType = DataTypes.NULLABLE_INT;
        } else {
            throw new UnsupportedOperationException("不支持" + arguments[0].getType() + "转为int类型");
        }

    }

    /**
     * The value is already an int on the stack, so no instructions are needed.
     */
    public BytecodeBlock int2Int() {
        return new BytecodeBlock();
    }

    private BytecodeBlock long2Int() {
        // L2I keeps only the low 32 bits, so 4294967297L becomes 1.
        return new BytecodeBlock().append(OpCode.L2I);
    }

    private BytecodeBlock float2Int() {
        // F2I truncates toward zero and clamps to the int range: -2.9f becomes -2 and NaN becomes
        // 0.
        return new BytecodeBlock().append(OpCode.F2I);
    }


    private BytecodeBlock bool2Int() {

        // The empty condition block makes the IfStatement test the boolean already on the stack,
        // leaving 1 for true and 0 for false.
        return new BytecodeBlock().append(new IfStatement().condition(new BytecodeBlock()).ifTrue(new BytecodeBlock().push(1)).ifFalse(new BytecodeBlock().push(0)));
    }

    private BytecodeBlock double2Int() {
        // D2I rounds the same way as F2I: 2.9 becomes 2, and values past the int range clamp to
        // its bounds.
        return new BytecodeBlock().append(OpCode.D2I);
    }

    private BytecodeBlock string2Int() {

        // Holds the boxed parse result so it can be tested for null and then unboxed without
        // calling the parser twice.
        Variable ret = context.getScope().createTempVariable(Integer.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // A non-null result jumps to falseLabel and is unboxed; a null one sets wasNull and pushes
        // 0, so both paths leave one int on the stack.
        return new BytecodeBlock()
                .invokeStatic(type(getClass()), "string2Integer", type(Integer.class), type(UTF8String.class))
                .putVariable(ret)
                .append(isNull(ret)).ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(constantTrue()))
                .pushJavaDefault(int.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(int.class))
                .visitLabel(endLabel);
    }

    /**
     * Input is trimmed before parsing, so " 42 " gives 42, while "4.2", "abc" or "3000000000"
     * throw NumberFormatException and give null.
     */
    @UsedByGeneratedCode
    public static Integer string2Integer(UTF8String s) {
        Integer ret;
        try {
            ret = Integer.parseInt(s.trim().toString());
        } catch (NumberFormatException ignore) {
            ret = null;
        }
        return ret;
    }


    @Override

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        this.context = context;

        // The child leaves its value on the stack and sets wasNull when that value is null.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + arguments[0].getType().getName() + " to int").append(child);
        // On null, the argument's value is popped by its own primitive type and the int default is
        // pushed, so the conversion never runs on a placeholder.
        ret.append(new IfStatement()
                .condition(this.context.getWasNull())
                .ifTrue(new BytecodeBlock().pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                .ifFalse(castSupplier.get()));
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // When the argument already has the result type, the cast is left out of the text;
        // otherwise it prints with an "(Int)" prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(Int)", arguments[0]);
        }
    }
}
