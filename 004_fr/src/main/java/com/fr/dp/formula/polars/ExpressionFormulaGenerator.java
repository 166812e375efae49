/*
 * Generates at runtime, with airlift bytecode, a final class that implements
 * ExpressionFormulaInterface for one translated RowExpression. The generated constructor sets
 * wasNull to false and row to 0, and sets one PolarsExpressionValue field per parameter to null;
 * each field is named para_ plus its index from keyToIndex. The generated eval copies paras into
 * those fields and runs the compiled expression. It stores the value in a local named result and
 * writes either that value or null to the Picker. genCalculatorClass drives these steps and must
 * finish declaring every member before defineClass loads the class.
 */
package com.fr.dp.formula.polars;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.CustomFunctionClassLoader;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.RowExpressionSplitter;
import com.lorbenex.polars.formula.compiler.SplitRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.CompilerUtils;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.fr.dp.formula.polars.pick.Picker;
import com.fr.dp.formula.polars.utils.CacheFieldUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;

import java.util.Map;

import static com.lorbenex.polars.formula.tools.ConstantBytecodeExpression.constant;
import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

class ExpressionFormulaGenerator {


    private final RowExpression rowExpression;
    private final Map<String, Integer> keyToIndex;
    /**
     * Collects the constants referenced by generated code; its bindings go to defineClass so that
     * the loaded class can reach them, for example the FieldType returned by getFieldType.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    // 拆表达式的基数
    private final int threshold = 10;
    /**
     * Assigned by genCalculatorClass; the generate methods and getFieldType read it, so they work
     * only after that assignment.
     */
    private ClassDefinition classDefinition;

    ExpressionFormulaGenerator(RowExpression rowExpression, Map<String, Integer> keyToIndex) {
        this.rowExpression = rowExpression;
        this.keyToIndex = keyToIndex;
    }

