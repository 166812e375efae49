/*
 * Compiles a cast of one argument to double into JVM bytecode. The constructor derives the return
 * type and a generator from the argument's type, recursing through nullable wrappers, and throws
 * for unsupported types. generateCall emits the argument. If wasNull is set, it swaps the value
 * for the default of the return type's primitive; otherwise it runs the generator. Strings are
 * parsed by the static string2Double helper that the generated code invokes, and a failed parse
 * becomes a null result.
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Supplier;

/**
 * 类型转double.
 */
@FunctionName(value = "@cast2double", isStatic = true)
public class Cast2Double extends BuiltinFunction {

    /**
     * Each generator converts the value on top of the stack into one double.
     */
    private Supplier<BytecodeBlock> castSupplier;
    /**
     * Assigned in generateCall and read by string2Double for its temp variable and the wasNull
     * flag.
     */
    private CompilerContext context;

    public Cast2Double(RowExpression argument) {
        super(argument);
        // A non-nullable, non-NULL argument starts as DOUBLE; the string and NULL branches widen
        // it to NULLABLE_DOUBLE.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)){
            this.returnType = DataTypes.DOUBLE;
        } else {
            this.returnType = DataTypes.NULLABLE_DOUBLE;
        }
        setCastSupplier(arguments[0].getType());
    }

    @UsedByGeneratedCode
    public static Double string2Double(UTF8String s){
        Double ret;
        try{
            ret = Double.parseDouble(s.trim().toString());
        }catch (NumberFormatException ignore){
            ret = null;
        }
        return ret;
    }

    /**
     * Date-time values share the long path. Strings and NULL force NULLABLE_DOUBLE, and any other
     * type throws while the expression is constructed.
     */
    private void setCastSupplier(DataType inner) {
        if (DataTypes.isNullable(inner)) {
            setCastSupplier(inner.getInnerDataType());
        } else if (DataTypes.isInt(inner)) {
            castSupplier = this::int2Double;
        } else if (DataTypes.isLong(inner) || DataTypes.isDateTime(inner)) {
            // 时间直接当做long型进行处理
            castSupplier = this::long2Double;
        } else if (DataTypes.isFloat(inner)) {
            castSupplier = this::float2Double;
        } else if (DataTypes.isDouble(inner)) {
            castSupplier = this::double2Double;
        } else if (DataTypes.isBool(inner)) {
            castSupplier = this::bool2Double;
        } else if (DataTypes.isString(inner)) {
            returnType = DataTypes.NULLABLE_DOUBLE;
            castSupplier = this::string2Double;
        } else if (DataTypes.isNull(inner)) {
            returnType = DataTypes.NULLABLE_DOUBLE;
            castSupplier = () -> new BytecodeBlock()
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        } else {
            throw new UnsupportedOperationException("不支持" + arguments[0].getType() +"转为double类型");
        }
    }

    /**
     * I2D, L2D and F2D convert the primitive on the stack directly. These JVM conversions never
     * throw, so the return type stays as the constructor set it.
     */
    public BytecodeBlock int2Double() {
        return new BytecodeBlock()
                .append(OpCode.I2D);
    }

    private BytecodeBlock long2Double() {
        return new BytecodeBlock()
                .append(OpCode.L2D);
    }

    private BytecodeBlock float2Double() {
        return new BytecodeBlock()
                .append(OpCode.F2D);
    }

    /**
     * 布尔类型转到double是，true转1，false转0
     */
    private BytecodeBlock bool2Double() {
        // The empty condition block makes the IfStatement test the boolean already on the stack
        // from the argument, so true gives 1.0 and false gives 0.0.
        return new BytecodeBlock().append(
                        new IfStatement()
                                .condition(new BytecodeBlock())
                                .ifTrue(new BytecodeBlock()
                                        .push((double) 1))
                                .ifFalse(new BytecodeBlock()
                                        .push((double) 0))
        );
    }

    /**
     * A double input needs no conversion, so no instructions are emitted.
     */
    private BytecodeBlock double2Double() {
        return new BytecodeBlock();
    }

    /**
     * The boxed Double goes into a temp variable so it can be checked and then unboxed. A null
     * result sets wasNull and pushes 0.0; otherwise the value is unboxed to double.
     */
    private BytecodeBlock string2Double() {
        Variable ret = context.getScope().createTempVariable(Double.class);
        LabelNode falseLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();

        return new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(getClass()), "string2Double", ParameterizedType.type(Double.class), ParameterizedType.type(UTF8String.class))
                .putVariable(ret)
                .append(BytecodeExpressions.isNull(ret))
                .ifFalseGoto(falseLabel)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(double.class)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .append(ret.cast(double.class))
                .visitLabel(endLabel);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // Assigned before castSupplier.get(), so string2Double can use it.
        this.context = context;
        BytecodeBlock ret = new BytecodeBlock().setDescription("cast " + arguments[0].getType().getName() + " to double")
                .append(child);

        // On null input the argument's primitive is popped and the default of the return type's
        // primitive is pushed, so both branches leave one double.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .pushJavaDefault( getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                        .ifFalse(castSupplier.get())
        );
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // An argument that already has the return type prints unchanged; any other argument gets a
        // (double) prefix.
        if(arguments[0].getType().equals(getType())){
            return arguments[0].toString();
        }else {
            return FunctionUtils.formatUnary("(double)", arguments[0]);
        }
    }
}
