/*
 * Generates at run time a bytecode class implementing ColReadServiceFormulaInterface for one row
 * expression. genCalculatorClass runs the steps in a fixed order: it creates the class definition,
 * then a constructor that initializes the per-key fields, then eval, then getFieldType, and
 * finally defines the class with the shared CallSiteBinder's bindings. The generated eval copies
 * the input services into fields, runs the compiled expression and writes its value, or a null, to
 * the Picker. keyToIndex and keyToType decide which fields exist and what type each cache field
 * has.
 */
package com.solberix.spider.formula.crs;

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
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.expression.impl.polars.Picker;
import com.solberix.expression.impl.polars.expression.CacheFieldUtils;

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

import static io.airlift.bytecode.Access.FINAL;
import static io.airlift.bytecode.Access.PUBLIC;
import static io.airlift.bytecode.Access.a;
import static io.airlift.bytecode.Parameter.arg;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

class ColReadServiceFormulaGenerator {
    /**
     * Set by genCalculatorClass and read by every later generator step, so those steps only work
     * after it has run; a second call replaces it while callSiteBinder keeps all earlier bindings.
     */
    private ClassDefinition classDefinition;
    /**
     * Collects the constants embedded by genGetFieldTypeMethod and by expression compilation;
     * defineClass receives all its bindings, so it must outlive every step that adds to them.
     */
    private final CallSiteBinder callSiteBinder = new CallSiteBinder();
    /**
     * Maps each variable name to an index that is used both in the generated field names (para_N,
     * cachePara_N and so on) and as the position in the services array passed to eval.
     */
    private final Map<String, Integer> keyToIndex;
    /**
     * Must hold a supported Type for every key of keyToIndex, because declareCacheVariable
     * switches on it.
     */
    private final Map<String, Type> keyToType;
    /**
     * Passed to RowExpressionSplitter.splitRowExpression before the expression is compiled.
     */
    private final int threshold = 10;
    private final RowExpression rowExpression;

    ColReadServiceFormulaGenerator(RowExpression rowExpression, Map<String, Integer> keyToIndex, Map<String, Type> keyToType) {
        this.rowExpression = rowExpression;
        this.keyToIndex = keyToIndex;
        this.keyToType = keyToType;
    }

    /**
     * Order matters: classDefinition must exist before the constructor and methods are declared on
     * it, and defineClass comes last so that bindings added while compiling eval and getFieldType
     * are included. The class is loaded by a new CustomFunctionClassLoader whose parent is this
     * class's loader.
     */
    public Class<? extends ColReadServiceFormulaInterface> genCalculatorClass() {
        classDefinition = new ClassDefinition(a(PUBLIC, FINAL), CompilerUtils.makeClassName("ColReadServiceFormulaImpl"), type(Object.class), type(ColReadServiceFormulaInterface.class));
        MethodDefinition constructor = classDefinition.declareConstructor(a(PUBLIC));
        constructor.getBody().append(init(classDefinition, constructor.getThis()));
        generateEvalMethod();
        this.genGetFieldTypeMethod();
        return CompilerUtils.defineClass(classDefinition, ColReadServiceFormulaInterface.class, callSiteBinder.getBindings(), new CustomFunctionClassLoader(this.getClass().getClassLoader()));
    }

    protected void genGetFieldTypeMethod() {
        // The field type is computed once, at generation time, from the expression's type and
        // embedded as a bound constant, so the generated getFieldType returns that same object on
        // every call.
        FieldType fieldType = FieldTypes.createSimplicity(this.rowExpression.getType());
        MethodDefinition method = classDefinition.declareMethod(a(PUBLIC), "getFieldType", type(FieldType.class));
        method.getScope();
        BytecodeBlock body = method.getBody();
        body.append(ConstantBytecodeExpression.constant(this.callSiteBinder, fieldType, fieldType.getClass()));
        body.ret(fieldType.getClass());
    }

