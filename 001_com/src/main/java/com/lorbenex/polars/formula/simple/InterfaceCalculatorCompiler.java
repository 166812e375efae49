/*
 * Generates a class at runtime that implements a given interface, so that each annotated interface
 * method evaluates a formula over its arguments and returns the result as an Object. For every
 * method marked FormulaString, RowExpressionSupplier or SingleRowExpression, compileAndNewInstance
 * gets a RowExpression in one of three ways: it parses the formula text, calls a static supplier
 * on the interface, or uses the expression given to the constructor. SimpleRowExpressionCompiler
 * then turns that expression into the method body. Each variable reference is loaded from the
 * matching Argument-annotated parameter through a per-Java-type VariableCompiler. That compiler
 * converts boxed numbers, strings, SQL date/time values and arrays into stack values and sets the
 * shared wasNull flag. Two static registries, filled once in the static initializer, map Java
 * types to DataTypes and to these converters. The generated code ends by calling retObject or
 * retNull to produce the return value.
 */
package com.lorbenex.polars.formula.simple;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.parser.FormulaParser;
import com.lorbenex.polars.formula.parser.ParserOptions;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import io.airlift.bytecode.Access;
import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static com.lorbenex.polars.report.common.base.Preconditions.checkState;
import static com.lorbenex.polars.spi.data.type.DataTypes.isNullOrNullable;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantDouble;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFloat;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantLong;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantNull;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;
import static io.airlift.bytecode.expression.BytecodeExpressions.isNull;
import static io.airlift.bytecode.expression.BytecodeExpressions.length;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;
import static io.airlift.bytecode.instruction.InvokeInstruction.invokeInterface;
import static java.util.Objects.requireNonNull;

/**
 * 将公式编译成Java接口
 */
public class InterfaceCalculatorCompiler<T> {
    /**
     * Java 类型转数据类型索引
     */
    private static Map<Class<?>, DataType> javaType2DataTypeCache = new HashMap<>();

    /**
     * Holds the same keys as javaType2DataTypeCache because register writes both maps together.
     * Array types are never stored here; javaType2VariableCompiler builds their converters from
     * the element type.
     */
    private static Map<Class<?>, VariableCompiler> variableCompilersCache = new HashMap<>();

    /**
     * @see SimpleRowExpressionCompiler  关于这部分代码的注释参考
     **/
    interface VariableCompiler {
        /**
         * The emitted code must leave the variable's value on the stack as its stack type and set
         * the context's wasNull flag. When the value is null, a placeholder (0, false or a null
         * reference) is still pushed, so the stack has the same shape on both paths.
         */
        BytecodeNode compile(CompilerContext ctx, Variable variable);
    }
    /**
     * This interface is the one the generated class implements; its annotated methods are the ones
     * that get bodies.
     */
    private final Class<? extends T> interfaceClass;
    /**
     * Collects the DataType constants that the generated bytecode refers to. It is shared by every
     * method of the generated class and handed to defineClass as the class's bindings.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    private ClassDefinition classDefinition;
    /**
     * May be null; it is required only when some method carries SingleRowExpression, and then
     * requireNonNull fails at compile time.
     */
    private RowExpression singleRowExpression;

    /**
     * The duplicate check looks only at the DataType map, but both maps are written on every call,
     * so their key sets stay identical.
     */
    private static void register(Class<?> javaType, DataType dataType, VariableCompiler variableCompiler) {
        checkArgument(!javaType2DataTypeCache.containsKey(javaType), "请勿重复注册");
        javaType2DataTypeCache.put(javaType, dataType);
        variableCompilersCache.put(javaType, variableCompiler);
    }

