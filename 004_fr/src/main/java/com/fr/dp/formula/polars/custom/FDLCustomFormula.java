/*
 * Represents one call of a custom FR formula, an AbstractFunction, as a row expression. It
 * generates bytecode that gathers each argument as an Object, calls the function's run method and
 * converts the Object result back to the compiler's stack type. The result type comes from one of
 * three sources: the caller, a supplied type function, or a trial run of the function on sample
 * arguments from DefaultValueGetter whose returned Java object is mapped to a data type. The
 * static ...ToFArray helpers turn a DataColumn into an FArray, putting Primitive.NULL in place of
 * null rows.
 */
package com.fr.dp.formula.polars.custom;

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
import com.fr.dp.log.DPLogger;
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

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 代表对FR自定义界面公式的一次调用
 */
public class FDLCustomFormula extends PolarsScalarFunction {

    /**
     * Argument expressions in call order; their values reach run in this same order.
     */
    private final List<RowExpression> rowExpressions;
    /**
     * Invoked at runtime through run(Object[]), and possibly once at construction time to predict
     * the result type.
     */
    private final AbstractFunction fun;

    // FR有可推导返回类型，也有可能没有
    private final DataType returnType;

    /**
     * Supplies sample arguments for predictResultType; it has no fields, so one instance serves
     * every prediction.
     */
    private final DefaultValueGetter defaultValueGetter = new DefaultValueGetter();
    /**
     * Produces the bytecode that turns a non-null argument of a given type into an Object before
     * it is added to the argument list.
     */
    private final ToObjectCaster toObjectCaster = new ToObjectCaster();

    /**
     * Produces the bytecode that turns run's non-null Object result into the stack type of
     * returnType; it is used only when the result is not returned directly.
     */
    private final ToPrimitiveCaster toPrimitiveCaster = new ToPrimitiveCaster();

    /**
     * 构造函数
     *
     * @param fun                FR自定义公式
     * @param args               参数列表
     * @param expectTypeFunction 预期输入参数类型 得到 输出参数类型的函数式接口
     */
    public FDLCustomFormula(AbstractFunction fun,
                            List<RowExpression> args,
                            Function<DataType[], Optional<DataType>> expectTypeFunction) {
        this.fun = fun;
        this.rowExpressions = args;
        // The trial run happens only if expectTypeFunction yields no type.
        this.returnType = initResultType(args, expectTypeFunction);
    }

    /**
     * @param returnType 输出参数类型
     */
    public FDLCustomFormula(AbstractFunction fun,
                            List<RowExpression> args,
                            DataType returnType) {
        this.fun = fun;
        this.rowExpressions = args;
        // The type is taken as given and the function is not run; replaceArguments uses this path
        // when a type is already known.
        this.returnType = returnType;
    }

    public FDLCustomFormula(AbstractFunction fun,
                            List<RowExpression> args) {
        this.fun = fun;
        this.rowExpressions = args;
        // Always runs the formula once on sample arguments. A failing run is logged, and the type
        // then settles on a nullable string.
        this.returnType = predictResultType(args);
    }

    /**
     * Wraps epoch milliseconds in a java.sql.Time; long2Timestamp and long2Date do the same for
     * their classes.
     */
    public static java.sql.Time long2Time(long t) {
        return new java.sql.Time(t);
    }

    public static Object toBINull() {
        return null;
    }

    /**
     * Converts each row of a boolean column into one FArray slot: null rows become Primitive.NULL
     * and other values are boxed. For an array column, each row's inner column is converted
     * recursively and then wrapped in another one-element FArray. So a row holding [true, false]
     * becomes an FArray that contains an FArray of true and false.
     */
    public static FArray boolToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(boolToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getBoolean(i);
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same row rules as boolToFArray, reading values with getInt.
     */
    public static FArray intToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(intToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getInt(i);
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same row rules as boolToFArray, reading values with getFloat.
     */
    public static FArray floatToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(floatToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getFloat(i);
            }
        }
        return new FArray(argsForFR);
    }

