/*
 * Wraps an AbstractFunction as a scalar row function and fixes its return type at construction.
 * The type is either given directly, or taken from an expect-type function, or predicted by
 * running the function once on sample arguments from DefaultValueGetter and mapping the result's
 * Java class to a DataType. doCompile emits bytecode that evaluates each argument, boxes it (or
 * pushes null when wasNull is set) and adds it to a temporary ArrayList. The list becomes the
 * Object[] passed to run, and the result is cast back to the return type's stack value unless the
 * caller wants the raw Object. The static helpers turn a DataColumn into an FArray row by row,
 * recursing into array columns.
 */
package com.lorbenex.polars.bi.formula.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fr.general.FArray;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiCustomFormula extends PolarsScalarFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(BiCustomFormula.class);

    /**
     * Argument expressions, in the order their values are added to the list passed to run.
     */
    private List<RowExpression> rowExpressions;

    /**
     * Invoked once when the return type is predicted, and at runtime through a call-site constant.
     */
    private AbstractFunction fun;

    /**
     * Fixed at construction; replaceArguments reuses it, and equals and hashCode include it.
     */
    private DataType returnType;

    /**
     * Field initializers run before the constructor bodies, so this is ready when the constructors
     * call predictResultType.
     */
    private DefaultValueGetter defaultValueGetter = new DefaultValueGetter();

    /**
     * Its bytecode runs on the non-null branch to turn an argument's stack value into an Object
     * for ArrayList.add.
     */
    private ToObjectCaster toObjectCaster = new ToObjectCaster();

    private ToPrimitiveCaster toPrimitiveCaster = new ToPrimitiveCaster();

    public BiCustomFormula(AbstractFunction fun,
                           List<RowExpression> args,
                           Function<DataType[], Optional<DataType>> expectTypeFunction) {
        this.fun = fun;
        this.rowExpressions = args;
        // A present Optional from expectTypeFunction wins; an empty one falls back to running fun
        // on sample values.
        this.returnType = initResultType(args, expectTypeFunction);
    }

    public BiCustomFormula(AbstractFunction fun, List<RowExpression> args, DataType returnType) {
        this.fun = fun;
        this.rowExpressions = args;
        // No prediction happens here, so fun is not run.
        this.returnType = returnType;
    }

    public BiCustomFormula(AbstractFunction fun, List<RowExpression> args) {
        this.fun = fun;
        this.rowExpressions = args;
        // Always predicts, which calls fun.run once with sample arguments.
        this.returnType = predictResultType(args);
    }

    /**
     * 以下是处理占位用的函数，不要轻易删除
     */
    public static java.sql.Time long2Time(long t) {
        // The long is passed to the java.sql.Time constructor as milliseconds.
        return new java.sql.Time(t);
    }

    public static java.sql.Timestamp long2Timestamp(long t) {
        return new java.sql.Timestamp(t);
    }

    public static java.sql.Date long2Date(long t) {
        return new java.sql.Date(t);
    }

    public static Object toBINull() {
        // Returns a null typed as Object.
        return null;
    }

    public static com.fr.general.FArray boolToFArray(DataColumn dataColumn) {
        // One slot per row; the result has the same length as the column.
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        // Read once, so every row takes the same branch.
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                // Recurses on the row's nested column; Arrays.asList with one FArray argument
                // gives a one-element list, so the entry is an FArray holding the nested FArray.
                argsForFR[i] = new FArray(Arrays.asList(boolToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    // Null cells become Primitive.NULL rather than a Java null.
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getBoolean(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern as boolToFArray, reading each cell with getInt.
     */
    public static com.fr.general.FArray intToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(intToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getInt(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getFloat.
     */
    public static com.fr.general.FArray floatToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(floatToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getFloat(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getLong.
     */
    public static com.fr.general.FArray longToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(longToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getLong(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getDouble.
     */
    public static com.fr.general.FArray doubleToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(doubleToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getDouble(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getString.
     */
    public static com.fr.general.FArray stringToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(stringToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getString(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getDate.
     */
    public static com.fr.general.FArray dateToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(dateToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getDate(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getTime.
     */
    public static com.fr.general.FArray timeToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(timeToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getTime(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same pattern, reading with getTimestamp.
     */
    public static com.fr.general.FArray timestampToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];

        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(timestampToFArray(array)));
            } else {
                if (dataColumn.isNull(i)) {
                    argsForFR[i] = Primitive.NULL;
                } else {
                    argsForFR[i] = dataColumn.getTimestamp(i);
                }
            }
        }
        return new FArray(argsForFR);
    }

    private DataType initResultType(List<RowExpression> args, Function<DataType[], Optional<DataType>> expectTypeFunction) {
        // Argument types in argument order, so the expect-type function sees position i as
        // argument i.
        DataType[] dataTypes = args.stream().map(RowExpression::getType).collect(Collectors.toList()).toArray(new DataType[0]);
        Optional<DataType> optionalDataType = expectTypeFunction.apply(dataTypes);
        if (optionalDataType.isPresent()) {
            return optionalDataType.get();
        }
        return predictResultType(args);
    }

    /**
     * Example: args (constant int 5, string column) give samples [6, "a"]; if run returns a
     * Double, the type is NULLABLE_DOUBLE.
     */
    private DataType predictResultType(List<RowExpression> args) {
        Object[] objects = new Object[args.size()];
        Object result = null;
        for (int i = 0; i < args.size(); i++) {
            // A non-constant argument gives a null context, so the visitor supplies that type's
            // fixed sample; the call sits outside the try, so its exceptions escape the
            // constructor.
            objects[i] = defaultValueGetter.process(args.get(i).getType(), parseOriginPara(args.get(i)));
        }
        try {
            result = this.fun.run(objects);
        } catch (Throwable failed) {
            LOGGER.error("BiCustomFormula.{} test predict result type failed {}. return string type", this.fun.getClass().getSimpleName(), failed.getMessage());
        }
        return desDataTypeFromObj(result);
    }

    /**
    * 此函数用于从表达式中提取常量的原始数据，供预测返回类型时使用
    * 非常量表达式返回null，由调用方按类型填充默认值
    *
    * @param arg 需要提取出来返回原始类型的数据
    * @return 提取后得到的原始数据
    */
    public Object parseOriginPara(RowExpression arg) {
        if (arg instanceof ConstantExpression) {
            return ((ConstantExpression) arg).getValue();
        }
        return null;
    }

    /**
     * Order matters: Timestamp, Time and java.sql.Date all extend java.util.Date, so they are
     * tested before the java.util.Date case, which would map each of them to TIMESTAMP.
     */
    private DataType desDataTypeFromObj(Object object) {
        if (object == null) {
            return DataTypes.NULLABLE_STRING;
        } else if (object instanceof Boolean) {
            return DataTypes.NULLABLE_BOOL;
        } else if (object instanceof Integer) {
            return DataTypes.NULLABLE_INT;
        } else if (object instanceof Float) {
            return DataTypes.NULLABLE_FLOAT;
        } else if (object instanceof Long) {
            return DataTypes.NULLABLE_LONG;
        } else if (object instanceof Double) {
            return DataTypes.NULLABLE_DOUBLE;
        } else if (object instanceof Character || object instanceof String) {
            return DataTypes.NULLABLE_STRING;
        } else if (object instanceof Timestamp) {
            return DataTypes.NULLABLE_TIMESTAMP;
        } else if (object instanceof java.sql.Time) {
            return DataTypes.NULLABLE_TIME;
        } else if (object instanceof java.sql.Date) {
            return DataTypes.NULLABLE_DATE;
        } else if (object instanceof java.util.Date) {
            return DataTypes.NULLABLE_TIMESTAMP;
        } else if (object instanceof com.fr.general.FArray) {
            com.fr.general.FArray fArray = (com.fr.general.FArray) object;
            // An empty FArray gives an array of strings; otherwise only element 0 decides the
            // element type, so FArray[3, "x"] maps to an array of NULLABLE_INT.
            if (fArray.length() == 0) {
                return DataTypes.createArray(DataTypes.NULLABLE_STRING);
            } else {
                return DataTypes.createArray(desDataTypeFromObj(fArray.elementAt(0)));
            }
        } else {
            // Any other class, such as BigDecimal, falls back to NULLABLE_STRING.
            return DataTypes.NULLABLE_STRING;
        }
    }

    @Override
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        // Keeping the known type avoids running fun again; a null type triggers a fresh prediction
        // against the new arguments.
        if (returnType != null) {
            return new BiCustomFormula(fun, arguments, returnType);
        } else {
            return new BiCustomFormula(fun, arguments);
        }
    }

    @Override
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        // Non-direct mode: the result is turned into the return type's stack value and nulls set
        // wasNull.
        return doCompile(compiler, false, context);
    }

    @Override
    public final ImmutableList<RowExpression> getArguments() {
        // Builds a new immutable copy on each call.
        return ImmutableList.copyOf(this.rowExpressions);
    }

    public AbstractFunction getFun() {
        return fun;
    }

    /**
     * With retValueDirect true the raw Object from run is left on the stack, with no null check
     * and no wasNull change.
     */
    public BytecodeNode doCompile(RowExpressionCompiler compiler, boolean retValueDirect, CompilerContext context) {
        // A null return type compiles to the constant null expression, with no call to fun.
        if (DataTypes.isNull(this.returnType)) {
            return compiler.compile(RowExpressions.constantNull(), context);
        }
        LabelNode nullLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        Scope scope = context.getScope();
        // Temp slot in the caller's scope holding the boxed argument values.
        Variable array = scope.createTempVariable(ArrayList.class);
        BytecodeBlock ret = null;
        try {
            ret =
                    new BytecodeBlock()
                            .append(array.set(BytecodeExpressions.newInstance(ArrayList.class.getConstructor())));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("BiCustomFormula compile failed when create ArrayList", e);
        }
        for (int i = 0; i < this.rowExpressions.size(); i++) {
            // A nested custom formula is compiled in direct mode, so its Object result goes into
            // the list as-is and wasNull is not read for it.
            if (this.rowExpressions.get(i) instanceof BiCustomFormula) {
                ret.append(((BiCustomFormula) this.rowExpressions.get(i)).doCompile(compiler, true, context));
            } else {
                // compile pushes the argument's stack value and sets wasNull; when set, the value
                // is popped by its primitive size and null is pushed in its place.
                ret.append(compiler.compile(this.rowExpressions.get(i), context))
                        .append(new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock()
                                                .pop(this.rowExpressions.get(i).getPrimitiveType())
                                                .pushNull())
                                .ifFalse(toObjectCaster.process(this.rowExpressions.get(i).getType())));
            }
            // Stack is [value]; pushing the list and swapping gives [list, value] for add, whose
            // boolean result is popped.
            ret.getVariable(array)
                    .append(OpCode.SWAP)
                    .invokeVirtual(ArrayList.class, "add", boolean.class, Object.class)
                    .pop(boolean.class);
        }

        // fun is bound through the call-site binder, so the generated code calls this instance.
        ret.comment("将AbstractFormula拿到栈上")
           .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), this.fun, this.fun.getClass()))
           .comment("将Array转为Object数组，调用Abstract.run方法返回一个Object")
           .getVariable(array)
           .invokeVirtual(ArrayList.class, "toArray", Object[].class)
           .invokeVirtual(
                   AbstractFunction.class,
                   "run",
                   Object.class,
                   Object[].class)
        ;
        // dup is needed because ifNullGoto consumes the value it tests. A null result pops the
        // remaining copy, pushes the Java default for the return type's stack class and sets
        // wasNull to true; a non-null result goes through toPrimitiveCaster.
        if (!retValueDirect) {
            ret
            .dup(Object.class)
            .ifNullGoto(nullLabel)
            .comment("根据返回类型将Object转为对应栈上类型")
            .append(toPrimitiveCaster.process(this.returnType, context))
            .gotoLabel(endLabel)
            .visitLabel(nullLabel)
            .comment("wasNull设置为true，返回returnType的栈上空数据")
            .pop(Object.class)
            .pushJavaDefault((Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(this.returnType))
            .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
            .visitLabel(endLabel);
        }
        return ret;
    }

    @Override
    public DataType getType() {
        return returnType;
    }

    @Override
    public String toString() {
        String name = fun.getName();
        // A null name falls back to the function's simple class name.
        return name == null ? this.fun.getClass().getSimpleName() : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BiCustomFormula that = (BiCustomFormula) o;
        // Equal only when argument lists, function and return type are all equal; hashCode hashes
        // the same three fields.
        return this.rowExpressions.equals(that.rowExpressions) &&
                this.fun.equals(that.fun) &&
                returnType.equals(that.returnType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowExpressions, fun, returnType);
    }
}