    static {
        // Boxed wrappers unbox through a cast when not null. For example, an Integer 5 gives
        // wasNull false and pushes int 5, while a null Integer gives wasNull true and pushes 0.
        register(Integer.class, DataTypes.NULLABLE_INT, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantInt(0))
                        .ifFalse(obj.cast(int.class))));
        register(Long.class, DataTypes.NULLABLE_LONG, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantLong(0L))
                        .ifFalse(obj.cast(long.class))));
        register(Float.class, DataTypes.NULLABLE_FLOAT, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantFloat(0))
                        .ifFalse(obj.cast(float.class))));
        register(Double.class, DataTypes.NULLABLE_DOUBLE, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantDouble(0))
                        .ifFalse(obj.cast(double.class))));
        // Strings are turned into UTF8String with fromString; a null String pushes a null
        // UTF8String reference.
        register(String.class, DataTypes.NULLABLE_STRING, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantNull(UTF8String.class))
                        .ifFalse(invokeStatic(UTF8String.class, "fromString", UTF8String.class, obj))));
        // A primitive long can never be null, so wasNull is forced to false and the value is used
        // as is. Only long is registered among the primitives, so an int or double parameter fails
        // the lookup in javaType2DataType.
        register(long.class, DataTypes.NULLABLE_LONG, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(constantFalse()))
                .append(obj.cast(long.class)));
        register(Boolean.class, DataTypes.NULLABLE_BOOL, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantBoolean(false))
                        .ifFalse(obj.cast(boolean.class))));
        
        // Date, Time and Timestamp are passed on as the long returned by getTime, which counts
        // milliseconds since the epoch. A null value yields 0L with wasNull set to true.
        register(Date.class, DataTypes.NULLABLE_DATE, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantLong(0L))
                        .ifFalse(obj.invoke("getTime", long.class))));
        register(Time.class, DataTypes.NULLABLE_TIME, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantLong(0L))
                        .ifFalse(obj.invoke("getTime", long.class))));
        register(Timestamp.class, DataTypes.NULLABLE_TIMESTAMP, (context, obj) -> new BytecodeBlock()
                .append(context.getWasNull().set(isNull(obj)))
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(constantLong(0L))
                        .ifFalse(obj.invoke("getTime", long.class))));
    }

    /**
     * The interface check runs after the null check, so a null class fails with "interfaceClass is
     * null" before isInterface is ever called.
     */
    public InterfaceCalculatorCompiler(Class<? extends T> interfaceClass, RowExpression singleRowExpression) {
        this.interfaceClass = requireNonNull(interfaceClass, "interfaceClass is null");
        this.singleRowExpression = singleRowExpression;
        
        checkArgument(interfaceClass.isInterface(), "interfaceClass must be interface");
    }

    public InterfaceCalculatorCompiler(Class<? extends T> interfaceClass) {
        this(interfaceClass, null);
    }

    /**
     * Array types map recursively to a nullable array of the element type. For example, Integer[]
     * becomes nullable(array(NULLABLE_INT)), and Integer[][] nests that once more. A type that is
     * neither an array nor registered throws NullPointerException carrying the type's simple name.
     */
    public static DataType javaType2DataType(Class<?> clazz) {
        if (clazz.isArray()) {
            return DataTypes.createNullable(DataTypes.createArray(javaType2DataType(clazz.getComponentType())));
        }
        return requireNonNull(javaType2DataTypeCache.get(clazz), "不支持类型： " + clazz.getSimpleName());
    }

    /**
     * 编译接口，标有 SingleRowExpression 注解的方法使用传入的表达式
     * @param clazz 接口类
     * @param singleRowExpression 标有 SingleRowExpression 注解的方法所用的表达式
     * @param <C> 接口类型
     * @return 接口实现的实例
     */
    public static <C> C compileSingleExpression(Class<? extends C> clazz, RowExpression singleRowExpression) {
        // Every call builds a new compiler and defines a new generated class; nothing is cached
        // between calls.
        return new InterfaceCalculatorCompiler<C>(clazz, singleRowExpression).compileAndNewInstance();
    }

    /**
     * 接口中每个带注解的方法体都由其注解编译产生
     */
    public static <C> C compile(Class<? extends C> clazz) {
        // Same as compileSingleExpression but with no single expression, so any method marked
        // SingleRowExpression makes the compilation fail.
        return new InterfaceCalculatorCompiler<C>(clazz).compileAndNewInstance();
    }

    /**
     * Generated code calls this with the boxed result whenever wasNull is false. A null here
     * raises NullPointerException instead of being returned.
     */
    @UsedByGeneratedCode
    public static Object retObject(Object src, DataType retType) {
        Objects.requireNonNull(src, "return value is null");
        return src;
    }

    /**
     * Generated code calls this when wasNull is true. It returns null only if the expression type
     * is null or nullable; otherwise checkArgument throws.
     */
    public static Object retNull(DataType retType) {
        checkArgument(isNullOrNullable(retType));
        return null;
    }

    /**
     * Non-array types return the cached converter. processParameter has already checked each
     * parameter type through javaType2DataType, so the lookup is not expected to miss.
     */
    private VariableCompiler javaType2VariableCompiler(Class<?> clazz) {
        if (clazz.isArray()) {
            VariableCompiler innerCompiler = javaType2VariableCompiler(clazz.getComponentType());
            DataType innerType = javaType2DataType(clazz.getComponentType());
            // innerStackType is the class the element converter leaves on the stack. The check
            // ensures it equals the parameter type of the builder's typed write method, so the
            // invokeInterface emitted below matches that method's descriptor.
            Class<?> innerStackType = innerType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null);
            DataWriterSignature innerWriteSignature = DataWriterSignature.create(innerType);
            checkState(innerStackType == innerWriteSignature.getParameterType());

            // New temporary variables are created on every compile call, so each reference to an
            // array argument in a formula builds its own DataColumn.
            return (context, variable) -> {
                Variable i = context.getScope().createTempVariable(int.class);
                Variable objArray = context.getScope().createTempVariable(Object[].class);
                Variable builder = context.getScope().createTempVariable(DataColumnBuilder.class);
                Variable elementInput = context.getScope().createTempVariable(clazz.getComponentType());

                return new BytecodeBlock()
                        .comment("java 数组转为 DataColumn")
                        .append(objArray.set(variable.cast(Object[].class)))
                        .append(new IfStatement()
                                .condition(isNull(objArray))
                                .ifTrue(new BytecodeBlock()
                                        .append(context.getWasNull().set(constantTrue()))
                                        .pushNull()
                                ).ifFalse(new BytecodeBlock()
                                        .comment("build DataColumn")
                                        .append(builder.set(invokeStatic(DataColumnCreator.class, "create", DataColumnBuilder.class,
                                                constant(context.getCallSiteBinder(), innerType, DataType.class), length(objArray))))
                                        .append(new ForLoop()
                                                .initialize(i.set(constantInt(0)))
                                                .condition(lessThan(i, length(objArray)))
                                                .update(i.increment())
                                                .body(new BytecodeBlock()
                                                        .append(builder)
                                                        .comment("array element")
                                                        .append(elementInput.set(variable.getElement(i)))
                                                        .append(new BytecodeBlock().append(innerCompiler.compile(context, elementInput)))
                                                        .append(new IfStatement()
                                                                .condition(context.getWasNull())
                                                                .ifTrue(new BytecodeBlock().pop(innerStackType).append(InvokeInstruction.invokeInterface(DataColumnBuilder.class, "writeNull", void.class)))
                                                                .ifFalse(new BytecodeBlock().append(invokeInterface(DataColumnBuilder.class,
                                                                        innerWriteSignature.getMethodName(), void.class, innerStackType))))))
                                        .append(builder.invoke("build", DataColumn.class))
                                        .append(context.getWasNull().set(constantFalse()))
                                ));
            };
        } else {
            return variableCompilersCache.get(clazz);
        }
    }

    /**
     * Assembles one class: a constructor, then one method per annotated interface method. It
     * defines that class with the collected bindings and returns a new instance of it.
     */
    public T compileAndNewInstance() {
        // The generated class is public and final, extends Object and implements the interface;
        // its name comes from CompilerUtils.makeClassName.
        classDefinition = new ClassDefinition(a(PUBLIC, Access.FINAL), CompilerUtils.makeClassName(interfaceClass.getSimpleName()),
                type(Object.class), type(interfaceClass));
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC));
        // The constructor only calls Object's constructor; its return instruction is appended
        // after the method loop.
        constructor.getBody().append(constructor.getThis()).invokeConstructor(Object.class);
        // getMethods returns the interface's public methods, including inherited ones. Methods
        // with none of the three annotations get no generated body.
        for (Method rawMethod : interfaceClass.getMethods()) {
            final FormulaString formula = rawMethod.getAnnotation(FormulaString.class);
            final SupportAt supportAt = rawMethod.getAnnotation(SupportAt.class);
            
            final RowExpressionSupplier supplier = rawMethod.getAnnotation(RowExpressionSupplier.class);
            final SingleRowExpression single = rawMethod.getAnnotation(SingleRowExpression.class);
            if (formula == null && supplier == null && single == null) {
                continue;
            }
            if (rawMethod.getReturnType() != Object.class && rawMethod.getReturnType() != RowExpression.class) {
                throw new IllegalArgumentException("接口中所有方法必须返回 Object 或 RowExpression : " + interfaceClass.getName());
            }
            Parameter[] parameters = new Parameter[rawMethod.getParameters().length];
            // variable -> javatype
            Map<String, Class<?>> arg2JavaType = new HashMap<>();
            Map<String, Parameter> arg2Parameter = new HashMap<>();
            processParameter(rawMethod, arg2JavaType, arg2Parameter, parameters);
            RowExpression rowExpression;
            // When several annotations are present, SingleRowExpression wins over
            // RowExpressionSupplier, which wins over FormulaString.
            if (single != null) {
                // 采用传入的单表达式
                rowExpression = requireNonNull(singleRowExpression, "singleRowExpression is null");
            } else if (supplier != null) {
                // Each argument name is mapped to a variable reference typed from its parameter's
                // Java type. This map is the only input the supplier method receives.
                Map<String, VariableReferenceExpression> arg2Variable = arg2JavaType.entrySet().stream()
                        .collect(Collectors.toMap(e -> e.getKey(), e -> new VariableReferenceExpression(e.getKey(),
                                FieldTypes.createSimplicity(javaType2DataType(e.getValue())))));
                try {
                    // The supplier is looked up as a public method on the interface that takes a
                    // single Map and is called reflectively; for a static method the receiver is
                    // ignored. Any lookup or call failure is rethrown as a RuntimeException.
                    rowExpression = (RowExpression) interfaceClass.getMethod(supplier.value(), Map.class).invoke(interfaceClass, arg2Variable);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                    throw new RuntimeException("Invoke error");
                }
            } else {
                // Function names may contain @ only when the method carries SupportAt. The
                // remaining parser switches come from the global FormulaProperties settings.
                ParserOptions options = ParserOptions.builder()
                        .setFunctionNameSupportAt(supportAt != null)
                        .setSupportDoubleEqual(FormulaProperties.isSupportDoubleEquals())
                        .setSupportDollarNumRef(FormulaProperties.isSupportDollarNumRef())
                        .setSupportDollarBracesRef(FormulaProperties.isSupportDollarBracesRef())
                        .setSupportColumnNameRef(FormulaProperties.isSupportColumnNameRef())
                        .setDollarDefinition(FormulaProperties.getAndSignDefinition())
                        .build();
                AstExpression ast = new FormulaParser(options).parse(formula.value());
                // Each name in the formula is resolved to the parameter whose Argument value
                // matches it. A name with no matching parameter fails checkState with the missing
                // name.
                rowExpression = new AstNodeToRowExpressionTranslator(ast, var -> {
                    checkState(arg2JavaType.containsKey(var), "找不到变量: " + var);
                    return new VariableReferenceExpression(var, FieldTypes.createSimplicity(javaType2DataType(arg2JavaType.get(var))));
                }).translate();
            }

            MethodDefinition methodDefinition = classDefinition.declareMethod(a(PUBLIC),
                    rawMethod.getName(), type(rawMethod.getReturnType()), parameters);
            Scope scope = methodDefinition.getScope();
            // wasNull is the flag shared through the context by the expression compiler and the
            // variable converters. It starts false so that an expression that never sets it counts
            // as not null.
            Variable wasNull = scope.declareVariable(boolean.class, "wasNull");
            BytecodeBlock body = methodDefinition.getBody();
            body.append(wasNull.set(constantFalse()));
            CompilerContext context = new SimpleRowExpressionCompiler.SimpleCompilerContext(classDefinition, methodDefinition, callSiteBinder);
            // Routes each variable reference to the converter for its parameter's Java type,
            // applied to that parameter.
            BytecodeNode core = new SimpleRowExpressionCompiler(new InputCompiler() {
                @Override
                public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                    String arg = variableReference.getName();
                    Class<?> javaType = arg2JavaType.get(arg);
                    return javaType2VariableCompiler(javaType).compile(context, arg2Parameter.get(arg));
                }
            }).compile(rowExpression, context);
            body.append(core);
            // After the core block the expression value is on the stack as the expression's
            // primitive type. It is stored in result so that both branches below can use it.
            Variable result = scope.declareVariable(rowExpression.getPrimitiveType(), "result");
            body.append(new BytecodeBlock().putVariable(result));
            body.append(new IfStatement()
                    .condition(wasNull)
                    .ifTrue(invokeStatic(InterfaceCalculatorCompiler.class, "retNull", Object.class,
                            constant(callSiteBinder, rowExpression.getType(), DataType.class)))
                    .ifFalse(invokeStatic(InterfaceCalculatorCompiler.class, "retObject",
                            Object.class, result.cast(Object.class), constant(callSiteBinder, rowExpression.getType(), DataType.class))));
            body.ret(Object.class);
        }
        constructor.getBody().ret();
        // The class is defined with the binder's constants, using this compiler's class loader.
        Class<? extends T> finalClazz = CompilerUtils.defineClass(classDefinition, interfaceClass,
                callSiteBinder.getBindings(), getClass().getClassLoader());
        try {
            // Instantiation uses the public no-argument constructor declared at the top of this
            // method.
            return finalClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For each parameter this fills three outputs: the name-to-Java-type map, the
     * name-to-generated-parameter map, and the positional parameters array. Every parameter must
     * carry Argument, names must be unique within the method, and generated parameters are named
     * arg0, arg1 and so on.
     */
    public void processParameter(Method rawMethod, Map<String, Class<?>> arg2JavaType, Map<String, Parameter> arg2Parameter, Parameter[] parameters) {
        for (int i = 0; i < parameters.length; i++) {
            java.lang.reflect.Parameter rawParameter = rawMethod.getParameters()[i];
            Argument variable = rawMethod.getParameters()[i].getAnnotation(Argument.class);
            if (variable == null) {
                throw new IllegalArgumentException("方法所有参数必须使用 Variable 注解：" + interfaceClass.getName() + "#"
                        + rawMethod.getName());
            }
            if (arg2JavaType.containsKey(variable.value())) {
                throw new IllegalArgumentException("方法不可以包含重复 Variable " + variable.value() + " "
                        + interfaceClass.getName() + "#" + rawMethod.getName());
            }
            // javaType2DataType already throws for an unsupported type, so an unsupported
            // parameter stops compilation here before it is recorded.
            requireNonNull(javaType2DataType(rawParameter.getType()), "参数不支持类型: " + rawParameter.getType());
            arg2JavaType.put(variable.value(), rawParameter.getType());
            parameters[i] = Parameter.arg("arg" + i, rawParameter.getType());
            arg2Parameter.put(variable.value(), parameters[i]);
        }
    }
}
