/*
 * Compiles ABS for one numeric argument into a call to the java.lang.Math abs overload matching
 * its primitive type, with null passing through. defineReturnType picks both the result type,
 * keeping the argument's nullability, and the parameterType that generateCall uses for the abs
 * descriptor and the null placeholder, so it must run before generateCall.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.ABS)
public class ABS extends CallFunction {
    /**
     * Primitive class for int, float, long or double, chosen in defineReturnType; null until then.
     */
    private Class parameterType;

    public ABS(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1,
                this.wrongArgSizeMessage(arguments.length, new int[]{1}));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isNumber(arguments[0].getType()),
                this.wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        DataType dataType = arguments[0].getType();
        boolean isNullable = DataTypes.isNullable(dataType);
        // Tested in the order int, float, long, double; a nullable long argument gives
        // parameterType long and NULLABLE_LONG. A number type matching none of these fails with
        // UnsupportedOperationException.
        if (DataTypes.isInt(dataType)) {
            this.parameterType = int.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
        } else if (DataTypes.isFloat(dataType)) {
            this.parameterType = float.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_FLOAT : DataTypes.FLOAT;
        } else if (DataTypes.isLong(dataType)) {
            this.parameterType = long.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
        } else if (DataTypes.isDouble(dataType)) {
            this.parameterType = double.class;
            this.returnType = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
        } else {
            throw new UnsupportedOperationException("ABS()参数类型必须为数值类型");
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(this.arguments[0], context);
        // On null the value is popped and a zero of parameterType is pushed while wasNull stays
        // set. Otherwise abs is invoked, so ABS(-7) on an int gives 7; as with Math.abs, the most
        // negative int or long comes back unchanged, since its positive value does not fit.
        return new BytecodeBlock().setDescription(this.getClass().getName() + " " + this.arguments[0].getType().getName()).append(child).append(new IfStatement().
                condition(context.getWasNull()).
                ifTrue(new BytecodeBlock().
                        pop(this.arguments[0].getPrimitiveType()).
                        pushJavaDefault(this.parameterType)).
                ifFalse(new BytecodeBlock().
                        invokeStatic(Math.class, "abs", this.parameterType, this.parameterType)));
    }
}
