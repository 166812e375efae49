/*
 * Builds a Java class at runtime whose call method evaluates a compiled RowExpression as a Spark
 * UDF, then returns a new instance of that class. The constructor collects the expression's free
 * variables. compileAndNewInstance picks a Spark UDFn interface from the argument count, or a
 * single-Row interface when there are more than ten arguments. It then emits a call method that
 * reads each argument through the per-type bytecode generators in the two static tables, appends
 * the expression compiler's output, and converts the value left on the stack into a plain Java
 * object. A boolean wasNull flag is set by the argument readers and tested at the end to decide
 * whether null is returned.
 */
package com.lorbenex.polars.spark.udf;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitAll;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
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
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.tools.array.ArrayUtils;

import io.airlift.bytecode.Access;
import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.spark.sql.Row;

/**
 * Each instance compiles one expression. compileAndNewInstance also overwrites the classDefinition
 * and udfInterface fields and adds entries to subQueryIndexMap, so those fields reflect the most
 * recent call.
 */
public class UDFCompiler implements Serializable {

    /**
     * The expression compiled into the body of each generated call method; it is set once, by the
     * constructor.
     */
    private RowExpression rowExpression;

    /**
     * The non-lambda variable references found in rowExpression at construction time;
     * compileAndNewInstance itself does not read this set.
     */
    private final Set<VariableReferenceExpression> inputVariables;
    /**
     * The class most recently defined by compileAndNewInstance, replaced on each call.
     */
    private ClassDefinition classDefinition;

    /**
     * Either a Spark UDFn interface, where n is the total argument count, or UDFsProxy.UDF1ByRow
     * when that count is above ten; the generated class implements it.
     */
    private Class<?> udfInterface;

    public UDFCompiler(RowExpression rowExpression) {
        this.rowExpression = Objects.requireNonNull(rowExpression, "rowExpression is null");
        // Lambda parameters are excluded here, so only variables supplied from outside the
        // expression are recorded.
        this.inputVariables = visitAllVariables(rowExpression);
    }

    /**
     * Maps the Java class chosen by dataType2ObjectType to a generator that unboxes one Object
     * argument of the call method. Used when there are ten or fewer arguments. It is filled only
     * by the static block below, and a type with no entry makes get return null.
     */
    private static Map<Class<?>, VariableCompiler> variableCompilersCache = new HashMap<>();

    /**
     * Same keys as variableCompilersCache, but each generator reads a column of a Spark Row by
     * index with isNullAt and a typed getter. Used when the argument count exceeds ten.
     */
    private static Map<Class<?>, RowCompiler> rowCompilerCache = new HashMap<>();

