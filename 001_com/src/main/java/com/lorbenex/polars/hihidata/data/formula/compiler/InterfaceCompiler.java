package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.AstNodeToRowExpressionTranslator;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.parser.FormulaParser;
import com.lorbenex.polars.formula.parser.ParserOptions;
import com.lorbenex.polars.formula.parser.ast.AstExpression;
import com.lorbenex.polars.formula.simple.Argument;
import com.lorbenex.polars.formula.simple.FormulaString;
import com.lorbenex.polars.formula.simple.RowExpressionSupplier;
import com.lorbenex.polars.formula.simple.SingleRowExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.column.SupportErrorDataBufBuilder;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorBool;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorDate;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorDouble;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorString;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorTime;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorTimestamp;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorVal;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorYearMonth;
import com.lorbenex.polars.hihidata.data.type.symbol.ErrorYearPeriod;
import com.lorbenex.polars.report.common.base.Objects;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

import static com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory.getVisitor;
import static com.lorbenex.polars.formula.tools.CompilerUtils.defineClass;
import static com.lorbenex.polars.formula.tools.CompilerUtils.makeClassName;
import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static com.lorbenex.polars.hihidata.data.formula.Variables.getErrorCode;
import static com.lorbenex.polars.hihidata.data.formula.Variables.getWasErr;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_DATE;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_TIME;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.YEAR_MONTH;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static com.lorbenex.polars.report.common.base.Preconditions.checkNotNull;
import static com.lorbenex.polars.report.common.base.Preconditions.checkState;
import static com.lorbenex.polars.spi.data.type.DataTypes.createArray;
import static com.lorbenex.polars.spi.data.type.DataTypes.createNullable;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.OpCode.DCONST_0;
import static io.airlift.bytecode.OpCode.ICONST_0;
import static io.airlift.bytecode.OpCode.LCONST_0;
import static io.airlift.bytecode.Parameter.arg;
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
import static java.util.stream.Collectors.toMap;

/**
 * 根据选择的接口编译生成类
 *
 */
public class InterfaceCompiler<T> {

    /**
     * Registry from Java parameter class to the DataType used for VariableReferenceExpression and
     * for the result of array conversion. Only register writes to it, and register is called only
     * from the static initializer and the two register helpers. Array classes are never stored
     * here; javaType2DataType derives them from their component type.
     */
    private static final Map<Class<?>, DataType> javaType2DataTypeCache = new HashMap<>();
    /**
     * Registry from the same Java classes to the bytecode emitters that read a parameter of that
     * class. register fills this map and javaType2DataTypeCache in the same call, so both maps
     * always have the same keys.
     */
    private static final Map<Class<?>, InterfaceCompiler.VariableCompiler> variableCompilersCache = new HashMap<>();
    /**
     * The interface the generated class implements. Its annotated methods are the ones that get
     * bodies, and its public static methods can be named by RowExpressionSupplier.
     */
    private final Class<? extends T> interfaceClass;
    /**
     * The expression compiled for every method annotated with SingleRowExpression. It is null when
     * the one-argument compile was used, and then such a method fails with the message "use
     * compileSingle method".
     */
    private final RowExpression single;