    /**
     * Same row rules as boolToFArray, reading values with getLong.
     */
    public static FArray longToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(longToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getLong(i);
            }
        }
        return new FArray(argsForFR);
    }


    /**
     * Same row rules as boolToFArray, reading values with getDouble.
     */
    public static FArray doubleToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(doubleToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getDouble(i);
            }
        }
        return new FArray(argsForFR);
    }


    /**
     * Same row rules as boolToFArray, reading values with getString.
     */
    public static FArray stringToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(stringToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getString(i);
            }
        }
        return new FArray(argsForFR);
    }


    /**
     * Same row rules as boolToFArray, reading values with getDate.
     */
    public static FArray dateToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(dateToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getDate(i);
            }
        }
        return new FArray(argsForFR);
    }


    /**
     * Same row rules as boolToFArray, reading values with getTime.
     */
    public static FArray timeToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(timeToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getTime(i);
            }
        }
        return new FArray(argsForFR);
    }


    /**
     * Same row rules as boolToFArray, reading values with getTimestamp.
     */
    public static FArray timestampToFArray(DataColumn dataColumn) {
        Object[] argsForFR = new Object[dataColumn.rowSize()];
        boolean isArray = dataColumn.getDataType().isArray();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (isArray) {
                DataColumn array = dataColumn.getArray(i);
                argsForFR[i] = new FArray(Arrays.asList(timestampToFArray(array)));
            } else if (dataColumn.isNull(i)) {
                argsForFR[i] = Primitive.NULL;
            } else {
                argsForFR[i] = dataColumn.getTimestamp(i);
            }
        }
        return new FArray(argsForFR);
    }

    public static Timestamp long2Timestamp(long t) {
        return new Timestamp(t);
    }

    public static Date long2Date(long t) {
        return new Date(t);
    }

    /**
     * 初始返回类型
     */
    private DataType initResultType(List<RowExpression> args,
                                    Function<DataType[], Optional<DataType>> expectTypeFunction) {

        // Collects each argument's declared type, in order, as the input to expectTypeFunction.
        DataType[] dataTypes = args
                .stream()
                .map(RowExpression::getType)
                .collect(Collectors.toList())
                .toArray(new DataType[0]);

        // An empty Optional means the function could not derive a type, and the trial run decides
        // instead.
        Optional<DataType> optionalDataType = expectTypeFunction.apply(dataTypes);
        if (optionalDataType.isPresent()) {
            return optionalDataType.get();
        } else {
            return predictResultType(args);
        }
    }


    /**
     * 预测返回类型
     */
    private DataType predictResultType(List<RowExpression> args) {

        // Each argument gets a sample of its declared type, and a constant argument passes its own
        // value as context. So a constant int 4 becomes 5 and a constant non-empty string is kept.
        // Any other argument gets the type's default, such as 1 or "a".
        Object[] objects = new Object[args.size()];
        Object result = null;

        for (int i = 0; i < args.size(); i++) {
            objects[i] = defaultValueGetter.process(args.get(i).getType(), parseOriginPara(args.get(i)));
        }
        // Any Throwable from the trial run is only logged. The result then stays null, which
        // desDataTypeFromObj maps to a nullable string.
        try {
            result = fun.run(objects);
        } catch (Throwable failed) {
            DPLogger.getLogger().error("BiCustomFormula.{} test predict result type failed {}. return string type", fun.getClass().getSimpleName(), failed.getMessage());
        }

        return desDataTypeFromObj(result);
    }

    /**
     * Only constant expressions have a value before execution; other arguments yield null, which
     * DefaultValueGetter treats as no constant.
     */
    public Object parseOriginPara(RowExpression arg) {
        if (arg instanceof ConstantExpression) {
            return ((ConstantExpression) arg).getValue();
        } else {
            return null;
        }
    }

    /**
     * Maps the Java class of a trial result to a nullable data type, with null and unknown classes
     * falling back to a nullable string. The order matters. Timestamp, Time and java.sql.Date all
     * extend java.util.Date, so they are tested first; otherwise the java.util.Date branch would
     * turn each of them into a timestamp.
     */
    private DataType desDataTypeFromObj(Object object) {
        if (object == null) {
            return DataTypes.NULLABLE_STRING;
        } else if (Boolean.class.isInstance(object)) {
            return DataTypes.NULLABLE_BOOL;
        } else if (Integer.class.isInstance(object)) {
            return DataTypes.NULLABLE_INT;
        } else if (Float.class.isInstance(object)) {
            return DataTypes.NULLABLE_FLOAT;
        } else if (Long.class.isInstance(object)) {
            return DataTypes.NULLABLE_LONG;
        } else if (Double.class.isInstance(object)) {
            return DataTypes.NULLABLE_DOUBLE;
        } else if (Character.class.isInstance(object) || String.class.isInstance(object)) {
            return DataTypes.NULLABLE_STRING;
        } else if (Timestamp.class.isInstance(object)) {
            return DataTypes.NULLABLE_TIMESTAMP;
        } else if (java.sql.Time.class.isInstance(object)) {
            return DataTypes.NULLABLE_TIME;
        } else if (java.sql.Date.class.isInstance(object)) {
            return DataTypes.NULLABLE_DATE;
        } else if (java.util.Date.class.isInstance(object)) {
            return DataTypes.NULLABLE_TIMESTAMP;
        } else if (FArray.class.isInstance(object)) {
            // The element type comes from the first element only. For example, an FArray starting
            // with an Integer gives an array of nullable int, and an empty FArray gives an array
            // of nullable string.
            FArray fArray = (FArray) object;
            if (fArray.length() == 0) {
                return DataTypes.createArray(DataTypes.NULLABLE_STRING);
            } else {
                return DataTypes.createArray(desDataTypeFromObj(fArray.elementAt(0)));
            }
        } else {
            return DataTypes.NULLABLE_STRING;
        }
    }

    /**
     * A known type is reused, so the copy does not run the formula again. With a null type, the
     * two-argument constructor predicts the type from the new arguments.
     */
    public RowExpression replaceArguments(List<RowExpression> arguments) {
        if (returnType != null) {
            return new FDLCustomFormula(fun, arguments, returnType);
        } else {
            return new FDLCustomFormula(fun, arguments);
        }
    }


    /**
     * Top-level compile: the result is converted to the stack type of returnType, and wasNull is
     * set when it is null.
     */
    public BytecodeNode doCompile(RowExpressionCompiler compiler, CompilerContext context) {
        return doCompile(compiler, false, context);
    }

    public final ImmutableList<RowExpression> getArguments() {
        return ImmutableList.copyOf(this.rowExpressions);
    }

    /**
     * With retValueDirect true, the Object returned by run stays on the stack unconverted. A
     * nested FDLCustomFormula argument uses this to feed its result straight into the enclosing
     * call's list.
     */
    public BytecodeNode doCompile(RowExpressionCompiler compiler, boolean retValueDirect, CompilerContext context) {
        if (DataTypes.isNull(returnType)) {
            //返回类型是空，直接编译字节码常量null
            return compiler.compile(RowExpressions.constantNull(), context);
        }
        LabelNode nullLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        Scope scope = context.getScope();

        // Temporary ArrayList that collects the argument Objects in order until they become the
        // Object[] for run.
        Variable array = scope.createTempVariable(ArrayList.class);
        BytecodeBlock ret = null;
        // The no-argument constructor is looked up reflectively so that newInstance can emit the
        // call; ArrayList has a public one.
        try {
            ret = new BytecodeBlock()
                    .append(array.set(BytecodeExpressions.newInstance(ArrayList.class.getConstructor())));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("FDLCustomFormula compile failed when create ArrayList", e);
        }
        // Each pass leaves the stack as it found it. The argument Object is pushed, then the list
        // is loaded, and SWAP puts the list under the value so that add(Object) sees receiver then
        // argument. Finally the boolean returned by add is popped.
        for (int i = 0; i < rowExpressions.size(); i++) {
            // A nested custom formula already leaves an Object, possibly null, on the stack, so
            // the wasNull test and conversion are skipped.
            if (rowExpressions.get(i) instanceof FDLCustomFormula) {
                ret.append(((FDLCustomFormula) rowExpressions.get(i)).doCompile(compiler, true, context));
            } else {
                //先计算每个参数
                ret.append(compiler.compile(rowExpressions.get(i), context))
                        //判断是否是Null
                        .append(new IfStatement().condition(context.getWasNull())
                                //是Null时转换为Object类型放到栈中
                                .ifTrue(new BytecodeBlock().pop(rowExpressions.get(i).getPrimitiveType()).pushNull())
                                //非Null根据实际的类型判断
                                .ifFalse(toObjectCaster.process(rowExpressions.get(i).getType())));
            }
            // 将ArrayList和算出来的某个参数Object同时放到栈中 执行add添加Object，然后将add操作生成的boolean值pop
            ret.getVariable(array).append(OpCode.SWAP).invokeVirtual(ArrayList.class, "add", boolean.class
                    , new Class<?>[]{Object.class}).pop(boolean.class);
        }

        // The function object is bound as a constant through the call site binder. The list is
        // then turned into Object[] and run is invoked, which leaves exactly one Object on the
        // stack.
        ret
                //将AbstractFormula放到栈上
                .comment("将AbstractFormula拿到栈上")
                .append(ConstantBytecodeExpression.constant(
                        context.getCallSiteBinder(), fun, fun.getClass()
                ))
                //将Array转为Object数组，调用Abstract.run方法返回一个Object
                .comment("将Array转为Object数组，调用Abstract.run方法返回一个Object")
                .getVariable(array).invokeVirtual(ArrayList.class, "toArray", Object[].class, new Class<?>[0])
                .invokeVirtual(AbstractFunction.class, "run", Object.class
                        , new Class<?>[]{Object[].class});
        // The result is duplicated so the null test consumes the copy. A non-null result is
        // converted by toPrimitiveCaster. A null one is popped and replaced with the Java default
        // of returnType's primitive class, e.g. 0 for an int, and wasNull is set true, so both
        // paths reach endLabel holding one value of the same stack type.
        if (!retValueDirect) {
            //根据返回类型将Object转为对应栈上类型
            ret.dup(Object.class).ifNullGoto(nullLabel)
                    .comment("根据返回类型将Object转为对应栈上类型")
                    .append(toPrimitiveCaster.process(returnType, context))
                    .gotoLabel(endLabel)
                    .visitLabel(nullLabel)
                    //wasNull设置为true，返回returnType的栈上空数据
                    .comment("wasNull设置为true，返回returnType的栈上空数据")
                    .pop(Object.class).pushJavaDefault(PrimitiveTypeVisitorFactory.getVisitor().process(returnType))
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
        // Uses the function's own name when it has one, and otherwise the simple name of its
        // class.
        String name = fun.getName();
        if (name == null) {
            return fun.getClass().getSimpleName();
        } else {
            return name;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two calls are equal when their arguments, function object and result type are all equal.
        // hashCode combines the same three fields so the two stay consistent.
        FDLCustomFormula that = (FDLCustomFormula) o;
        return rowExpressions.equals(that.rowExpressions)
                && fun.equals(that.fun)
                && returnType.equals(that.returnType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowExpressions, fun, returnType);
    }
}
