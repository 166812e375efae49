/*
 * Implements not-equals by building NOT over an EQ call on the same arguments at construction
 * time. It emits no bytecode of its own and compiles that built tree instead. The return type is
 * copied from the tree, so it is whatever NOT produces for this EQ.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

import io.airlift.bytecode.BytecodeNode;

@StandardFunction( StdFunction.NEQ )
public class NotEqualsFunction extends CallFunction {

    private final RowExpression finalExpression;


    public NotEqualsFunction(RowExpression... arguments) {
        super( arguments );
        // Built once here so that every generateCall compiles the same NOT(EQ(...)) tree. It uses
        // this.arguments, the array as the superclass constructor left it.
        finalExpression = StdFunction.NOT.call( StdFunction.EQ.call( this.arguments ) );
        this.returnType = finalExpression.getType();

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        return rowExpressionCompiler.compile( finalExpression, context );
    }

}
