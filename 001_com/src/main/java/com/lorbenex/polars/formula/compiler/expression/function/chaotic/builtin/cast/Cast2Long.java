/*
 * Compiles a cast of one argument to long into JVM bytecode, following the same pattern as the int
 * cast. The constructor fixes the result type and picks a conversion supplier from the argument's
 * innermost type. generateCall compiles the argument, then either swaps a null value for the long
 * default or appends the supplier's instructions. Numeric conversions come from CastUtil, while
 * string parsing happens here through a boxed Long so that a failure can raise the context's
 * wasNull flag. Boolean inputs fall through to the final branch and are rejected.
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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Supplier;

import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.isNull;

@FunctionName(value = "@cast2long", isStatic = true)
public class Cast2Long extends BuiltinFunction {

    /**
     * Chosen once in the constructor and called only in generateCall, after context is stored,
     * because string2Long reads it.
     */
    private Supplier<BytecodeBlock> castSupplier;

    /**
     * Set at the start of each generateCall and read by the string conversion for its temporary
     * variable and wasNull flag.
     */
    private CompilerContext context;

    public Cast2Long(RowExpression argument) {
        super(argument);


        // A non-nullable, non-NULL argument gives LONG; anything else gives NULLABLE_LONG, and
        // string and NULL inputs also force NULLABLE_LONG below.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.LONG;
        } else {
            this.returnType = DataTypes.NULLABLE_LONG;
        }
        setCastSupplier(arguments[0].getType());

    }

    /**
     * Generated code finds this by its (UTF8String) -> Long signature, which keeps it apart from
     * the private no-argument string2Long. Input is trimmed first: " 7 " gives 7, "7.0" or "x"
     * give null, and "3000000000" fits in a long and parses.
     */
    @UsedByGeneratedCode
    public static Long string2Long(UTF8String s) {
        Long ret;
        try {
            ret = Long.parseLong(s.trim().toString());
        } catch (NumberFormatException ignore) {
            ret = null;
        }
        return ret;
    }

    private void setCastSupplier(DataType inner) {
        // Nullable wrappers are unwrapped recursively until a concrete type picks the supplier.
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isInt(inner)) {
            this.castSupplier = CastUtil::int2Long;
        } else if (DataTypes.isLong(inner) || DataTypes.isDateTime(inner)) {
            this.castSupplier = CastUtil::long2Long;
        } else if (DataTypes.isFloat(inner)) {
            this.castSupplier = CastUtil::float2Long;
        } else if (DataTypes.isDouble(inner)) {
            this.castSupplier = CastUtil::double2Long;
        } else if (DataTypes.isString(inner)) {
            // A string that fails to parse becomes null at runtime, so the result is nullable even
            // for a non-nullable string.
            this.returnType = DataTypes.NULLABLE_LONG;
            this.castSupplier = this::string2Long;
        } else if (DataTypes.isNull(inner)) {
            this.returnType = DataTypes.NULLABLE_LONG;
            // The NULL type carries only a placeholder, which is popped before the long default 0
            // is pushed.
            this.castSupplier = () -> new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            throw new UnsupportedOperationException("不支持" + arguments[0].getType() + "转为long类型");
        }
    }

    private BytecodeBlock string2Long() {

        Variable ret = context.getScope().createTempVariable(Long.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // A non-null parse result jumps to falseLabel and is unboxed; a null one sets wasNull and
        // pushes 0L, so both paths leave one long on the stack.
        return new BytecodeBlock()
                .invokeStatic(type(getClass()), "string2Long", type(Long.class), type(UTF8String.class))
                .putVariable(ret)
                .append(isNull(ret)).ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(constantTrue()))
                .pushJavaDefault(long.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(long.class))
                .visitLabel(endLabel);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Must be stored before castSupplier.get() below, since the string supplier reads it.
        this.context = context;
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + arguments[0].getType().getName() + " to long").append(child);
        // On null, the argument's value is popped by its own primitive type and replaced by the
        // long default, skipping the conversion.
        ret.append(new IfStatement()
                .condition(this.context.getWasNull())
                .ifTrue(new BytecodeBlock().pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                .ifFalse(castSupplier.get()));
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // An argument already of the result type prints unchanged; otherwise it is wrapped with a
        // "(long)" prefix.
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(long)", arguments[0]);
        }
    }
}