    /**
     * Declares four public fields for one key, all named after its index; index 3, for example,
     * gives cachePara_3, para_3, cachePara_3_wasNull and wasCached_3. It also appends constructor
     * code that sets them to the Java default, null, false and false. Keys need distinct indices
     * to keep these names distinct.
     */
    private void initCacheFieldDefinition(ClassDefinition classDefinition, BytecodeBlock constructor, Variable self, String key, Class<?> type) {
        FieldDefinition cacheVariable = classDefinition.declareField(a(PUBLIC), "cachePara_" + keyToIndex.get(key), type);
        constructor.append(self).pushJavaDefault(type).putField(cacheVariable);
        FieldDefinition para = classDefinition.declareField(a(PUBLIC), "para_" + keyToIndex.get(key), ColReadService.class);
        constructor.append(self).pushNull().putField(para);
        FieldDefinition cacheWasNullVariable = classDefinition.declareField(a(PUBLIC), "cachePara_" + keyToIndex.get(key) + "_wasNull", boolean.class);
        constructor.append(self).push(false).putField(cacheWasNullVariable);
        FieldDefinition wasCachedVariable = classDefinition.declareField(a(PUBLIC), "wasCached_" + keyToIndex.get(key), boolean.class);
        constructor.append(self).push(false).putField(wasCachedVariable);
    }