    static  {
        // Pattern shared by the nullable entries: set wasNull to whether the argument is null,
        // then leave either a zero default or the cast, unboxed value on the stack. For example, a
        // null Integer yields wasNull=true with 0 on the stack, and Integer 5 yields wasNull=false
        // with 5.
        register(Integer.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantInt(0))
                        .ifFalse(obj.cast(int.class))));

        // Row variant of the Integer reader: the null test uses row.isNullAt(col) instead of a
        // reference check, so getInt is reached only for non-null columns.
        register(Integer.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantInt(0))
                        .ifFalse(obj.invoke("getInt", int.class, col))));
        register(Long.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.cast(long.class))));

        register(Long.class, (context, obj, col) ->  new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.invoke("getLong", long.class, col))));

        register(Float.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantFloat(0))
                        .ifFalse(obj.cast(float.class))));

        register(Float.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantFloat(0))
                        .ifFalse(obj.invoke("getFloat", float.class, col))));

        register(Double.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantDouble(0))
                        .ifFalse(obj.cast(double.class))));

        register(Double.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append( new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantDouble(0))
                        .ifFalse(obj.invoke("getDouble", double.class, col))));

        // Strings are converted to UTF8String with fromString. A null string leaves a typed null
        // on the stack rather than a zero.
        register(String.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantNull(UTF8String.class))
                        .ifFalse(BytecodeExpressions.invokeStatic(UTF8String.class, "fromString", UTF8String.class, obj.cast(String.class)))));

        register(String.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
        .append(new IfStatement().
                condition(context.getWasNull())
                .ifTrue(BytecodeExpressions.constantNull(UTF8String.class))
                .ifFalse(BytecodeExpressions.invokeStatic(UTF8String.class, "fromString", UTF8String.class, obj.invoke("getString", String.class, col)))));

        // The primitive long entries clear wasNull unconditionally and skip the null test, since a
        // primitive value cannot be null.
        register(long.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(obj.cast(long.class)));
        register(long.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(obj.invoke("getLong", long.class, col)));

        register(Boolean.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantBoolean(false))
                        .ifFalse(obj.cast(boolean.class))));

        register(Boolean.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantBoolean(false))
                        .ifFalse(obj.invoke("getBoolean", boolean.class, col))));

        // Dates are passed to the expression as epoch milliseconds obtained with getTime. A null
        // date leaves 0 and sets wasNull.
        register(Date.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.cast(java.util.Date.class).invoke("getTime", long.class))));

        register(Date.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.invoke("getDate", Date.class, col).invoke("getTime", long.class))));

        // Timestamps are likewise reduced to getTime milliseconds, so any sub-millisecond nanos
        // held by the Timestamp are not carried into the long.
        register(Timestamp.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.cast(java.util.Date.class).invoke("getTime", long.class))));

        // Row variant for timestamps: it reads the column with getDate and then takes getTime of
        // the result.
        register(Timestamp.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(obj.invoke("isNullAt", boolean.class, col)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(BytecodeExpressions.constantLong(0))
                        .ifFalse(obj.invoke("getDate", Date.class, col).invoke("getTime", long.class))));

        // The Object entry is reached for the NULL data type. It ignores its argument, always sets
        // wasNull to true, and pushes null.
        register(Object.class, (context, obj) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue())).append(BytecodeExpressions.constantNull(Object.class)));

        register(Object.class, (context, obj, col) -> new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue())).append(BytecodeExpressions.constantNull(Object.class)));
    }

    /**
     * Overload resolution on the lambda's target type decides the table: a two-argument lambda
     * matches VariableCompiler, and a three-argument lambda matches RowCompiler.
     */
    private static void register(Class<?> javaType, VariableCompiler variableCompiler) {
        variableCompilersCache.put(javaType, variableCompiler);
    }

    private static void register(Class<?> javaType, RowCompiler rowCompiler) {
        rowCompilerCache.put(javaType, rowCompiler);
    }

    /**
     * Maps an input-reference field number that belongs to a sub-query to its argument slot, which
     * comes after all named variables. It is filled by compileAndNewInstance and read by the
     * generated input compilers.
     */
    private Int2IntMap subQueryIndexMap = new Int2IntOpenHashMap();

    /**
     * Emits bytecode that reads one Object argument held in the given Variable, leaving its value
     * on the stack and updating the context's wasNull.
     */
    private interface VariableCompiler {
        BytecodeNode compile(CompilerContext compilerContext, Variable scope);
    }

    /**
     * Emits bytecode that reads the column at the given index from the Row held in the Variable,
     * leaving its value on the stack and updating the context's wasNull.
     */
    private interface RowCompiler {
        BytecodeNode compile(CompilerContext compilerContext, Variable scope, BytecodeExpression column);
    }

    /**
     * Called from the generated call method to turn a long millisecond result into a
     * java.sql.Date. retTimestamp and retTime do the same for their types.
     */
    @UsedByGeneratedCode
    public static Date retDate(long src) {
        return new Date(src);
    }

    @UsedByGeneratedCode
    public static Timestamp retTimestamp(long src) {
        return new Timestamp(src);
    }

    @UsedByGeneratedCode
    public static Time retTime(long src) {
        return new Time(src);
    }

    /**
     * Copies an int column into a boxed array of the same length. Rows that are null stay null in
     * the array; for example, column [1, null, 3] becomes {1, null, 3}.
     */
    @UsedByGeneratedCode
    public static Integer[] retIntArray(DataColumn src) {
        Integer[] ret = new Integer[src.rowSize()];
        for (int i =0; i < src.rowSize(); i ++) {
            if (!src.isNull(i)) {
                ret[i] = src.getInt(i);
            }
        }
        return ret;
    }

    /**
     * String counterpart of retIntArray: null rows stay null, and every other row is read with
     * getString.
     */
    @UsedByGeneratedCode
    public static String[] retStringArray(DataColumn src) {
        String[] ret = new String[src.rowSize()];
        for (int i =0; i < src.rowSize(); i ++) {
            if (!src.isNull(i)) {
                ret[i] = src.getString(i);
            }
        }
        return ret;
    }

    /**
     * The fallback conversion for results of any other type. It throws NullPointerException on a
     * null value, although the generated code calls it only when wasNull is false.
     */
    @UsedByGeneratedCode
    public static Object retObject(Object src) {
        Objects.requireNonNull(src, "return value is null");
        return src;
    }

    /**
     * Walks the whole expression tree. Input references add nothing, and each variable reference
     * is added only when the current lambda scope does not bind it. The HashSet means a variable
     * used several times appears once.
     */
    public static Set<VariableReferenceExpression> visitAllVariables(RowExpression rowExpression) {
        Set<VariableReferenceExpression> inputVariables = new HashSet<>();
        rowExpression.accept(new RowExpressionVisitAll<Void>() {
            @Override
            public Void visitInputReference(InputReferenceExpression input, Void context)
            {
                return null;
            }

            @Override
            public Void visitVariableReference(VariableReferenceExpression variable, Void context)
            {
                if (!getLambdaScope().isLambdaVariable(variable)) {
                    inputVariables.add(variable);
                }
                return null;
            }
        }, null);
        return inputVariables;
    }

    /**
     * Maps an expression data type to the key used in the two generator tables. Nullable types
     * unwrap to their inner type, the NULL type maps to Object, and bit, byte and array types
     * throw UnsupportedOperationException.
     */
    private Class<?> dataType2ObjectType(DataType type) {
        return type.accept(new DataTypeVisitor<Class<?>, Void>() {

            @Override
            public Class<?> visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Class<?> visitByte(ByteDataType byteType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Class<?> visitBool(BoolDataType boolType, Void context) {
                return Boolean.class;
            }

            @Override
            public Class<?> visitInt(IntDataType intType, Void context) {
                return Integer.class;
            }

            @Override
            public Class<?> visitLong(LongDataType longType, Void context) {
                return Long.class;
            }

            @Override
            public Class<?> visitFloat(FloatDataType floatType, Void context) {
                return Float.class;
            }

            @Override
            public Class<?> visitDouble(DoubleDataType doubleType, Void context) {
                return Double.class;
            }

            @Override
            public Class<?> visitString(StringDataType stringType, Void context) {
                return String.class;
            }

            @Override
            public Class<?> visitTime(TimeDataType timeType, Void context) {
                return Time.class;
            }

            @Override
            public Class<?> visitTimestamp(TimestampDataType timestampType, Void context) {
                return Timestamp.class;
            }

            @Override
            public Class<?> visitDate(DateDataType dateType, Void context) {
                return Date.class;
            }

            @Override
            public Class<?> visitNullable(NullableDataType nullableType, Void context) {
                // Recurses with the same visitor, so a nullable int resolves to Integer.class like
                // a plain int.
                return nullableType.getInnerDataType().accept(this, context);
            }

            @Override
            public Class<?> visitNull(NullDataType nullDataType, Void context) {
                return Object.class;
            }

            @Override
            public Class<?> visitArray(ArrayDataType arrayType, Void context) {
                throw new UnsupportedOperationException("unsupported array as UDF input");
            }
        });
    }

    /**
     * Takes the variable names in argument order and the field numbers of sub-query inputs.
     * Arguments are laid out as all variables first, then the sub-queries. For example, variables
     * ("a","b") with sub-query field 7 give call(var0, var1, var2), where "a" is var0, "b" is var1
     * and field 7 is var2.
     */
    public Object compileAndNewInstance(List<Integer> subQueryIndexes, String... variables) {
        final CallSiteBinder callSiteBinder = new CallSiteBinder();

        // Position in the variables array becomes the argument index. A repeated name keeps its
        // last position.
        final Map<String, Integer> var2IndexStringIntegerMap = new HashMap<>();
        for (int i = 0; i < variables.length; i++) {
            var2IndexStringIntegerMap.put(variables[i], i);
        }

        // The combined count n = variables + sub-queries drives every mode decision below: n ≤ 10
        // uses Spark's UDFn with n Object parameters, while n > 10 uses one Row parameter.
        int subQuerySize = subQueryIndexes.size();
        try {
            if (variables.length + subQuerySize > 10) {
                udfInterface = UDFsProxy.UDF1ByRow.class;
            } else {
                // The interface is loaded by name, so n=3 loads
                // org.apache.spark.sql.api.java.UDF3; a failed lookup is rethrown unchecked.
                udfInterface = Class.forName("org.apache.spark.sql.api.java.UDF" + (variables.length + subQuerySize));
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        //1. 定义一个class
        classDefinition = new ClassDefinition(
                Access.a(Access.PUBLIC, Access.FINAL),
                CompilerUtils.makeClassName(((Class<?>) udfInterface).getSimpleName()),
                ParameterizedType.type(Object.class),
                ParameterizedType.type(udfInterface));

        //构造函数
        MethodDefinition constructor = classDefinition.declareConstructor(Access.a(Access.PUBLIC));
        // The constructor only calls Object's constructor, which lets newInstance at the end build
        // the class without arguments.
        constructor.getBody()
                .append(constructor.getThis())
                .invokeConstructor(Object.class)
                .ret();

        Method callMethod = null;
        try {
            if (variables.length + subQuerySize > 10) {
                callMethod = udfInterface.getMethod("call", Row.class);
            } else {
                // The reflective lookup needs exactly n Object parameter types, so an array of
                // length n is filled with Object.class. The declared method below copies this
                // method's name and return type.
                callMethod = udfInterface.getMethod("call", ArrayUtils.fill(new Class[variables.length + subQuerySize], i -> Object.class));
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // The i-th sub-query field maps to slot i + variables.length. For example, with 8
        // variables, sub-query fields [4, 9] map 4→8 and 9→9.
        for (int i = 0; i < subQueryIndexes.size(); i ++) {
            subQueryIndexMap.put(subQueryIndexes.get(i).intValue(), i + variables.length);
        }
        final Parameter[] parameters;
        // Parameter objects are shared with the input compilers below, which index into this array
        // to pick the argument each reference reads.
        if (variables.length + subQuerySize > 10) {
             parameters = new Parameter[]{Parameter.arg("row", Row.class)};
        } else {
             parameters = new Parameter[variables.length + subQuerySize];
             for (int i = 0; i < variables.length + subQuerySize; i ++) {
                 parameters[i] = Parameter.arg("var" + i, Object.class);
             }
        }
        MethodDefinition methodDefinition = classDefinition.declareMethod(Access.a(Access.PUBLIC), callMethod.getName(), ParameterizedType.type(callMethod.getReturnType()), parameters);

        Scope scope = methodDefinition.getScope();
        // wasNull is cleared before the expression runs, so it reflects only what the argument
        // readers and the compiled expression set. The result conversion at the end depends on
        // this flag.
        Variable wasNull = scope.declareVariable(boolean.class, "wasNull");

        BytecodeBlock body = methodDefinition.getBody();
        body.append(wasNull.set(BytecodeExpressions.constantFalse()));

        InputCompiler inputCompiler;
        if (variables.length + subQuerySize > 10) {
            inputCompiler = new InputCompiler() {
                @Override
                public BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
                    // In Row mode, a field found in subQueryIndexMap reads its mapped column; for
                    // example, with the mapping 4→8 above, field 4 reads column 8.
                    int field = inputReference.getField();
                    Class<?> javaType = dataType2ObjectType(inputReference.getType());
                    // In Row mode a sub-query input field reads the Row column of its slot after the
                    // variables; any other input field number is used directly as the Row column index.
                    return rowCompilerCache.get(javaType).compile(context, parameters[0], BytecodeExpressions.constantInt(subQueryIndexMap.containsKey(field) ? subQueryIndexMap.get(field) : field));
                }
                @Override
                public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                    // A variable reference absent from the names passed in fails here during
                    // compilation, not when the UDF is called.
                    Preconditions.checkState(var2IndexStringIntegerMap.containsKey(variableReference.getName()),
                            "var2IndexStringIntegerMap 不包含: " + variableReference.getName());

                    Class<?> javaType = dataType2ObjectType(variableReference.getType());
                    return rowCompilerCache.get(javaType).compile(
                            context,
                            parameters[0],
                            BytecodeExpressions.constantInt(var2IndexStringIntegerMap.get(variableReference.getName())));
                }
            };
        } else {
            inputCompiler = new InputCompiler() {
                @Override
                public BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
                    int field = inputReference.getField();
                    Class<?> javaType = dataType2ObjectType(inputReference.getType());

                    // A sub-query field reads the argument at its mapped slot. Any other input
                    // field reads the argument at field + variables.length; for example, field 0
                    // with two variables reads parameters[2].
                    if (subQueryIndexMap.containsKey(field)) {
                        return variableCompilersCache.get(javaType).compile(context, parameters[subQueryIndexMap.get(field)]);
                    } else {
                        return variableCompilersCache.get(javaType).compile(context, parameters[field + variables.length]);
                    }
                }

                @Override
                public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                    Preconditions.checkState(var2IndexStringIntegerMap.containsKey(variableReference.getName()),
                            "var2IndexStringIntegerMap 不包含: " + variableReference.getName());

                    Class<?> javaType = dataType2ObjectType(variableReference.getType());
                    // The variable's argument slot is its position in the variables array; for
                    // example, with ("a","b"), "b" reads parameters[1].
                    return variableCompilersCache.get(javaType).compile(context, parameters[var2IndexStringIntegerMap.get(variableReference.getName())]);
                }
            };
        }

        // The context links the expression compiler to this class, method and call-site binder;
        // the binder's bindings are supplied when the class is defined.
        SimpleRowExpressionCompiler.SimpleCompilerContext simpleCompilerContext = new SimpleRowExpressionCompiler.SimpleCompilerContext(
                classDefinition,
                methodDefinition,
                callSiteBinder);


        SimpleRowExpressionCompiler expressionCompiler = new SimpleRowExpressionCompiler(inputCompiler);

        // The compiled expression leaves its value on the operand stack, where the next step
        // stores it.
        BytecodeNode core = expressionCompiler.compile(rowExpression, simpleCompilerContext);

        body.append(core);

        Variable result = null;
        // A non-void expression has its stack value stored in result, typed as the expression's
        // primitive type. For a void expression, null is pushed and stored instead, so the
        // conversion below always has a variable to read.
        if (rowExpression.getPrimitiveType() != void.class) {
            result = scope.declareVariable(rowExpression.getPrimitiveType(), "result");
            body.append(new BytecodeBlock().putVariable(result));
        } else {
            result = scope.declareVariable(Object.class, "result");
            body.pushNull().putVariable(result);
        }

        final Variable resultVar = result;

        // String results return null when wasNull is set; otherwise result.toString() gives a
        // java.lang.String.
        if (DataTypes.isString(rowExpression.getType())) {
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(UTF8String.class))
                    .ifFalse(resultVar.invoke("toString", String.class)));
        } else if (DataTypes.isDate(rowExpression.getType())) {
            // Date, timestamp and time results are millisecond longs in the expression. They are
            // wrapped through the static ret* helpers only when wasNull is false.
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(Date.class))
                    .ifFalse(BytecodeExpressions.invokeStatic(UDFCompiler.class, "retDate", Date.class, resultVar.cast(long.class))));
        } else if (DataTypes.isTimestamp(rowExpression.getType())) {
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(Timestamp.class))
                    .ifFalse(BytecodeExpressions.invokeStatic(UDFCompiler.class, "retTimestamp", Timestamp.class, resultVar.cast(long.class))));
        } else if (DataTypes.isTime(rowExpression.getType())) {
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(Time.class))
                    .ifFalse(BytecodeExpressions.invokeStatic(UDFCompiler.class, "retTime", Time.class, resultVar.cast(long.class))));
        } else if (DataTypes.isArray(rowExpression.getType())) {
            // The nullable case unwraps twice, first to the array type and then to its element
            // type; a non-nullable array unwraps only once, straight to the element type.
            DataType innerType;
            if (rowExpression.getType().isNullable()) {
                innerType = rowExpression.getType().getInnerDataType().getInnerDataType();
            } else {
                innerType = rowExpression.getType().getInnerDataType();
            }
            // Only string and int elements are handled, and any other element type fails while
            // compiling. The result is cast to DataColumn and copied with retStringArray or
            // retIntArray.
            Preconditions.checkArgument(innerType.isString() || innerType.isInt(), "Only support String Array / Int Array now");
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(String[].class))
                    .ifFalse(innerType.isString() ?
                            BytecodeExpressions.invokeStatic(UDFCompiler.class, "retStringArray", String[].class, resultVar.cast(DataColumn.class))
                            : BytecodeExpressions.invokeStatic(UDFCompiler.class, "retIntArray", Integer[].class, resultVar.cast(DataColumn.class))));
        } else {
            // Any other type returns null when wasNull is set; otherwise the value passes through
            // retObject.
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(BytecodeExpressions.constantNull(Object.class))
                    .ifFalse(BytecodeExpressions.invokeStatic(UDFCompiler.class, "retObject", Object.class, resultVar.cast(Object.class))));
        }

        // Whichever branch was chosen leaves its value on the stack, and the method returns it as
        // Object.
        body.ret(Object.class);

        // The class is defined in the class loader that loaded UDFCompiler, with the call-site
        // bindings the compiled expression registered.
        Class<?> finalClazz = CompilerUtils.defineClass(classDefinition, udfInterface, callSiteBinder.getBindings(), this.getClass().getClassLoader());

        try {
            // The generated public no-argument constructor allows instantiation; reflection
            // failures are rethrown unchecked.
            return finalClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
