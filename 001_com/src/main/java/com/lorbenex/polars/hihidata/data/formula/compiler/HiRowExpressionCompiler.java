/*
 * Compiles row expressions to bytecode with null and error tracking, delegating to a
 * SplitRowExpresionCompileVisitor subclass. Each generated expression leaves a value on the stack
 * and sets the context's wasNull flag; error-capable values also set wasErr and errorCode.
 * Constants take one of four paths: error values, NULL-typed literals, null values and ordinary
 * values. Lambda variables copy a value and three companion flag variables from the scope, and
 * other variables go to the input compiler. SupportErrorConstantCompiler unwraps errable and
 * extended-date types to an inner type whose constant loading the base ConstantCompiler already
 * handles.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.InputCompiler;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.SplitRowExpresionCompileVisitor;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.SupportErrorPrimitiveTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;

public final class HiRowExpressionCompiler implements RowExpressionCompiler {
    private final InputCompiler inputCompiler;
    /**
     * Built once per compiler with this as its back-reference, so nested expressions are compiled
     * through compile again.
     */
    private final CompilerEnhancedVisitor compilerEnhancedVisitor;

    public HiRowExpressionCompiler(InputCompiler inputCompiler) {
        this.inputCompiler = inputCompiler;
        this.compilerEnhancedVisitor = new CompilerEnhancedVisitor(this,this.inputCompiler);
    }


    private static class CompilerEnhancedVisitor extends SplitRowExpresionCompileVisitor{

        public CompilerEnhancedVisitor(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler){
            super(rowExpressionCompiler,inputCompiler);
        }

        @Override
        public BytecodeNode visitConstant(ConstantExpression literal, CompilerContext context) {
            DataType literalType = literal.getType();
            // An error literal still pushes the Java default of the primitive type that
            // SupportErrorPrimitiveTypeVisitor picks, so the stack matches a normal value. It then
            // clears wasNull, sets wasErr and stores the ErrorValueType code in errorCode. For
            // example, error code 7 leaves the default value on the stack with errorCode 7.
            if (DataTypes.isErrorable(literalType) && literal.getValue() instanceof ErrorValueType){
                return new BytecodeBlock()
                        .pushJavaDefault(SupportErrorPrimitiveTypeVisitor.INSTANCE.process(literalType))
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .append(context.getWasErr().set(BytecodeExpressions.constantTrue()))
                        .append(Variables.getErrorCode(context).set(BytecodeExpressions.constantInt(((ErrorValueType)literal.getValue()).getCode())));
            }
            // A NULL-typed literal pushes the default and sets wasNull, leaving wasErr and
            // errorCode as they were.
            if(literal.getType().equals(DataTypes.NULL)){
                return new BytecodeBlock()
                        .pushJavaDefault(SupportErrorPrimitiveTypeVisitor.INSTANCE.process(literalType))
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()));
            }else{
                BytecodeBlock block = new BytecodeBlock();
                Object value = literal.getValue();
                // A null value on a typed literal is handled like a NULL literal; the description
                // only labels the block.
                if (value == null) {
                    block.setDescription("constant null").append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pushJavaDefault(SupportErrorPrimitiveTypeVisitor.INSTANCE.process(literalType));
                }else {
                    // wasNull is cleared before the value is pushed. SupportErrorConstantCompiler
                    // dispatches on the literal's type to emit the load.
                    block.setDescription("constant " + literal.getType()).append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(new SupportErrorConstantCompiler(value, context).process(literalType));
                }
                return block;

            }
        }

        @Override
        public BytecodeNode visitVariableReference(VariableReferenceExpression variable, CompilerContext context) {
            // Lambda variables live in the current scope. Each needs companion variables named
            // with the suffixes WasNull, WasErr and ErrorCode declared alongside it.
            if(lambdaScope.isLambdaVariable(variable)){
                // A void primitive type is accepted only for a NULL-typed variable, which
                // Preconditions enforces; it pushes the void default and sets wasNull.
                if(variable.getPrimitiveType().equals(void.class)){
                    Preconditions.checkArgument(DataTypes.NULL.equals(variable.getType()));
                    return new BytecodeBlock().pushJavaDefault(void.class).append(context.getWasNull().set(BytecodeExpressions.constantTrue()));
                }
                String variableName = variable.getName();
                Scope scope = context.getScope();
                Variable valueRef = scope.getVariable(variableName);
                Variable valueWasNull = scope.getVariable(variableName + "WasNull");
                Variable valueWasError = scope.getVariable(variableName + "WasErr");
                Variable valueErrorCode = scope.getVariable(variableName + "ErrorCode");
                // Copies all three flags into the context, so after the load they describe this
                // variable and not an earlier subexpression.
                return new BytecodeBlock()
                        .getVariable(valueRef)
                        .append(context.getWasNull().set(valueWasNull))
                        .append(context.getWasErr().set(valueWasError))
                        .append(context.getErrorCode().set(valueErrorCode));
            }else{
                return inputCompiler.compileVariableExpression(variable, context);
            }
        }

        @Override
        protected CompilerContext generateNewCompilerContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
            return Utils.createSplitCompilerContext(classDefinition,evalMethod,callSiteBinder);
        }
    }

    protected static class SupportErrorConstantCompiler extends  SimpleRowExpressionCompiler.ConstantCompiler implements HiDataTypeVisitor<BytecodeNode, Void>{

        public SupportErrorConstantCompiler(Object value,CompilerContext compilerContext){
            super(value,compilerContext);
        }

        @Override
        public BytecodeNode visitErrable(SupportErrorDataType errorDataType, Void context) {
            return process(errorDataType.getInnerDataType());
        }

        @Override
        public BytecodeNode visitUserDefine(UserDefineType udfType) {
            if (udfType instanceof ErrableExtendedDateType){
                return  process(HiDataTypes.createErrable(udfType.getBasicType()));
            }else {
                return super.visitUserDefine(udfType);
            }
        }
    }


    @Override
    public BytecodeNode compile(RowExpression rowExpression, CompilerContext context) {
        return compilerEnhancedVisitor.process(rowExpression, context);
    }

}
