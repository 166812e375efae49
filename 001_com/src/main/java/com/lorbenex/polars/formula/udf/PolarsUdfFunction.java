/*
 * A scalar function node whose work is done by a user-supplied Runner. setArguments must run once
 * before anything else. It asks the subclass for a Runner suited to the argument types and finds
 * that Runner's single @Run method and optional type-supplier methods by reflection. It then fixes
 * the return type and wraps each argument in a cast to its declared parameter type. doCompile
 * emits bytecode that loads the runner as an invokedynamic constant, boxes each compiled argument
 * into a Value, and invokes the run method. It then unboxes the resulting Value by return type and
 * sets the wasNull flag. Nested UDF arguments hand over their Value directly.
 */
package com.lorbenex.polars.formula.udf;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.udf.annotation.ArgumentTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.PolarsType;
import com.lorbenex.polars.formula.udf.annotation.ResultTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.formula.udf.value.Values;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class PolarsUdfFunction extends PolarsScalarFunction
{

    /**
     * Each of these fields stays null until setArguments runs; after that it is not reassigned.
     */
    private DataType returnType = null;
    private List<RowExpression> arguments = null;
    private Runner runner = null;

    private Method runMethod = null;

    private static DataType decodePolarsType(PolarsType polarsType)
    {
        Objects.requireNonNull(polarsType, "PolarsType is null");
        return decodePolarsType(polarsType.value());
    }

    /**
     * Plain names map straight to DataTypes constants, and matching is case-sensitive. Array types
     * recurse on the text between the first "(" and the last ")". For example, "array(array(int))"
     * decodes "array(int)" and then "int", which gives an array of arrays of INT. Any failure
     * inside an array, such as an unsupported inner name, becomes a RuntimeException without the
     * cause. Any other unknown name throws UnsupportedOperationException.
     */
    private static DataType decodePolarsType(String type)
    {
        Objects.requireNonNull(type, "PolarsType is null");
        switch (type)
        {
            case "bool":
                return DataTypes.BOOL;
            case "int":
                return DataTypes.INT;
            case "long":
                return DataTypes.LONG;
            case "float":
                return DataTypes.FLOAT;
            case "double":
                return DataTypes.DOUBLE;
            case "string":
                return DataTypes.STRING;
            case "date":
                return DataTypes.DATE;
            case "time":
                return DataTypes.TIME;
            case "timestamp":
                return DataTypes.TIMESTAMP;
            default:
                break;
        }
        if (isArray(type))
        {
            try
            {
                return DataTypes.createArray(decodePolarsType(type.substring(type.indexOf("(") + 1, type.lastIndexOf(")"))));
            }
            catch (Exception e)
            {
                throw new RuntimeException("解析UDF参数出错");
            }
        }
        throw new UnsupportedOperationException(type);
    }

    private static boolean isArray(String type)
    {
        return type.startsWith("array(") && type.endsWith(")");
    }

    /**
     * Expects a value of clazz on the operand stack, as left by the compiled argument, and
     * replaces it with a single Value. If the argument set wasNull, the Value is duplicated so
     * that setNull consumes the copy and the marked Value remains. Unsupported classes fail at
     * compile time, not at run time.
     */
    private static BytecodeNode toValue(CompilerContext context, Class<?> clazz)
    {
        if (isSupportType(clazz))
        {
            return new BytecodeBlock()
                    .invokeStatic(Values.class, "valueOf", Value.class, clazz)
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .dup(Value.class)
                                    .invokeInterface(Value.class, "setNull", void.class)));
        }
        throw new UnsupportedOperationException(clazz.getName());
    }

    private static boolean isSupportType(Class<?> clazz)
    {
        return clazz.isPrimitive() ||
                clazz.equals(UTF8String.class) ||
                clazz.equals(DataColumn.class);
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments)
    {
        // Builds a new call expression of the same concrete class from the given arguments; this
        // instance is left unchanged.
        return RowExpressions.call(getClass(), arguments.toArray(new RowExpression[0]));
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        PolarsUdfFunction that = (PolarsUdfFunction) o;
        // Two instances are equal only when they share a concrete class and the same type,
        // arguments, runner and run method. The runner is compared with its own equals.
        return Objects.equals(returnType, that.returnType) &&
                Objects.equals(arguments, that.arguments) &&
                Objects.equals(runner, that.runner) &&
                Objects.equals(runMethod, that.runMethod);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(returnType, arguments, runner, runMethod);
    }

    @Override
    public final ImmutableList<RowExpression> getArguments()
    {
        return ImmutableList.copyOf(this.arguments);
    }

    public final void setArguments(RowExpression... arguments)
    {
        // A one-shot guard: a second call fails even if it passes the same arguments.
        if (this.arguments != null)
        {
            throw new IllegalStateException("arguments is not null");
        }
        // Arrays.asList gives a fixed-size view backed by the varargs array, so the casts set
        // below also replace elements in that array.
        this.arguments = Arrays.asList(arguments);
        // The runner is chosen from the argument types before any casts are applied.
        Runner runner = getRunner(this.arguments.stream().map(RowExpression::getType).toArray(DataType[]::new));
        // getMethods returns only public methods, inherited ones included, so annotated non-public
        // methods are not found.
        Method[] methods = runner.getClass().getMethods();
        Method argumentsSupplier = null;
        Method resultTypeSupplier = null;
        for (Method method : methods)
        {
            // The checks form an else-if chain, so a method that carries @Run is never also taken
            // as a type supplier.
            if (method.getAnnotation(Run.class) != null)
            {
                if (runMethod != null)
                {
                    throw new IllegalStateException(runner.getClass().getName() + " 中包含多个 @Run 注解的函数");
                }
                runMethod = method;
            }
            else if (method.getAnnotation(ArgumentTypeSupplier.class) != null)
            {
                if (argumentsSupplier != null)
                {
                    throw new IllegalStateException(runner.getClass().getName() + " 中包含多个 @ArgumentTypeSupplier 注解的函数");
                }
                argumentsSupplier = method;
            }
            else if (method.getAnnotation(ResultTypeSupplier.class) != null)
            {
                if (resultTypeSupplier != null)
                {
                    throw new IllegalStateException(runner.getClass().getName() + " 中包含多个 @ResultTypeSupplier 注解的函数");
                }
                resultTypeSupplier = method;
            }
        }
        if (runMethod == null)
        {
            throw new IllegalStateException(runner.getClass().getName() + "Runner 中找不到 @Run 注解的函数");
        }
        // The run method must take exactly one parameter per argument.
        Preconditions.checkArgument(runMethod.getParameterTypes().length == this.arguments.size());
        if (resultTypeSupplier == null)
        {
            // With no result supplier, the @Run method must carry @PolarsType; without it,
            // decodePolarsType throws "PolarsType is null".
            returnType = decodePolarsType(runMethod.getAnnotation(PolarsType.class));
        }
        else
        {
            try
            {
                // The supplier is invoked with no arguments and must return a type string in the
                // format decodePolarsType accepts.
                returnType = decodePolarsType((String) resultTypeSupplier.invoke(runner));
            }
            catch (IllegalAccessException | InvocationTargetException e)
            {
                throw new RuntimeException("获取UDF返回值类型出错");
            }
        }
        if (argumentsSupplier == null)
        {
            for (int i = 0; i < runMethod.getParameterTypes().length; i++)
            {
                Parameter parameter = runMethod.getParameters()[i];
                DataType paramType = decodePolarsType(parameter.getAnnotation(PolarsType.class));
                // For example, with run(@PolarsType("long") ... ) and an INT argument, the
                // argument becomes a cast to LONG. A parameter without @PolarsType throws here.
                this.arguments.set(i, RowExpressions.cast(this.arguments.get(i), paramType));
            }
        }
        else
        {
            try
            {
                for (int i = 0; i < runMethod.getParameterTypes().length; i++)
                {
                    // The supplier is called once per parameter with the index i and returns that
                    // parameter's type string.
                    this.arguments.set(i, RowExpressions.cast(this.arguments.get(i), decodePolarsType((String) argumentsSupplier.invoke(runner, i))));
                }
            }
            catch (IllegalAccessException | InvocationTargetException e)
            {
                throw new RuntimeException("获取UDF参数类型出错");
            }
        }
        // The runner is stored only after every lookup and cast above has succeeded.
        this.runner = runner;
    }

    /**
     * When retValueDirect is true the result is left as a Value on the stack, which is what an
     * enclosing UDF passes straight to its own run method.
     */
    private BytecodeBlock doCompile(RowExpressionCompiler compiler, CompilerContext context, boolean retValueDirect)
    {
        Objects.requireNonNull(returnType, "returnType is null");
        Objects.requireNonNull(arguments, "arguments is null");
        BytecodeBlock ret = new BytecodeBlock();
        // The runner is pushed first so it is the receiver under the arguments when invokeVirtual
        // runs.
        ret.append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), runner, runner.getClass()));
        for (int i = 0; i < arguments.size(); i++)
        {
            RowExpression arg = arguments.get(i);
            if (arg instanceof PolarsUdfFunction)
            {
                // A nested UDF already yields a Value that carries its own null state, so it is
                // neither unboxed nor boxed again.
                ret.append(((PolarsUdfFunction) arg).doCompile(compiler, context, true));
            }
            else
            {
                ret.append(compiler.compile(arg, context));
                // compile pushes a primitive or object of the argument's primitive type and sets
                // wasNull; toValue turns it into a Value.
                ret.append(toValue(context, arg.getPrimitiveType()));
            }
        }

        // This consumes the runner and every argument Value and leaves the run method's result,
        // which is read through the Value interface below.
        ret.invokeVirtual(runMethod);
        if (!retValueDirect)
        {
            // Duplicated so that isNull consumes one copy and the typed getter consumes the other.
            ret.dup();
            // The UDF's null result is copied into wasNull, so the surrounding expression sees it
            // the same way as it sees nulls from other expressions.
            ret.append(context.getWasNull().set(ret.invokeInterface(Value.class, "isNull", boolean.class)));

            // The getter is chosen by the return type. DATE and TIMESTAMP are both read as long,
            // and arrays come out as a DataColumn.
            new AbstractDataTypeVisitor<Void, Void>()
            {
                @Override
                public Void visitInt(IntDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getInt", int.class);
                    return null;
                }

                @Override
                public Void visitDouble(DoubleDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getDouble", double.class);
                    return null;
                }

                @Override
                public Void visitLong(LongDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getLong", long.class);
                    return null;
                }

                @Override
                public Void visitDate(DateDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getLong", long.class);
                    return null;
                }

                @Override
                public Void visitTimestamp(TimestampDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getLong", long.class);
                    return null;
                }

                @Override
                public Void visitString(StringDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getString", UTF8String.class);
                    return null;
                }

                @Override
                public Void visitBool(BoolDataType dataType, Void context)
                {
                    ret.invokeInterface(Value.class, "getBoolean", boolean.class);
                    return null;
                }

                @Override
                public Void visitArray(ArrayDataType arrayType, Void context)
                {
                    ret.invokeInterface(Value.class, "getArray", DataColumn.class);
                    return null;
                }
            }.process(getType());
        }
        return ret;
    }

    @Override
    public final DataType getType()
    {
        // Null until setArguments has run.
        return this.returnType;
    }

    @Override
    public final BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context)
    {
        // At top level the result is unboxed into a plain value, with wasNull set.
        return doCompile(compiler, context, false);
    }

    /**
     * Subclasses may return a different Runner for each combination of argument types.
     */
    protected abstract Runner getRunner(DataType... argsType);
}
