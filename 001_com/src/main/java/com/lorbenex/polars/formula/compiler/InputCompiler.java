package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import io.airlift.bytecode.BytecodeNode;

/**
 * Generates the code that reads an input of the expression being compiled. Each generator of
 * compiled expressions knows where its inputs live and overrides the forms it supports.
 */
public interface InputCompiler {

    /**
     * Code that pushes the value of the input column and sets wasNull.
     */
    default BytecodeNode compileInputReference(InputReferenceExpression inputReference, CompilerContext context) {
        throw new UnsupportedOperationException(getClass().getName() + " does not read input columns by index: " + inputReference);
    }

    /**
     * Code that pushes the value of the named variable and sets wasNull.
     */
    default BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
        throw new UnsupportedOperationException(getClass().getName() + " does not read variables: " + variableReference);
    }

    /**
     * Code that pushes the low-cardinality column of the input and the current row, so that its
     * dictionary keys can be read instead of its values.
     */
    default BytecodeNode compileLowCardInputReference(InputReferenceExpression inputReference, CompilerContext context) {
        throw new UnsupportedOperationException(getClass().getName() + " does not read low-cardinality columns: " + inputReference);
    }
}