    public Class<? extends ExpressionFormulaInterface> genCalculatorClass() {
        classDefinition = new ClassDefinition(
                a(PUBLIC, FINAL),
                CompilerUtils.makeClassName("PolarsExpressionFormulaImpl"),
                type(Object.class),
                type(ExpressionFormulaInterface.class));
        // A public no-argument constructor is required because
        // ExpressionFormulaCalculator.genCalculator creates instances with newInstance.
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC), new Parameter[0]);
        constructor.getBody().append(init(classDefinition, constructor.getThis()));
        // Both methods must be declared on classDefinition before defineClass turns it into a
        // loaded class.
        generateEvalMethod();
        genGetFieldTypeMethod();
        return CompilerUtils.defineClass(
                this.classDefinition,
                ExpressionFormulaInterface.class,
                this.callSiteBinder.getBindings(),
                new CustomFunctionClassLoader(this.getClass().getClassLoader()));
    }

    private void initParaFieldDefinition(ClassDefinition classDefinition, BytecodeBlock constructor, Variable self) {
        for (String key : keyToIndex.keySet()) {
            // Field names come from the index, not the key: key "price" at index 2 becomes field
            // para_2, which initFieldValue and the input references rely on.
            FieldDefinition para = classDefinition.declareField(a(PUBLIC), "para_" + keyToIndex.get(key), PolarsExpressionValue.class);
            constructor.append(self)
                    .pushNull()
                    .putField(para);
        }
    }

    protected void genGetFieldTypeMethod() {
        // The field type is computed at generation time from the expression's return type and
        // embedded as a bound constant, so each call of getFieldType returns that same object.
        FieldType fieldType = FieldTypes.createSimplicity(rowExpression.getType());
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "getFieldType", type(FieldType.class));
        BytecodeBlock body = method.getBody();
        body.append(constant(callSiteBinder, fieldType, fieldType.getClass()));
        body.ret(fieldType.getClass());
    }

    protected BytecodeNode init(ClassDefinition classDefinition, Variable self) {
        // wasNull and row are public fields of each generated instance.
        FieldDefinition wasNull = classDefinition.declareField(a(PUBLIC), "wasNull", boolean.class);
        FieldDefinition row = classDefinition.declareField(a(PUBLIC), "row", int.class);
        BytecodeBlock bytecodeBlock = new BytecodeBlock()
                .append(self)
                .invokeConstructor(Object.class)
                .append(self)
                .push(false)
                .putField(wasNull)
                .append(self)
                .push(0)
                .putField(row);
        initParaFieldDefinition(classDefinition, bytecodeBlock, self);
        // ret closes the constructor body, so nothing may be appended to it after init returns.
        return bytecodeBlock.ret();
    }

    private void initFieldValue(Scope methodScope, BytecodeBlock body, Parameter paras) {
        for (String key : keyToIndex.keySet()) {
            Integer fieldId = keyToIndex.get(key);
            // Copies paras[N] into field para_N for each parameter, for example para_0 = paras[0].
            // paras must hold at least as many elements as keyToIndex has entries; otherwise the
            // generated eval fails with an index error.
            GlobalVariable para = CacheFieldUtils.getFieldGlobalVariable(methodScope, "para_" + fieldId, PolarsExpressionValue.class);
            body.append(para.set(paras.getElement(fieldId)));
        }
    }

    private void generateEvalMethod() {
        final Parameter paras = arg("paras", PolarsExpressionValue[].class);
        final Parameter pickerPara = arg("picker", Picker.class);
        final MethodDefinition evalMethod = classDefinition.declareMethod(
                a(PUBLIC),
                "eval",
                type(void.class),
                paras,
                pickerPara);
        Scope scope = evalMethod.getScope();
        BytecodeBlock body = evalMethod.getBody();
        BytecodeBlock expressionValueDeclarations = new BytecodeBlock();


        body.append(expressionValueDeclarations);


        // 给字段赋值
        initFieldValue(scope, body, paras);
        Variable pickerVariable = scope.getVariable("picker");
        CompilerContext context = getContext(classDefinition, evalMethod, callSiteBinder);
        context.getWasNull().set(constantFalse());
        InputCompiler inputCompiler = new InputCompiler() {
            @Override
            public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                // A variable name missing from keyToIndex makes the unboxing of get throw
                // NullPointerException while the class is being generated.
                int field = keyToIndex.get(variableReference.getName());
                return new PolarsExpressionValueInputRefNode(context, variableReference.getType(), field);
            }
        };
        RowExpressionCompiler rowExpressionCompiler = new SplitRowExpressionCompiler(inputCompiler);

        // The expression is split at threshold 10 and then compiled into one node; for a non-null
        // type, that node leaves its value for the putVariable step that follows.
        BytecodeNode formulaBody = rowExpressionCompiler.compile(
                RowExpressionSplitter.splitRowExpression(rowExpression, threshold),
                context
        );

        Variable result = null;
        // A null-typed expression has no value to hold, so no result local is declared. For other
        // types, the visitor maps the DataType to the Java class of the local.
        if (!DataTypes.isNull(rowExpression.getType())) {
            Class<?> cls = (Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(rowExpression.getType());
            result = scope.declareVariable(cls, "result");
        }
        // Picks the Picker write method name from the expression's type; it is used only in the
        // non-null branch of genWriteStatement.
        DataWriterSignature writerSignature = DataWriterSignature.create(rowExpression.getType());
        // The order matters: reset wasNull, run the formula, store its value in result, then test
        // wasNull to choose between writeNull and the typed write.
        body.append(new BytecodeBlock()
                .append(context.getWasNull().set(constantBoolean(false)))
                .append(formulaBody)
                .append(DataTypes.isNull(rowExpression.getType()) ? new BytecodeBlock() : new BytecodeBlock()
                        .putVariable(result))
                .append(genWriteStatement(context, pickerVariable, writerSignature, result, rowExpression)));
        body.ret();
    }

    /**
     * Supplies the split context whose wasNull flag eval resets and tests.
     */
    protected CompilerContext getContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        return new SplitRowExpressionCompiler.SplitCompilerContext(classDefinition, evalMethod, callSiteBinder);
    }

    protected RowExpressionCompiler getRowExpressionCompiler(InputCompiler inputCompiler) {
        return new SplitRowExpressionCompiler(inputCompiler);
    }

    /**
     * 写入 picker生成 BytecodeBlock
     */
    private BytecodeNode genWriteStatement(CompilerContext context, Variable picker, DataWriterSignature writerSignature, Variable result,
                                           RowExpression rowExpression) {
        // A null-typed expression always writes null and needs no result.
        if (DataTypes.isNull(rowExpression.getType())) {
            return picker.invoke(
                    "writeNull",
                    void.class);
        }
        // Every non-null type gets a result local in generateEvalMethod, so a null result here
        // means the caller and this method disagree.
        if (result == null) {
            throw new IllegalArgumentException("class 定义错误");
        }
        // The string is only a label for the generated branch; the condition reads the context's
        // wasNull at run time.
        return new IfStatement("if(wasNull) { picker.writeNull } else { picker.write...  })")
                .condition(context.getWasNull())
                .ifTrue(picker.invoke(
                        "writeNull",
                        void.class))
                .ifFalse(picker.invoke(
                        writerSignature.getMethodName(),
                        void.class,
                        result));
    }

}
