/*
 * Compiles a row expression into a generated calculator class that evaluates it and writes each
 * result into an output column, adding null and error tracking to the split-block compiler. Before
 * any bytecode is generated, specialOptimization may supply a ready calculator: one from
 * HiCalculators, or a ConstantCalculator for a constant. The generated class has public fields
 * wasNull, row, wasErr and errorCode. init declares them and zeroes them, and beforeEval clears
 * the error pair before each evaluation. Input references read the current row through the row
 * field, and genWriteStatement reads the flags after evaluation to choose between writing an
 * error, a null or the value. HiRowExpressionCompiler compiles the expression bodies.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.calculator.ConstantCalculator;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GenerateUtils;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.SplitBlockCalculatorCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.hihidata.data.column.SupportErrorDataBufBuilder;
import com.lorbenex.polars.hihidata.data.formula.HiCalculators;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataWriterSignature;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;

import io.airlift.bytecode.Access;
import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiBlockCalculatorCompiler extends SplitBlockCalculatorCompiler {
    private static final Logger LOGGER = LoggerFactory.getLogger(HiBlockCalculatorCompiler.class);

    /**
     * Passes a default slice threshold of 10 to the split-block base.
     */
    public HiBlockCalculatorCompiler(RowExpression rowExpression) {
        super(rowExpression, 10);
    }
    public HiBlockCalculatorCompiler(RowExpression rowExpression,int sliceThreshold) {
        super(rowExpression, sliceThreshold);
    }
    @Override
    protected Optional<Calculator> specialOptimization(RowExpression rowExpression, PrimaryContext context) {
        Optional<Calculator> calculator = HiCalculators.tryCreate(rowExpression);
        if (calculator.isPresent()) {
            return calculator;
        }
        if (rowExpression.getClass() == ConstantExpression.class) {
            if (!(rowExpression.getType() instanceof LineArrayDataType)) {
                ConstantExpression constantExpression =(ConstantExpression) this.rowExpression;
                return Optional.of(new ConstantCalculator(constantExpression, new SupportErrDataColumnSupplier(constantExpression)));
            }
        }
        return Optional.empty();
    }

    @Override
    protected BytecodeNode init(ClassDefinition classDefinition, Variable self) {
        // The four fields are public and are read and written elsewhere by their string names,
        // through GenerateUtils and the input compiler. Renaming one here breaks those lookups in
        // the generated code.
        FieldDefinition wasNull = classDefinition.declareField(Access.a(Access.PUBLIC), "wasNull", boolean.class);
        FieldDefinition row = classDefinition.declareField(Access.a(Access.PUBLIC), "row", int.class);
        FieldDefinition wasErr = classDefinition.declareField(Access.a(Access.PUBLIC), "wasErr", boolean.class);
        FieldDefinition errorCode = classDefinition.declareField(Access.a(Access.PUBLIC), "errorCode", int.class);
        // The generated constructor body calls Object's constructor, sets both flags to false, and
        // sets row and errorCode to 0 before returning.
        return new BytecodeBlock().append(self).invokeConstructor(Object.class).
                append(self).push(false).putField(wasNull).
                append(self).push(false).putField(wasErr).
                append(self).push(0).putField(row).
                append(self).push(0).putField(errorCode).
                ret();
    }

    @Override
    protected BytecodeBlock beforeEval(Scope scope) {
        // Runs the base preparation first, then resets wasErr to false and errorCode to 0. This
        // stops an error flagged in an earlier evaluation from reaching the next write.
        return new BytecodeBlock()
                .append(super.beforeEval(scope))
                .append(GenerateUtils.putValue2Field(scope,"wasErr", boolean.class , OpCode.ICONST_0))
                .append(GenerateUtils.putValue2Field(scope,"errorCode", int.class , OpCode.ICONST_0));
    }

    @Override
    protected BytecodeNode genWriteStatement(Scope scope, Variable outputDataColumn, DataWriterSignature writerSignature, Variable result, RowExpression rowExpression) {
        if (DataTypes.isNull(rowExpression.getType())){
            // 数据类型为NULL的表达式直接写空值
            return outputDataColumn.invoke("writeNull", void.class);
        }
        // wasNull takes priority over the value. The value write calls the column method named by
        // writerSignature, with result as its argument.
        BytecodeNode writeNullStatement= new IfStatement("if(wasNull) { outputDataColumn.writeNull } else { outputDataColumn.write...  })")
                .condition(GenerateUtils.getField(scope,"wasNull",boolean.class))
                .ifTrue(outputDataColumn.invoke("writeNull", void.class))
                .ifFalse(outputDataColumn.invoke(writerSignature.getMethodName(), void.class, result));
        // For errable types the error test wraps the null test, so the order is wasErr, then
        // wasNull, then the value. The output column is cast to SupportErrorDataBufBuilder, so it
        // must implement that interface. The int errorCode is narrowed to a byte with I2B, so
        // codes outside -128..127 wrap; for example, 300 is written as 44.
        if (HiDataTypes.isErrable(rowExpression.getType())){

            return new IfStatement("if(wasErr) { outputDataColumn.writeErr } else { outputDataColumn.write...  })")
                    .condition(GenerateUtils.getField(scope,"wasErr",boolean.class))
                    .ifTrue(new BytecodeBlock().append(outputDataColumn.cast(SupportErrorDataBufBuilder.class)).append(GenerateUtils.getField(scope,"errorCode",int.class).append(OpCode.I2B)).invokeInterface(SupportErrorDataBufBuilder.class, "writeErr", void.class, byte.class))
                    .ifFalse(writeNullStatement);
        }else {
            return writeNullStatement;
        }
    }

    @Override
    protected InputCompiler getInputCompiler(ClassDefinition classDefinition, Variable self, BytecodeBlock dataColumnDeclarations, Parameter dataColumns) {
        // Each input field index referenced gets one private DataColumn field, declared on first
        // use and remembered in dataColumnCache. Its assignment from the matching dataColumns
        // element is appended to dataColumnDeclarations. Later references reuse the cached field.
        return  new InputCompiler() {
            @Override
            public BytecodeNode compileInputReference(InputReferenceExpression node, CompilerContext context) {
                int field = node.getField();
                // For example, referencing input 3 twice declares dataColumn_3 and its assignment
                // only once.
                if (!dataColumnCache.containsKey(field)) {
                    FieldDefinition dataColumnField = classDefinition.declareField(Access.a(Access.PRIVATE), "dataColumn_" + field, DataColumn.class);
                    dataColumnCache.put(field,dataColumnField);
                    dataColumnDeclarations
                            .append(self)
                            .append(dataColumns.getElement(field))
                            .putField(dataColumnField);
                }
                BytecodeBlock dataColumnField = new BytecodeBlock()
                        .append(context.getScope().getThis())
                        .getField(dataColumnCache.get(field));
                // Hands SupportErrorInputReferenceNode two loads: one of the cached column field
                // and one of the generated class's row field.
                return new SupportErrorInputReferenceNode(
                        context,
                        node.getType(),
                        dataColumnField,
                        GenerateUtils.getField(context.getScope(),"row",int.class)
                );
            }
        };
    }

    @Override
    protected RowExpressionCompiler getRowExpressionCompiler(InputCompiler inputCompiler) {
        return  new HiRowExpressionCompiler(inputCompiler);
    }

    @Override
    protected CompilerContext getContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        // Uses the same Utils factory as the visitor in HiRowExpressionCompiler, so the eval
        // method and any split-off methods get contexts built the same way.
        return Utils.createSplitCompilerContext(classDefinition,evalMethod,callSiteBinder);
    }
}
