/*
 * Turns a RowExpression into a Calculator. A bare input reference becomes a projection calculator,
 * and a few special shapes become prebuilt calculators. Anything else is compiled with airlift
 * bytecode into a new public final class, which is then loaded and instantiated. The generated
 * class keeps public `row` and `wasNull` fields that the loop, the expression code and any split
 * sub-methods read and write by name. Its `eval` method first copies each referenced input column
 * into a private field. It then loops over the rows: it resets `wasNull`, evaluates the
 * expression, and writes either null or the value into an output builder. `classDefinition` and
 * `dataColumnCache` are filled while the class is being generated, so the generation steps depend
 * on this instance's state.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.CalculatorCompiler;
import com.lorbenex.polars.formula.calculator.CaseWhenCalculator;
import com.lorbenex.polars.formula.calculator.CaseWhenNumCalculator;
import com.lorbenex.polars.formula.calculator.ConstantCalculator;
import com.lorbenex.polars.formula.calculator.SimpleProjectionCalculator;
import com.lorbenex.polars.formula.calculator.column.ColumnCalculators;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.ForLoop;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constantDataType;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PRIVATE;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.OpCode.IADD;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.invokeStatic;

public class SplitBlockCalculatorCompiler implements CalculatorCompiler {
    private static final Logger LOGGER = LoggerFactory.getLogger(SplitBlockCalculatorCompiler.class);

    /**
     * Prefix handed to CompilerUtils.makeClassName when naming each generated calculator class.
     */
    public static final String GENERATE_CLASS_PREFIX = "BlockCalculator";

    protected final RowExpression rowExpression;

    /**
     * Collects the objects that generated code loads as constants, such as the output DataType and
     * the FieldType; its bindings are passed to defineClass so those constants resolve when the
     * class is loaded.
     */
    protected final CallSiteBinder callSiteBinder = new CallSiteBinder();

    /**
     * Maps an input column index to the private field declared for it, so a column referenced many
     * times in the expression gets one field and one array load per eval call.
     */
    protected final HashMap<Integer, FieldDefinition> dataColumnCache = new HashMap<>();
    /**
     * Passed to RowExpressionSplitter.splitRowExpression to decide which subtrees are moved into
     * separate methods.
     */
    protected final int sliceThreshold;

    /**
     * Assigned in genCalculatorClass and then read by genEvalMethod and genGetFieldTypeMethod, so
     * those two must only run after it is set.
     */
    protected ClassDefinition classDefinition;

    /**
     * Uses a default slice threshold of 10.
     */
    public SplitBlockCalculatorCompiler(RowExpression rowExpression) {
        this(rowExpression, 10);
    }

    public SplitBlockCalculatorCompiler(RowExpression rowExpression, int sliceThreshold) {
        // A lone variable reference is refused when the compiler is built, before any compile
        // call.
        if (rowExpression instanceof VariableReferenceExpression) {
            throw new IllegalStateException("正在编译单个 VariableReferenceExpression");
        }
        this.sliceThreshold = sliceThreshold;
        this.rowExpression = rowExpression;
    }

    /**
     * Leaves one boolean on the stack. Both ints are pushed and IF_ICMPGE jumps to push false when
     * left >= right, otherwise true is pushed. For example, row 3 and rowSize 3 jumps and yields
     * false, which ends the loop.
     */
    private static BytecodeNode intTypeLessThan(BytecodeBlock left, BytecodeBlock right) {
        BytecodeBlock doCompare = new BytecodeBlock();
        LabelNode noMatch = new LabelNode("no_match");
        LabelNode end = new LabelNode("end");
        doCompare.append(left)
                .append(right)
                .append(new JumpInstruction(OpCode.IF_ICMPGE, noMatch))
                .push(true)
                .gotoLabel(end)
                .append(noMatch)
                .push(false)
                .visitLabel(end);
        return doCompare;
    }

    @Override
    public Calculator compileAndNewInstance(PrimaryContext context) {
        // This is an exact class match, so a subclass of InputReferenceExpression skips this
        // shortcut and goes through the special cases and compilation.
        if (rowExpression.getClass() == InputReferenceExpression.class) {
            // 单个 InputReferenceExpression，可以直接返回对应的列，不需要进行编译操作
            return new SimpleProjectionCalculator(((InputReferenceExpression) rowExpression));
        }
        // When a special calculator applies, no class is generated at all.
        Optional<? extends Calculator> calculator = specialOptimization(rowExpression, context);
        if (calculator.isPresent()) {
            return calculator.get();
        }
        try {
            // newInstance calls the public no-arg constructor declared in genCalculatorClass; any
            // error from class generation or instantiation is rethrown wrapped in a
            // RuntimeException.
            return genCalculatorClass().newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    protected Optional<? extends Calculator> specialOptimization(RowExpression rowExpression, PrimaryContext context) {
        // Only when the flag is on, three factories are tried in a fixed order and the first one
        // that accepts the expression wins: case-when, numeric case-when, then column calculators.
        if (Constants.SUPPORT_SPECIAL_FOR_SPLIT_BLOCK_CALCULATOR_COMPILER) {
            // 特例化，生成可以更加高效运算的规则
            Optional<? extends Calculator> special = Optional.empty();
            special = CaseWhenCalculator.tryCreate(rowExpression, context);
            if (special.isPresent()) {
                return special;
            }
            special = CaseWhenNumCalculator.tryCreate(rowExpression, context);
            if (special.isPresent()) {
                return special;
            }
            special = ColumnCalculators.tryCreate(rowExpression);
            if (special.isPresent()) {
                return special;
            }
        }

        // A constant whose type is not a LineArrayDataType is served by ConstantCalculator, which
        // computes one value and copies it to every row; line-array constants fall through to
        // bytecode compilation.
        if (rowExpression.getClass() == ConstantExpression.class && !(rowExpression.getType() instanceof LineArrayDataType)) {
            // 常量表达式，可以无需编译，直接生成第一行的数据，然后所有行都复制进去
            ConstantExpression constantExpression = ((ConstantExpression) this.rowExpression);
            return Optional.of(new ConstantCalculator(constantExpression, new ConstantCalculator.DataColumnSupplier(constantExpression)));
        }

        return Optional.empty();
    }

    protected Class<? extends Calculator> genCalculatorClass() {
        // 开始创建类
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL),
                CompilerUtils.makeClassName(GENERATE_CLASS_PREFIX),
                type(Object.class),
                type(Calculator.class));
        // The constructor body gets the field initialisation now, and its return is appended only
        // after eval and getFieldType have been generated.
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC));
        constructor
                .getBody()
                // 申明字段并初始化
                .append(init(classDefinition, constructor.getThis()));

        genEvalMethod();
        genGetFieldTypeMethod();

        constructor.getBody()
                // 返回
                .ret();

        try {
            // Defines and loads the class with the collected bindings. A failure is logged
            // together with the expression and then rethrown unchanged.
            return CompilerUtils.defineClass(classDefinition, Calculator.class, callSiteBinder.getBindings(), getClassLoader());
        } catch (RuntimeException e) {
            LOGGER.error("compile rowExpression [{}] fail", rowExpression, e);
            throw e;
        }
    }

    protected ClassLoader getClassLoader() {
        // Overridable so subclasses can load the generated class in another loader.
        return this.getClass().getClassLoader();
    }

    /**
     * Declares the `wasNull` and `row` fields and returns the constructor code that calls Object's
     * constructor and sets them to false and 0. Generated code looks these fields up by these
     * exact names, so the names must stay in step with the GenerateUtils calls.
     */
    protected BytecodeNode init(ClassDefinition classDefinition, Variable self) {
        // wasNull 标记，记录当前行的计算结果是否为空
        FieldDefinition wasNull = classDefinition.declareField(a(PUBLIC), "wasNull", boolean.class);

        // 在编译类中带一个 row 用来表示当前翻译的行数
        FieldDefinition row = classDefinition.declareField(a(PUBLIC), "row", int.class);

        BytecodeBlock initBlock = new BytecodeBlock();

        initBlock.append(self)
                .invokeConstructor(Object.class)
                .append(self)
                .push(false)
                .putField(wasNull)
                .append(self)
                .push(0)
                .putField(row);

        return initBlock;
    }

    @Override
    public RowExpression getRowExpression() {
        return rowExpression;
    }

    /**
     * eval 方法为最核心的一个方法，根据传入的输入行列数据计算生成对应的数据列返回。
     * <p>
     * 1. 申明方法
     * 2. 用循环遍历方式逐行生成输出的数据列
     */
    private void genEvalMethod() {
        // The generated method has the signature `DataColumn eval(DataColumn[] dataColumns, int
        // rowSize)`.
        Parameter dataColumns = arg("dataColumns", DataColumn[].class);
        Parameter rowSize = arg("rowSize", int.class);
        // 申明方法
        MethodDefinition evalMethod = classDefinition.declareMethod(
                a(PUBLIC),
                "eval",
                type(DataColumn.class),
                dataColumns,
                rowSize
        );

        Scope scope = evalMethod.getScope();
        BytecodeBlock body = evalMethod.getBody();

        // This block is placed first in the body while still empty. The input compiler appends the
        // column field assignments to it later, during expression compilation, so every column is
        // loaded before the builder is created and before the loop runs.
        BytecodeBlock dataColumnDeclarations = new BytecodeBlock();
        body.append(dataColumnDeclarations);

        DataType dataType = rowExpression.getType();

        // 输出列
        Variable outputDataColumn = scope.declareVariable(DataColumnBuilder.class, "outputDataColumn");
        // The output builder is sized to rowSize, and the DataType is loaded through the call site
        // binder as a constant.
        body.append(
                outputDataColumn.set(
                        invokeStatic(
                                DataColumnCreator.class,
                                "create",
                                DataColumnBuilder.class,
                                constantDataType(callSiteBinder, dataType),
                                rowSize
                        )
                )
        );

        // 逐行计算
        BytecodeBlock rowValue = GenerateUtils.getField(scope, "row", int.class);

        // This context is bound to eval's own scope; split sub-methods get contexts of their own.
        CompilerContext context = getContext(classDefinition, evalMethod, callSiteBinder);

        // 编译生成 表达式计算节点
        RowExpressionCompiler rowExpressionCompiler = getRowExpressionCompiler(getInputCompiler(classDefinition, scope.getThis(), dataColumnDeclarations, dataColumns));
        // Subtrees larger than sliceThreshold are wrapped as split nodes, which the visitor
        // compiles into private sub-methods; the resulting node leaves the row's value on the
        // stack.
        BytecodeNode loopBody = rowExpressionCompiler.compile(
                // 被切分的 RowExpression
                RowExpressionSplitter.splitRowExpression(rowExpression, sliceThreshold),
                context
        );
        // 将结果放到 result 变量
        Variable result = null;
        // For a null-typed expression there is no value to hold, so no result local is declared
        // and every row is later written as null.
        if (!DataTypes.isNull(rowExpression.getType())) {
            result = scope.declareVariable(rowExpression.getPrimitiveType(), "result");
        }

        // 结果写入输出列
        DataWriterSignature writerSignature = DataWriterSignature.create(dataType);
        // The loop runs row = 0 to rowSize - 1 using the `row` field. Each pass resets `wasNull`,
        // evaluates the expression, stores the value in result for non-null types, writes it out
        // and runs afterEval. With rowSize 0 the body never runs and an empty column is built.
        body.append(
                new ForLoop()
                        .initialize(
                                GenerateUtils.putValue2Field(scope, "row", int.class, new BytecodeBlock().push(0))
                        )
                        .condition(
                                new BytecodeBlock().append(
                                        // 小于循环
                                        intTypeLessThan(rowValue, new BytecodeBlock().getVariable(rowSize))
                                )
                        )
                        .update(
                                // 循环步长 +1
                                GenerateUtils.putValue2Field(scope,
                                        "row",
                                        int.class,
                                        GenerateUtils.getField(scope, "row", int.class)
                                                .push(1)
                                                .append(IADD))
                        )
                        .body(
                                // 循环体
                                new BytecodeBlock().append(
                                        beforeEval(scope)
                                        // 计算
                                       .append(loopBody)

                                       .append(
                                               DataTypes.isNull(rowExpression.getType()) ?
                                                       new BytecodeBlock() :
                                                       // 数据暂存到 result 中
                                                       new BytecodeBlock().putVariable(result)
                                       )
                                       // 结果写入输出列
                                       .append(genWriteStatement(scope, outputDataColumn, writerSignature, result, rowExpression))
                                        // 后置操作
                                       .append(afterEval(scope))
                                )
                        )
        );

        // 返回输出列
        body.append(outputDataColumn.invoke("build", DataColumn.class))
                .ret(DataColumn.class);
    }

    /**
     * 在表达式编译前的节点操作
     */
    protected BytecodeBlock beforeEval(Scope scope) {
        // Clears `wasNull` at the start of each row, so a null produced on one row does not mark
        // the next row as null.
        return GenerateUtils.putValue2Field(scope, "wasNull", boolean.class, new BytecodeBlock().push(false));
    }

    /**
     * 在表达式编译后的节点操作
     */
    protected BytecodeBlock afterEval(Scope scope) {
        // 默认什么都不做
        return new BytecodeBlock();
    }

    /**
     * 创建编译上下文
     */
    protected CompilerContext getContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        // Binds the context to the eval method, so locals declared while compiling belong to eval.
        return new SplitRowExpressionCompiler.SplitCompilerContext(classDefinition, evalMethod, callSiteBinder);
    }

    /**
     * 如何处理输入引用节点
     */
    protected InputCompiler getInputCompiler(ClassDefinition classDefinition, Variable self, BytecodeBlock dataColumnDeclarations, Parameter dataColumns) {
        // The input compiler closes over eval's `this` and its declaration block, so column fields
        // are filled in eval even when the reference is compiled inside a split sub-method.
        return new InputCompiler() {

            @Override
            public BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
                int field = inputReference.getField();

                // The first reference to a column declares `dataColumn_<index>` and appends
                // `this.dataColumn_i = dataColumns[i]` to the declarations. For example,
                // references to columns 0, 0 and 2 yield two fields, dataColumn_0 and
                // dataColumn_2.
                if (!dataColumnCache.containsKey(field)) {
                    // 申明 DataColumn
                    FieldDefinition dataColumnField = classDefinition.declareField(a(PRIVATE), "dataColumn_" + field, DataColumn.class);
                    dataColumnCache.put(field, dataColumnField);

                    // 从输入参数中找到对应的 DataColumn
                    dataColumnDeclarations.append(self)
                            .append(dataColumns.getElement(field))
                            .putField(dataColumnField);
                }

                // 先获取 field ，然后走底层逻辑
                BytecodeBlock dataColumnField = new BytecodeBlock().append(context.getScope().getThis()).getField(dataColumnCache.get(field));

                // The node reads the value at the current `row` from the cached column field.
                return new InputReferenceNode4FieldDataColumn(
                        context,
                        inputReference.getType(),
                        dataColumnField,
                        GenerateUtils.getField(context.getScope(), "row", int.class)
                );
            }
        };
    }

    /**
     * 获得表达式编译器
     */
    protected RowExpressionCompiler getRowExpressionCompiler(InputCompiler inputCompiler) {
        // Overridable to plug in a different expression compiler.
        return new SplitRowExpressionCompiler(inputCompiler);
    }

    /**
     * 申明 getFieldType 方法，用于获取返回类的列类型
     */
    protected void genGetFieldTypeMethod() {
        // The FieldType is computed once at generation time from the expression type, bound as a
        // constant, and returned unchanged by every getFieldType call.
        FieldType fieldType = FieldTypes.createSimplicity(rowExpression.getType());
        // 申明方法
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "getFieldType", type(FieldType.class));

        method.getScope();
        BytecodeBlock body = method.getBody();

        body.append(
                constant(callSiteBinder, fieldType, fieldType.getClass())
        );

        // 返回 fieldType
        body.ret(fieldType.getClass());
    }

    /**
     * outputDataColumn.write... 这种格式的 BytecodeNode
     */
    protected BytecodeNode genWriteStatement(Scope scope, Variable outputDataColumn, DataWriterSignature writerSignature, Variable result, RowExpression rowExpression) {
        BytecodeNode writeStatement;
        // A null-typed expression always writes null without checking `wasNull`.
        if (DataTypes.isNull(rowExpression.getType())) {
            writeStatement = outputDataColumn.invoke("writeNull", void.class);
        } else {
            // genEvalMethod declares result for every non-null type, so a missing result means the
            // class was assembled inconsistently.
            Preconditions.checkArgument(result != null, "class 定义错误");

            // if(wasNull) { outputDataColumn.writeNull } else { outputDataColumn.write...  }
            writeStatement = new IfStatement(
                    "if(wasNull) { outputDataColumn.writeNull } else { outputDataColumn.write...  })"
            )
                    .condition(
                            GenerateUtils.getField(scope, "wasNull", boolean.class)
                    )
                    .ifTrue(
                            outputDataColumn.invoke("writeNull", void.class)
                    )
                    .ifFalse(
                            outputDataColumn.invoke(writerSignature.getMethodName(), void.class, result)
                    );
        }
        return writeStatement;
    }
}