    /**
     * Chooses the Java type of each key's cache field: Time, Timestamp, Long and Date all use
     * long, String uses UTF8String, and any other Type throws UnsupportedOperationException at
     * generation time. A key with no entry in keyToType makes the switch throw
     * NullPointerException.
     */
    protected void declareCacheVariable(ClassDefinition classDefinition, BytecodeBlock constructor, Variable self) {
        for (String key : keyToIndex.keySet()) {
            switch (keyToType.get(key)) {
                case Float:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, float.class);
                    break;
                case Bool:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, boolean.class);
                    break;
                case Time:
                case Timestamp:
                case Long:
                case Date:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, long.class);
                    break;
                case Int:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, int.class);
                    break;
                case Double:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, double.class);
                    break;
                case String:
                    initCacheFieldDefinition(classDefinition, constructor, self, key, UTF8String.class);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Builds the constructor body: the Object super constructor is invoked first, then wasNull is
     * set to false and row to 0, then the per-key fields are initialized. The block ends with its
     * own return.
     */
    protected BytecodeNode init(ClassDefinition classDefinition, Variable self) {
        FieldDefinition wasNull = classDefinition.declareField(a(PUBLIC), "wasNull", boolean.class);
        FieldDefinition row = classDefinition.declareField(a(PUBLIC), "row", int.class);
        BytecodeBlock fieldConstructor = new BytecodeBlock().append(self).invokeConstructor(Object.class)
                .append(self).push(false).putField(wasNull)
                .append(self).push(0).putField(row);
        this.declareCacheVariable(classDefinition, fieldConstructor, self);
        return fieldConstructor.ret();
    }

    /**
     * Runs at the start of every eval call. For each key it stores paras[index] into para_index
     * and clears wasCached_index and cachePara_index_wasNull. The paras array therefore needs a
     * slot for the highest index, or the generated code throws ArrayIndexOutOfBoundsException.
     */
    private void initFieldValue(Scope methodScope, BytecodeBlock body, Parameter servicesPara) {
        for (String key : keyToIndex.keySet()) {
            Integer fieldId = keyToIndex.get(key);
            GlobalVariable para = CacheFieldUtils.getFieldGlobalVariable(methodScope, "para_" + fieldId, ColReadService.class);
            body.append(para.set(servicesPara.getElement(fieldId)));
            body.append(CacheFieldUtils.getFieldGlobalVariable(methodScope, "wasCached_" + fieldId, DataTypes.BOOL).set(constantFalse()));
            body.append(CacheFieldUtils.getFieldGlobalVariable(methodScope, "cachePara_" + fieldId + "_wasNull", DataTypes.BOOL).set(constantFalse()));
            // The variable is looked up by the name rowNumber, which must match the parameter name
            // given in generateEvalMethod; the row field gets the same value once per key.
            body.append(CacheFieldUtils.getFieldGlobalVariable(methodScope, "row", DataTypes.INT).set(methodScope.getVariable("rowNumber")));
        }
    }

    /**
     * Declares eval(paras, rowNumber, picker) and fills in its body. The parameter names matter,
     * because later code fetches the parameters from the scope by name.
     */
    private void generateEvalMethod() {
        Parameter servicesPara = arg("paras", ColReadService[].class);
        Parameter rowPara = arg("rowNumber", int.class);
        Parameter pickerPara = arg("picker", Picker.class);
        MethodDefinition evalMethod = classDefinition.declareMethod(a(PUBLIC), "eval", type(void.class), servicesPara, rowPara, pickerPara);
        Scope scope = evalMethod.getScope();
        BytecodeBlock body = evalMethod.getBody();
        BytecodeBlock colReadServiceDeclarations = new BytecodeBlock();
        body.append(colReadServiceDeclarations);
        initFieldValue(scope, body, servicesPara);
        Variable pickerVariable = scope.getVariable("picker");
        CompilerContext splitCompilerContext = new SplitRowExpressionCompiler.SplitCompilerContext(classDefinition, evalMethod, callSiteBinder);
        RowExpressionCompiler rowExpressionCompiler = new SplitRowExpressionCompiler(new InputCompiler() {
            @Override
            public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                // Every variable name in the expression must be a key of keyToIndex; for an
                // unknown name, get returns null and unboxing it to int throws
                // NullPointerException.
                int field = keyToIndex.get(variableReference.getName());
                return new ColReadCacheServiceInputRefNode(context, variableReference.getType(), field);
            }
        });
        // The expression is first split using threshold, then compiled against the split context
        // built on this class and eval method.
        BytecodeNode formulaBody = rowExpressionCompiler.compile(RowExpressionSplitter.splitRowExpression(this.rowExpression, threshold), splitCompilerContext);
        Variable result = null;
        // A null-typed expression produces no value, so no result local is declared for it;
        // otherwise the local's Java class comes from the primitive type visitor.
        if (!DataTypes.isNull(this.rowExpression.getType())) {
            result = scope.declareVariable((Class<?>) PrimitiveTypeVisitorFactory.getVisitor().process(this.rowExpression.getType()), "result");
        }
        DataWriterSignature writerSignature = DataWriterSignature.create(this.rowExpression.getType());
        body.append(this.createBody(formulaBody, splitCompilerContext, result, pickerVariable, writerSignature));
        body.ret();
    }

    /**
     * Generated order: clear wasNull, run the formula, which leaves its value on the stack, store
     * that value into result unless the type is null, then write it. Clearing wasNull first keeps
     * the write from seeing a null flag left over from an earlier call.
     */
    private BytecodeBlock createBody(BytecodeNode formulaBody, CompilerContext context, Variable result, Variable pickerVariable, DataWriterSignature writerSignature) {
        return new BytecodeBlock().append(context.getWasNull().set(constantBoolean(false))).append(formulaBody).append(DataTypes.isNull(this.rowExpression.getType()) ? new BytecodeBlock() : new BytecodeBlock().putVariable(result)).append(this.genWriteStatement(context, pickerVariable, writerSignature, result, this.rowExpression));
    }

    private BytecodeNode genWriteStatement(CompilerContext context, Variable picker, DataWriterSignature writerSignature, Variable result, RowExpression rowExpression) {
        // A null-typed expression always writes null, whatever the inputs are.
        if (DataTypes.isNull(rowExpression.getType())) {
            return picker.invoke("writeNull", Void.TYPE);
        } else if (result == null) {
            throw new IllegalArgumentException("class definition error");
        }

        // At run time, writeNull is called if evaluation set wasNull; otherwise the writer method
        // named by the signature is called with result.
        return new IfStatement("if(wasNull) { picker.writeNull } else { picker.write...  })").condition(context.getWasNull()).ifTrue(picker.invoke("writeNull", Void.TYPE)).ifFalse(picker.invoke(writerSignature.getMethodName(), Void.TYPE, result));
    }
}