    static {
        // The error-aware types share one four-way pattern, shown here for doubles. If wasErr is
        // already true, the operand is not read and 0 is pushed. A null reference sets wasNull and
        // pushes 0. A value whose isError() returns true copies its int field type into errorCode,
        // sets wasErr and pushes 0. Otherwise wasErr is cleared and normalValue is unboxed to
        // double. Each branch leaves exactly one double on the stack, because the merging
        // IfStatement branches need the same stack shape.
        register(ErrorDouble.class, HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                 (context, variable) -> new BytecodeBlock()
                         // 如果发生异常直接 push 0
                         .append(new IfStatement()
                                         .condition(getWasErr(context))
                                         .ifTrue(DCONST_0)
                                         // 不是异常再判断是否是空
                                         .ifFalse(new IfStatement()
                                                          .condition(isNull(variable))
                                                          // 处理null
                                                          .ifTrue(new BytecodeBlock()
                                                                          .setDescription("处理null")
                                                                          .append(context.getWasNull().set(constantTrue()))
                                                                          .append(constantDouble(0D)))
                                                          .ifFalse(new IfStatement("判断是否正常")
                                                                           .condition(variable.invoke("isError", boolean.class))
                                                                           .ifTrue(new BytecodeBlock()
                                                                                           .setDescription("异常值处理")
                                                                                           // 如果发现异常
                                                                                           // 设置了 WAIERR 和错误码
                                                                                           .append(getErrorCode(context)
                                                                                                           .set(variable.getField(
                                                                                                                   "type", int.class)))
                                                                                           .append(getWasErr(context).set(constantBoolean(true)))
                                                                                           // push 0 占位
                                                                                           .push(0D))
                                                                           .ifFalse(new BytecodeBlock()
                                                                                            .setDescription("正常值处理")
                                                                                            // 正常值处理
                                                                                            .append(getWasErr(context).set(constantFalse()))
                                                                                            .append(variable.getField(
                                                                                                                 "normalValue", Object.class)
                                                                                                            .cast(double.class)
                                                                                            )
                                                                           )
                                                          )
                                         )
                         )
        );
        // Year-month and year-period values are carried as int on the stack. registerDateUDFTypes
        // emits the same four-way error/null check with int 0 as the placeholder. The year-period
        // DataType comes from ErrorYearPeriod.getBoundedDataType() rather than from a HiDataTypes
        // constant.
        registerDateUDFTypes(ErrorYearMonth.class, YEAR_MONTH);
        registerDateUDFTypes(ErrorYearPeriod.class, ErrorYearPeriod.getBoundedDataType());
        // Strings use the error-aware pattern with a UTF8String on the stack. An earlier error
        // pushes the empty UTF8String constant, bound through the call-site binder because an
        // object cannot be an inline constant. A null reference and an error value both push a
        // null reference as the placeholder. A normal value's normalValue is cast to String and
        // converted with UTF8String.fromString, so a non-String payload fails with
        // ClassCastException at run time.
        register(ErrorString.class, HiDataTypes.ERRABLE_NULLABLE_STRING,
                 (context, variable) -> new BytecodeBlock()
                         // 如果发现异常push 空白
                         .append(new IfStatement()
                                         .condition(getWasErr(context))
                                         .ifTrue(constant(context.getCallSiteBinder(), UTF8StringUtils.EMPTY, UTF8String.class))
                                         // 不是异常再判断是否是空
                                         .ifFalse(new IfStatement()
                                                          .condition(isNull(variable))
                                                          // 处理null
                                                          .ifTrue(new BytecodeBlock()
                                                                          .setDescription("处理null")
                                                                          .append(context.getWasNull().set(constantTrue()))
                                                                          .pushNull()
                                                          )
                                                          .ifFalse(new IfStatement("判断是否正常")
                                                                           .condition(variable.invoke("isError", boolean.class))
                                                                           .ifTrue(new BytecodeBlock()
                                                                                           .setDescription("异常值处理")
                                                                                           // 如果发现异常
                                                                                           // 设置了 WAIERR 和错误码
                                                                                           .append(getErrorCode(context)
                                                                                                           .set(variable.getField(
                                                                                                                   "type", int.class)))
                                                                                           .append(getWasErr(context).set(constantBoolean(true)))
                                                                                           // push 占位
                                                                                           .pushNull())
                                                                           .ifFalse(new BytecodeBlock()
                                                                                            .setDescription("正常值处理")
                                                                                            // 正常值处理
                                                                                            .append(getWasErr(context).set(constantFalse()))
                                                                                            .append(BytecodeExpressions.invokeStatic(
                                                                                                    UTF8String.class, "fromString",
                                                                                                    UTF8String.class,
                                                                                                    // 获取正常值
                                                                                                    variable.getField(
                                                                                                                    "normalValue",
                                                                                                                    Object.class)
                                                                                                            .cast(String.class)
                                                                                            ))
                                                                           )
                                                          )
                                         )
                         )
        );

        // Error-aware date, time and timestamp wrappers are carried as long.
        // registerDateTimeDataType pushes 0L as the placeholder and converts a normal value
        // through java.util.Date.getTime(), so all three share one emitter and differ only in
        // their DataType.
        registerDateTimeDataType(ErrorDate.class, ERRABLE_NULLABLE_DATE);

        registerDateTimeDataType(ErrorTime.class, ERRABLE_NULLABLE_TIME);

        registerDateTimeDataType(ErrorTimestamp.class, ERRABLE_NULLABLE_TIMESTAMP);

        // Booleans push false as the placeholder for an earlier error, for a null reference and
        // for an error value. ICONST_0 and push(false) both leave int 0, which is how the JVM
        // stores boolean. A normal value's normalValue is unboxed to boolean.
        register(ErrorBool.class, HiDataTypes.ERRABLE_NULLABLE_BOOL,
                 (context, variable) -> new BytecodeBlock()
                         .append(new IfStatement()
                                         .condition(getWasErr(context))
                                         .ifTrue(ICONST_0)
                                         .ifFalse(new IfStatement()
                                                          .condition(isNull(variable))
                                                          // 处理null
                                                          .ifTrue(new BytecodeBlock()
                                                                          .setDescription("处理null")
                                                                          .append(context.getWasNull().set(constantTrue()))
                                                                          .push(false)
                                                          )
                                                          .ifFalse(new IfStatement("判断是否正常")
                                                                           .condition(variable.invoke("isError", boolean.class))
                                                                           .ifTrue(new BytecodeBlock()
                                                                                           .setDescription("异常值处理")
                                                                                           // 如果发现异常
                                                                                           // 设置了 WAIERR 和错误码
                                                                                           .append(getErrorCode(context)
                                                                                                           .set(variable.getField(
                                                                                                                   "type", int.class)))
                                                                                           .append(getWasErr(context).set(constantBoolean(true)))
                                                                                           // push 占位
                                                                                           .push(false)
                                                                           )

                                                                           .ifFalse(new BytecodeBlock()
                                                                                            .setDescription("正常值处理")
                                                                                            // 正常值处理
                                                                                            .append(getWasErr(context).set(constantFalse()))
                                                                                            .append(variable.getField("normalValue", Object.class)
                                                                                                            .cast(boolean.class))
                                                                           )
                                                          )
                                         )
                         )
        );
        // Plain boxed types never read or write wasErr or errorCode. wasNull is assigned from the
        // null test first, so the following inlineIf can branch on it. For example, a null Integer
        // sets wasNull to true and pushes int 0, while Integer 7 sets it to false and pushes 7.
        // Unlike the error-aware types, this overwrites wasNull on every read instead of only
        // setting it.
        register(Integer.class, DataTypes.NULLABLE_INT,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          // 注意返回的是 int 类型
                                          constantInt(0),
                                          obj.cast(int.class)
                         ))
        );
        // Same shape for Long: a null value leaves long 0 on the stack, so the stack holds a long
        // in both branches, and the non-null branch unboxes with a cast.
        register(Long.class, DataTypes.NULLABLE_LONG,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          // 注意返回的是 long 类型
                                          constantLong(0L),
                                          obj.cast(long.class)
                         ))
        );
        // Float uses float 0 as its placeholder. This keeps the stack type at float, which the
        // NULLABLE_FLOAT expression compiler expects.
        register(Float.class, DataTypes.NULLABLE_FLOAT,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          // 注意返回的是 float 类型
                                          constantFloat(0F),
                                          obj.cast(float.class)
                         ))
        );
        // Double uses double 0 as its placeholder. This registration is a separate key from
        // ErrorDouble, so a Double parameter maps to the plain NULLABLE_DOUBLE type without error
        // support.
        register(Double.class, DataTypes.NULLABLE_DOUBLE,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          // 注意返回的是 double 类型
                                          constantDouble(0D),
                                          obj.cast(double.class)
                         ))
        );
        // For String the placeholder is a typed null UTF8String, and a present value is converted
        // with UTF8String.fromString. Both branches therefore leave a UTF8String reference, and a
        // null argument never reaches fromString.
        register(String.class, DataTypes.NULLABLE_STRING,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          constantNull(UTF8String.class),
                                          BytecodeExpressions.invokeStatic(UTF8String.class,
                                                                           "fromString",
                                                                           UTF8String.class,
                                                                           obj
                                          )
                         ))
        );
        // A primitive long cannot be null, so wasNull is simply cleared and the value is pushed.
        // long.class and Long.class are separate registry keys that both map to NULLABLE_LONG.
        // This entry also makes long[] parameters usable, whereas other primitive arrays such as
        // int[] have no registered component and are rejected.
        register(long.class, DataTypes.NULLABLE_LONG,
                (context, obj) -> new BytecodeBlock()
                        // 设置 wasNull标志
                        .append(context.getWasNull().set(constantBoolean(false)))
                        .append(obj.cast(long.class))
        );
        // Boolean uses false as its placeholder. A Boolean holding false and a null Boolean both
        // push false and differ only in wasNull.
        register(Boolean.class, DataTypes.NULLABLE_BOOL,
                 (context, obj) -> new BytecodeBlock()
                         // 设置 wasNull标志
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          // 注意返回的是 boolean 类型
                                          constantBoolean(false),
                                          obj.cast(boolean.class)
                         ))
        );
        // java.sql.Date is stored as its epoch milliseconds from getTime(), with 0 for null. Time
        // and Timestamp below use the same conversion and differ only in the DataType they
        // register, so a consumer must use the DataType to tell them apart.
        register(Date.class, DataTypes.NULLABLE_DATE,
                 (context, obj) -> new BytecodeBlock()
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          constantLong(0),
                                          obj.invoke("getTime", long.class)
                         ))
        );
        register(Time.class, DataTypes.NULLABLE_TIME,
                 (context, obj) -> new BytecodeBlock()
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          constantLong(0),
                                          obj.invoke("getTime", long.class)
                         ))
        );
        register(Timestamp.class, DataTypes.NULLABLE_TIMESTAMP,
                 (context, obj) -> new BytecodeBlock()
                         .append(context.getWasNull().set(isNull(obj)))
                         .append(inlineIf(context.getWasNull(),
                                          constantLong(0),
                                          obj.invoke("getTime", long.class)
                         ))
        );
    }

    /**
     * One binder per compiler instance, shared by every generated method of the class. The
     * constant(...) calls register objects in it, such as the result DataType, element DataTypes
     * and the empty UTF8String, and the generated code loads them later. Its bindings are passed
     * to defineClass, so every constant must be bound before that call.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();

    /**
     * Reached only through the two static compile methods. single is stored without a null check
     * here and is demanded only when a method carries SingleRowExpression.
     */
    private InterfaceCompiler(
            Class<? extends T> interfaceClass,
            RowExpression single) {
        this.interfaceClass = requireNonNull(interfaceClass, "interfaceClass is null");
        this.single = single;
        // Rejects classes, including abstract ones. The generated class extends Object and lists
        // interfaceClass as an implemented interface, which the JVM accepts only for interface
        // types.
        checkArgument(interfaceClass.isInterface(), "interfaceClass must be interface");
    }

    /**
     * Registers one supported parameter type. A repeated Java class fails with
     * IllegalArgumentException before either map is changed, so the two maps cannot diverge. Only
     * the exact class is matched, so registering Long.class does not cover long.class.
     */
    private static void register(Class<?> javaType, DataType dataType, InterfaceCompiler.VariableCompiler compiler) {
        checkArgument(!javaType2DataTypeCache.containsKey(javaType), "请勿重复注册");
        javaType2DataTypeCache.put(javaType, dataType);
        variableCompilersCache.put(javaType, compiler);
    }

    /**
     * Compiles the interface without a single expression, for interfaces whose methods use
     * FormulaString or RowExpressionSupplier. The new compiler is used once and dropped, so each
     * call defines a fresh class.
     */
    public static <C> C compile(Class<? extends C> interfaceClass) {
        return new InterfaceCompiler<>(interfaceClass, null).compileAndNewInstance();
    }

    /**
     * Compiles the interface with an expression that every SingleRowExpression method will
     * evaluate. Apart from that, it behaves like the one-argument overload.
     */
    public static <C> C compile(Class<? extends C> interfaceClass, @NotNull RowExpression single) {
        return new InterfaceCompiler<>(interfaceClass, single).compileAndNewInstance();
    }

    /**
     * 根据注册的自定义接口后，通过字节码明生成该类的子类
     */
    public T compileAndNewInstance() {
        // The generated class is public and final, extends Object and implements interfaceClass,
        // with a unique name derived from the interface's simple name by makeClassName.
        final ClassDefinition classDefinition = new ClassDefinition(a(PUBLIC, FINAL),
                                                                    makeClassName(interfaceClass.getSimpleName()),
                                                                    type(Object.class),
                                                                    type(interfaceClass));
        // 生成默认构造器
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC));
        // 生成成员变量
        FieldDefinition wasNull = classDefinition.declareField(a(PUBLIC), "wasNull", boolean.class);
        // wasErr and errorCode are public instance fields beside wasNull. The constructor's init
        // block stores false, false and 0 into them, after the superclass constructor call that
        // must come first in any JVM constructor.
        FieldDefinition wasErr = classDefinition.declareField(a(PUBLIC), "wasErr", boolean.class);
        FieldDefinition errorCode = classDefinition.declareField(a(PUBLIC), "errorCode", int.class);
        // 构造成员初始化方法体
        final Variable self = constructor.getThis();
        // 初始化表达式
        final BytecodeBlock init = new BytecodeBlock()
                .append(self)
                .push(false)
                .putField(wasNull)
                .append(self)
                .push(false)
                .putField(wasErr)
                .append(self)
                .push(0)
                .putField(errorCode);
        // 定义方法体
        constructor
                .getBody()
                .append(constructor.getThis())
                .invokeConstructor(Object.class)
                .append(init)
                .ret();

        // 遍历用户定义的接口方法
        for (Method rawMethod : interfaceClass.getMethods()) {
            // getMethods returns the interface's public methods, including inherited ones. Only
            // methods carrying at least one of these three annotations receive a generated body;
            // all other methods are left without one.
            final FormulaString formula = rawMethod.getAnnotation(FormulaString.class);
            final RowExpressionSupplier builtin = rawMethod.getAnnotation(RowExpressionSupplier.class);
            final SingleRowExpression singleAnnotate = rawMethod.getAnnotation(SingleRowExpression.class);
            // 判断方法是否带有可编译的注解
            if (formula != null
                    || builtin != null
                    || singleAnnotate != null) {
                // 返回类型只能是这几个类型
                if (rawMethod.getReturnType() != Object.class && rawMethod.getReturnType() != RowExpression.class) {
                    // The declared return type must be exactly Object or RowExpression; subtypes
                    // are rejected. The generated body returns the Cell produced by retObject
                    // through an Object return.
                    throw new IllegalArgumentException("接口中所有方法必须返回 Object 或 RowExpression : " + interfaceClass.getName());
                }
                // 参数声明
                final Parameter[] parameters = new Parameter[rawMethod.getParameters().length];
                // arg name -> java type
                Map<String, Class<?>> arg2JavaType = new HashMap<>();
                // 变量名称与参数的映射关系
                Map<String, Parameter> arg2Parameter = new HashMap<>();
                // 初始化参数映射
                processParameter(rawMethod, arg2JavaType, arg2Parameter, parameters);

                // 最终的RowExpression根据不同的注解生成
                final RowExpression rowExpression;
                // SingleRowExpression 注解
                if (singleAnnotate != null) {
                    // When several annotations are present, SingleRowExpression wins, then
                    // RowExpressionSupplier, then FormulaString. A method with SingleRowExpression
                    // ignores any formula text it also carries.
                    rowExpression = checkNotNull(this.single, "use compileSingle method");
                } else if (builtin != null) {
                    // Gives the supplier one VariableReferenceExpression per @Argument name, typed
                    // through javaType2DataType. For example, an Integer parameter named "a"
                    // becomes a reference "a" of type NULLABLE_INT, which the supplier can combine
                    // into its expression.
                    Map<String, VariableReferenceExpression> arg2Variable = arg2JavaType.entrySet()
                                                                                        .stream()
                                                                                        .collect(toMap(Entry::getKey,
                                                                                                       e -> new VariableReferenceExpression(
                                                                                                               e.getKey(),
                                                                                                               javaType2DataType(e.getValue())
                                                                                                       )
                                                                                        ));
                    // builtin.value() names a public method of interfaceClass that takes one Map.
                    // Method.invoke ignores the receiver for a static method, so the class object
                    // passed as receiver has no effect there. The result is cast to RowExpression,
                    // and any other return type fails with ClassCastException.
                    try {
                        rowExpression = (RowExpression) interfaceClass
                                .getMethod(builtin.value(), Map.class)
                                .invoke(interfaceClass, arg2Variable);
                    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                        // Reflection failures, including an exception thrown inside the supplier,
                        // are wrapped unchecked. This ends compilation of the whole class, not
                        // only of this method.
                        throw new RuntimeException("Invoke error", e);
                    }
                }
                // 其他的情况就是 FormulaString 注解
                else {
                    // 初始化解析器
                    ParserOptions options = ParserOptions.builder()
                                                         .setFunctionNameSupportAt(FormulaProperties.isSupportFunctionAt())
                                                         .setSupportDoubleEqual(FormulaProperties.isSupportDoubleEquals())
                                                         .setSupportDollarNumRef(FormulaProperties.isSupportDollarNumRef())
                                                         .setSupportDollarBracesRef(FormulaProperties.isSupportDollarBracesRef())
                                                         .setSupportColumnNameRef(FormulaProperties.isSupportColumnNameRef())
                                                         .setFunctionNameSupportPoint(FormulaProperties.isSupportFunctionPoint())
                                                         .setDollarDefinition(FormulaProperties.getAndSignDefinition())
                                                         .build();
                    // 解析公式
                    AstExpression ast = new FormulaParser(options).parse(formula.value());
                    // 生成最终表达式，里面的变量是根据自定接口生成的变量
                    rowExpression = new AstNodeToRowExpressionTranslator(
                            ast,
                            var -> {
                                // The formula may name only @Argument parameters of this method,
                                // and an unknown name fails with IllegalStateException. Parameters
                                // that the formula never mentions are allowed and are simply not
                                // read.
                                checkState(arg2JavaType.containsKey(var), "找不到变量: " + var);
                                // The reference takes its DataType from the parameter's Java type,
                                // so the expression compiler sees the same type that the
                                // registered VariableCompiler will push.
                                return new VariableReferenceExpression(var, javaType2DataType(arg2JavaType.get(var)));
                            }
                    ).translate();
                }

                // 定义方法
                final MethodDefinition methodDefinition = classDefinition.declareMethod(
                        a(PUBLIC),
                        rawMethod.getName(),
                        type(rawMethod.getReturnType()),
                        parameters);
                // 方法体
                BytecodeBlock body = methodDefinition.getBody();
                // 作用域
                Scope scope = methodDefinition.getScope();

                // 生成CompilerContext
                CompilerContext compilerContext = Utils.createSplitCompilerContext(classDefinition, methodDefinition, callSiteBinder);

                // 将RowExpression编译成字节码
                BytecodeNode core = new HiRowExpressionCompiler(
                        new InputCompiler() {
                            // 映射接口里的变量的时候，需要根据新的 parameter 生成变量访问方式
                            @Override
                            public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                                // The expression compiler calls back here for each variable it
                                // meets. The reference name is the @Argument value, which
                                // processParameter mapped both to the Java class and to the
                                // generated bytecode parameter.
                                String arg = variableReference.getName();
                                Class<?> javaType = arg2JavaType.get(arg);
                                // The chosen emitter reads the matching parameter (arg0, arg1,
                                // ...) and leaves one value of the type's stack class, with flags
                                // set for null or error. For array types a new emitter is built on
                                // each call, which allocates fresh temporary variables each time.
                                return javaType2VariableCompiler(javaType).compile(
                                        context,
                                        arg2Parameter.get(arg)
                                );
                            }
                        }
                ).compile(rowExpression, compilerContext);
                // 将核心字节码放入到方法体里
                body.append(core);

                // 定义结果变量，用于存储核心字节码执行后的结果
                Variable result = scope.declareVariable(rowExpression.getPrimitiveType(), "result");
                // 将结果放入变量
                body.putVariable(result);
                // 根据异常与空标志包装统一的返回值
                body
                        .append(new IfStatement()
                                        .condition(compilerContext.getWasErr())
                                        // 异常场景不能允许是 null
                                        .ifTrue(new BytecodeBlock()
                                                        // 如果发现为null， 这里抛出异常，因为异常场景下存不进去单元格
                                                        .append(new IfStatement()
                                                                        .condition(compilerContext.getWasNull())
                                                                        .ifTrue(new BytecodeBlock()
                                                                                        .append(BytecodeExpressions.newInstance(
                                                                                                RuntimeException.class,
                                                                                                BytecodeExpressions.constantString("error can't be null")
                                                                                        ))
                                                                                        .throwObject()
                                                                        )
                                                        )
                                                        .append(BytecodeExpressions.invokeStatic(
                                                                // 将异常码和 数据类型包装
                                                                InterfaceCompiler.class,
                                                                "retObject",
                                                                Object.class,
                                                                // 返回编码
                                                                BytecodeExpressions.invokeStatic(
                                                                        ErrorValueType.class,
                                                                        "valueOf", ErrorValueType.class,
                                                                        compilerContext.getErrorCode()
                                                                ).cast(Object.class),
                                                                // 返回数据类型
                                                                constant(
                                                                        callSiteBinder,
                                                                        rowExpression.getType(),
                                                                        DataType.class
                                                                )
                                                        ))
                                        )
                                        .ifFalse(new IfStatement()
                                                         .condition(compilerContext.getWasNull())
                                                         .ifTrue(BytecodeExpressions.invokeStatic(
                                                                 // 将空值和 数据类型包装
                                                                 InterfaceCompiler.class,
                                                                 "retObject",
                                                                 Object.class,
                                                                 // 返回 null
                                                                 constantNull(Object.class),
                                                                 // 返回数据类型
                                                                 constant(
                                                                         callSiteBinder,
                                                                         rowExpression.getType(),
                                                                         DataType.class
                                                                 )
                                                         ))
                                                         .ifFalse(BytecodeExpressions.invokeStatic(
                                                                 // 将结果和 数据类型包装
                                                                 InterfaceCompiler.class,
                                                                 "retObject",
                                                                 Object.class,
                                                                 // 返回结果
                                                                 result.cast(Object.class),
                                                                 // 返回数据类型
                                                                 constant(
                                                                         callSiteBinder,
                                                                         rowExpression.getType(),
                                                                         DataType.class
                                                                 )
                                                         ))
                                        )
                        );

                // 重置扩展变量
                BytecodeBlock resetVariables = new BytecodeBlock()
                        .append(compilerContext.getWasNull().set(constantFalse()))
                        .append(compilerContext.getWasErr().set(constantFalse()))
                        .append(compilerContext.getErrorCode().set(constantInt(ErrorValueType.NO_ERROR.getCode())));
                // 重置依赖
                body.append(resetVariables);
                // 返回 Object
                body.ret(Object.class);
            }
        }

        // 最终编译到jvm内存里
        final Class<? extends T> finalClazz = defineClass(classDefinition,
                                                          interfaceClass,
                                                          callSiteBinder.getBindings(),
                                                          getClass().getClassLoader()
        );

        // The generated class has a public no-argument constructor that calls Object's constructor
        // and then clears the three flag fields, so newInstance can create the instance
        // reflectively.
        try {
            return finalClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflective instantiation failures are rethrown unchecked, so callers of compile see
            // only runtime exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * 返回兼容的对象
     *
     * @param src     {@link Cell}可以接受的类型或异常字节码
     * @param retType 返回的数据类型，不能为 null
     * @return object
     */
    @UsedByGeneratedCode
    public static Object retObject(Object src, DataType retType) {
        // Generated methods call this in three shapes. After an error, value is
        // ErrorValueType.valueOf(errorCode); if wasNull is also set, the generated code throws
        // "error can't be null" before reaching this call. After a null result, value is null.
        // Otherwise value is the boxed primitive result. In all three, retType is the expression's
        // DataType bound through callSiteBinder. After building the Cell, the generated method
        // clears wasNull and wasErr and resets errorCode to NO_ERROR's code, so the next call
        // starts with cleared flags.
        requireNonNull(retType, "return dataType type is null");
        // The value is stored as given, so null is a legal value, while a null type has already
        // been rejected above.
        return new Cell(src, retType);
    }

    /**
     * 通过自定义接口方法参数，为生成的字节码类最终方法体进行参数申明
     *
     * @param rawMethod         自定义接口方法
     * @param arg2JavaType      arg name -> java type
     * @param arg2Parameter     生成的影射到JVM方法里的参数， 这个参数最终会根据接口参数名称 最终在处理 这个 parm 的时候替换
     * @param byteCodeParameter 生成的方法参数
     */
    public void processParameter(Method rawMethod,
                                 Map<String, Class<?>> arg2JavaType,
                                 Map<String, Parameter> arg2Parameter,
                                 Parameter[] byteCodeParameter) {
        // The caller sizes byteCodeParameter to the method's parameter count, so index i covers
        // each reflective parameter once. The two maps must arrive empty, which holds because the
        // caller creates new maps for each method.
        for (int i = 0; i < byteCodeParameter.length; i++) {
            final java.lang.reflect.Parameter rawParameter = rawMethod.getParameters()[i];
            // The @Argument value is the name that formulas and supplier maps use to refer to this
            // parameter, independent of the Java parameter name.
            Argument variable = rawMethod.getParameters()[i].getAnnotation(Argument.class);
            if (variable == null) {
                // Every parameter needs the annotation, because an unnamed parameter could not be
                // referenced from a formula or mapped back to a bytecode parameter.
                throw new IllegalArgumentException("方法所有参数必须使用 Variable 注解：" + interfaceClass.getName() + "#" + rawMethod.getName());
            }
            // Duplicate names are caught through arg2JavaType, which is filled in the same
            // iteration; two parameters both annotated @Argument("x") fail on the second. Next,
            // the type is validated through javaType2DataType, which throws NullPointerException
            // for unregistered classes. The bytecode parameter is then named "arg" plus the index
            // and keeps the raw Java type, so the generated method's descriptor matches the
            // interface method it implements.
            if (arg2JavaType.containsKey(variable.value())) {
                throw new IllegalArgumentException("方法不可以包含重复 Variable " + variable.value() + " " + interfaceClass.getName() + "#" + rawMethod.getName());
            }
            // 不支持的参数类型
            requireNonNull(javaType2DataType(rawParameter.getType()),
                           "参数不支持类型: " + rawParameter.getType()
            );
            // 记录变更名称与参数类型的映射关系
            arg2JavaType.put(variable.value(), rawParameter.getType());
            // 生成参数
            byteCodeParameter[i] = arg("arg" + i, rawParameter.getType());
            // 记录接口参数名称与参数之间的关系
            arg2Parameter.put(variable.value(), byteCodeParameter[i]);
        }
    }

    /**
     * Emits code that reads parameter (a method argument or an array-element temporary) and leaves
     * exactly one value of the registered type's stack class on the operand stack. It reports null
     * and error states only through the context's flags.
     */
    private interface VariableCompiler {
        // 参数引用自生成的子类方法，读取这个变量的时候需要根据 processParameter 里面的关系去读
        BytecodeNode compile(CompilerContext context, Variable parameter);
    }

    /**
     * Resolves a Java class to its DataType, recursing through array dimensions. For example,
     * Double[][] becomes a nullable array of a nullable array of NULLABLE_DOUBLE. A leaf class
     * that is not registered, such as double for a double[] parameter, fails with
     * NullPointerException naming the simple class name.
     */
    private static DataType javaType2DataType(Class<?> clazz) {
        if (clazz.isArray()) {
            // Each array level is wrapped as nullable because a Java array reference may itself be
            // null, and the array emitter reports that by setting wasNull.
            return createNullable(createArray(javaType2DataType(clazz.getComponentType())));
        }
        return requireNonNull(
            javaType2DataTypeCache.get(clazz),
            "不支持类型： " + clazz.getSimpleName()
        );
    }

    // 只有注册过的类型以及它的数组参数才能用这个方法直接转变
    private VariableCompiler javaType2VariableCompiler(Class<?> clazz) {
        // 数组逐个编译元素并写入 DataColumnBuilder，元素有错误标志时写 err，为空时写 null
        if (clazz.isArray()) {
            // The element emitter is resolved by the same rule, so nested arrays recurse here, and
            // for leaf elements it returns the cached registry entry.
            VariableCompiler innerCompiler = javaType2VariableCompiler(clazz.getComponentType());
            DataType innerType = javaType2DataType(clazz.getComponentType());
            // innerStackType is the JVM class that the element DataType uses on the stack, for
            // example int for NULLABLE_INT. It is needed both to pop a placeholder and to select
            // the builder write method's parameter type.
            Class<?> innerStackType = innerType.accept(getVisitor(), null);
            DataWriterSignature innerWriteSignature = DataWriterSignature.create(innerType);
            // The element emitter's stack value is passed straight into the builder's write
            // method. If the two types disagree, the check fails while the class is being built
            // instead of producing bytecode the verifier would reject.
            checkState(innerStackType == innerWriteSignature.getParameterType());
            // 让自定义编译器变更为数组模式
            return (context, variable) -> {
                // wasNull is captured once and used both to reset the flag before each element and
                // to test it after the element has been compiled.
                GlobalVariable wasNull = context.getWasNull();
                // Temporaries are created for each use of the emitter, so a nested array or a
                // second array parameter gets its own loop index, builder and element slot instead
                // of sharing one.
                Variable i = context.getScope().createTempVariable(int.class);
                Variable objArray = context.getScope().createTempVariable(Object[].class);
                Variable builder = context.getScope().createTempVariable(DataColumnBuilder.class);
                Variable elementInput = context.getScope().createTempVariable(clazz.getComponentType());
                // Emitted flow: cast the parameter to Object[]; a null array sets wasNull and
                // pushes null. Otherwise a DataColumnBuilder is created for the element type and
                // array length. In each iteration the builder is pushed first, so it lies under
                // the element value for the interface call. The element is then read, wasNull is
                // cleared and the element is compiled. An error pops the element and calls
                // writeErr with errorCode cast to byte, a null pops the element and calls
                // writeNull, and any other element calls the type's write method. For example,
                // Integer[] {1, null, 3} writes 1, then null, then 3. build() then pushes the
                // DataColumn and wasNull is cleared.
                return new BytecodeBlock()
                        .comment("java 数组转为 DataColumn")
                        .append(objArray.set(variable.cast(Object[].class)))
                        .append(new IfStatement()
                                    .condition(isNull(objArray))
                                    // push null;
                                    .ifTrue(new BytecodeBlock()
                                                    .append(context.getWasNull().set(constantTrue()))
                                                    .pushNull()
                                    )
                                    .ifFalse(new BytecodeBlock()
                                                     .comment("build DataColumn")
                                                     // 创建 DataColumnBuilder
                                                     .append(builder.set(invokeStatic(DataColumnCreator.class,
                                                         "create",
                                                         DataColumnBuilder.class,
                                                                                      constant(context.getCallSiteBinder(), innerType, DataType.class),
                                                                                      length(objArray))))
                                                     .append(new ForLoop()
                                                                    .initialize(i.set(constantInt(0)))
                                                                    .condition(lessThan(i, length(objArray)))
                                                                    .update(i.increment())
                                                                    .body(new BytecodeBlock()
                                                                                  .append(builder)
                                                                                  .comment("array element")
                                                                                  .append(elementInput.set(variable.getElement(i)))
                                                                                  .append(wasNull.set(constantFalse()))
                                                                                  // 逐个compile元素变量
                                                                                  .append(new BytecodeBlock().append(
                                                                                          innerCompiler.compile(context, elementInput)
                                                                                  ))
                                                                                  // 如果有错误，从dataBuilder 写入异常表示
                                                                                  .append(new IfStatement()
                                                                                                  .condition(context.getWasErr())
                                                                                                  // 写err
                                                                                                  // 清除栈顶
                                                                                                  .ifTrue(new BytecodeBlock()
                                                                                                                  .pop(innerStackType)
                                                                                                                  .append(context.getErrorCode()
                                                                                                                                 .cast(byte.class))
                                                                                                                  .append(invokeInterface(
                                                                                                                          SupportErrorDataBufBuilder.class,
                                                                                                                          "writeErr",
                                                                                                                          void.class,
                                                                                                                          byte.class)))
                                                                                                  .ifFalse(new IfStatement()
                                                                                                                   .condition(wasNull)
                                                                                                                   // 写null
                                                                                                                   // 清除栈顶
                                                                                                                   .ifTrue(new BytecodeBlock()
                                                                                                                                   .pop(innerStackType)
                                                                                                                                   .append(
                                                                                                                                           invokeInterface(
                                                                                                                                           DataColumnBuilder.class,
                                                                                                                                           "writeNull",
                                                                                                                                           void.class))
                                                                                                                   )
                                                                                                                   .ifFalse(new BytecodeBlock()
                                                                                                                                    .append(
                                                                                                                                            invokeInterface(
                                                                                                                                            DataColumnBuilder.class,
                                                                                                                                            innerWriteSignature.getMethodName(),
                                                                                                                                            void.class,
                                                                                                                                            innerStackType)))))
                                                                    )
                                                     )
                                                     .append(builder.invoke("build", DataColumn.class))
                                                     .append(wasNull.set(constantFalse()))
                                    ))
                        ;
            };
        }
        // Non-array classes come straight from the registry, and the lookup returns null for a
        // class that was never registered. processParameter has already rejected parameters of
        // such types through javaType2DataType.
        return variableCompilersCache.get(clazz);

    }

    /**
     * Emits a two-way branch whose arms must leave the same stack type. For example, the Integer
     * emitter passes constantInt(0) and obj.cast(int.class), so both arms leave an int.
     */
    private static BytecodeNode inlineIf(
            BytecodeNode condition,
            BytecodeExpression ifTrue,
            BytecodeExpression ifFalse) {
        return new IfStatement()
                .condition(condition)
                .ifTrue(ifTrue)
                .ifFalse(ifFalse);
    }

    /**
     * Registers an error-aware type whose values travel as int, using 0 as the placeholder and
     * casting normalValue to int. Here the type is an ErrableExtendedDateType, a narrower bound
     * than the SupportErrorDataType accepted by registerDateTimeDataType.
     */
    private static void registerDateUDFTypes(
            Class<? extends ErrorVal> javaType,
            ErrableExtendedDateType dataType) {
        // Same four-way check as the double emitter in the static initializer: an earlier error,
        // null, an error value, and a normal value. Here int 0 is the placeholder in the first
        // three cases.
        register(javaType, dataType,
                 (context, variable) -> new BytecodeBlock()
                         .append(new IfStatement()
                                         .condition(getWasErr(context))
                                         // 如果发现异常直接push 0
                                         .ifTrue(ICONST_0)
                                         // 不是异常再判断是否是空
                                         .ifFalse(new IfStatement()
                                                          .condition(isNull(variable))
                                                          // 处理null
                                                          .ifTrue(new BytecodeBlock()
                                                                          .setDescription("处理null")
                                                                          .append(context.getWasNull().set(constantTrue()))
                                                                          .append(constantInt(0))
                                                          )
                                                          .ifFalse(new IfStatement("判断是否正常")
                                                                           .condition(variable.invoke("isError", boolean.class))
                                                                           .ifTrue(new BytecodeBlock()
                                                                                           .setDescription("异常值处理")
                                                                                           // 如果发现异常
                                                                                           // 设置了 WAIERR 和错误码
                                                                                           .append(getErrorCode(context)
                                                                                                           .set(variable.getField(
                                                                                                                   "type", int.class)))
                                                                                           .append(getWasErr(context).set(constantBoolean(true)))
                                                                                           // push 0 占位
                                                                                           .push(0)
                                                                           )
                                                                           .ifFalse(new BytecodeBlock()
                                                                                            .setDescription("正常值处理")
                                                                                            // 正常值处理
                                                                                            .append(getWasErr(context).set(constantFalse()))
                                                                                            .append(variable.getField(
                                                                                                                 "normalValue", Object.class)
                                                                                                            .cast(int.class)
                                                                                            )
                                                                           )
                                                          )
                                         )
                         )
        );
    }

    /**
     * Registers an error-aware time-like type whose values travel as long milliseconds. This
     * single emitter serves ErrorDate, ErrorTime and ErrorTimestamp.
     */
    private static void registerDateTimeDataType(
            Class<? extends ErrorVal> javaType,
            SupportErrorDataType dataType) {
        // normalValue is cast to java.util.Date rather than a specific subclass, so java.sql.Date,
        // Time and Timestamp payloads all convert through getTime(). Any other payload class fails
        // with ClassCastException at run time, and 0L fills the placeholder cases.
        register(javaType, dataType,
                 (context, variable) -> new BytecodeBlock()
                         .append(new IfStatement()
                                         .condition(getWasErr(context))
                                         // 如果发现异常直接push 0
                                         .ifTrue(LCONST_0)
                                         // 不是异常再判断是否是空
                                         .ifFalse(new IfStatement()
                                                          .condition(isNull(variable))
                                                          // 处理null
                                                          .ifTrue(new BytecodeBlock()
                                                                          .setDescription("处理null")
                                                                          .append(context.getWasNull().set(constantTrue()))
                                                                          .push(0L)
                                                          )
                                                          .ifFalse(new IfStatement("判断是否正常")
                                                                           .condition(variable.invoke("isError", boolean.class))
                                                                           .ifTrue(new BytecodeBlock()
                                                                                           .setDescription("异常值处理")
                                                                                           // 如果发现异常
                                                                                           // 设置了 WAIERR 和错误码
                                                                                           .append(getErrorCode(context)
                                                                                                           .set(variable.getField(
                                                                                                                   "type", int.class)))
                                                                                           .append(getWasErr(context).set(constantBoolean(true)))
                                                                                           // push 0 占位
                                                                                           .push(0L)
                                                                           )

                                                                           .ifFalse(new BytecodeBlock()
                                                                                            .setDescription("正常值处理")
                                                                                            // 正常值处理
                                                                                            .append(getWasErr(context).set(constantFalse()))
                                                                                            .append(variable.getField("normalValue", Object.class)
                                                                                                            .cast(java.util.Date.class)
                                                                                                            // 返回与date类型相同的数值
                                                                                                            .invoke("getTime", long.class))
                                                                           )
                                                          )
                                         )
                         )
        );
    }

    /**
     * The value every generated method returns, pairing the raw result with its DataType. value is
     * the boxed result, null for a null result, or an ErrorValueType when the expression ended in
     * an error.
     */
    public static class Cell {
        /**
         * Holds the boxed stack result, such as a Double or a UTF8String; null for a null result;
         * or an ErrorValueType for an error result.
         */
        public final Object value;
        /**
         * Holds the DataType of the compiled expression, which is the same for every call of a
         * given generated method and is never null when built by retObject.
         */
        public final DataType type;

        /**
         * Stores both fields without checks. Only retObject enforces a non-null type.
         */
        public Cell(Object data, DataType type) {
            this.value = data;
            this.type = type;
        }

        @Override
        public String toString() {
            // Joins the two parts with a tab, for example "value=7" and "type=" followed by the
            // type's own text.
            return new StringJoiner("\t").add("value=" + value).add("type=" + type).toString();
        }

        @Override
        public boolean equals(Object obj) {
            // Identity short-circuits, and non-Cell or null arguments compare unequal, because
            // instanceof is false for null.
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Cell)) {
                return false;
            }
            Cell cell = (Cell) obj;
            // Two cells are equal when both value and type match, so the same number returned
            // under different DataTypes is not equal.
            return Objects.equal(value, cell.value) &&
                    Objects.equal(type, cell.type);
        }

        @Override
        public int hashCode() {
            // The hash combines the same two fields that equals compares, which keeps equal cells
            // hashing alike.
            return Objects.hashCode(value, type);
        }
    }
}
