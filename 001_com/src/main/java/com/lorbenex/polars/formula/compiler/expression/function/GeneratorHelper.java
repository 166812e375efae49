/*
 * Looks up the scope variable named wasNull at construction and offers a chainable add and a build
 * that returns the root node field.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;

public class GeneratorHelper {

    private final Variable wasNull;
    private BytecodeNode root;

    public GeneratorHelper(Scope scope) {
        this.wasNull = scope.getVariable("wasNull");
    }

    public GeneratorHelper add(BytecodeNode node) {
        return this;
    }

    public BytecodeNode build() {
        return root;
    }
}
