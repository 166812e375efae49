/*
 * Tracks code-generation state for one ClassDefinition. A MethodContext per method, cached by
 * identity, gives access to that method's scope and this, and all generated field and variable
 * names draw on one shared counter so they stay unique across the class.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.Access;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;

import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CompilerContext {

    private final ClassDefinition classDefinition;
    /**
     * Keys on the MethodDefinition object itself, so each method maps to exactly one MethodContext
     * regardless of equals.
     */
    private final IdentityHashMap<MethodDefinition, MethodContext> contexts = new IdentityHashMap<>();

    public class MethodContext {

        public final Scope scope;
        public final Variable thisVariable;
        public final MethodDefinition method;

        private MethodContext(MethodDefinition method) {
            // Rejects methods declared on any other class, so variables and fields land in the
            // class this context builds.
            Preconditions.checkArgument(method.getDeclaringClass() == classDefinition);
            this.method = method;
            this.scope = method.getScope();
            this.thisVariable = method.getThis();
        }

        public Variable createTempVariable(String prefix, Class<?> type) {
            String varName = nextVarName(prefix);
            return scope.declareVariable(type, varName);
        }

        public FieldDefinition createField(String prefix, Class<?> type) {
            return getParent().createField(prefix, type);
        }

        public CompilerContext getParent() {
            return CompilerContext.this;
        }
    }

    public FieldDefinition createField(String prefix, Class<?> type) {
        return classDefinition.declareField(Access.a(Access.PRIVATE), nextVarName(prefix), type);
    }

    private final AtomicInteger variableId = new AtomicInteger();

    /**
     * Appends the shared counter, which grows with every call: a first call with "row" gives
     * "row_0", a next call with "data" gives "data_1", and the prefix "temp" gains an extra
     * underscore, as in "temp__2".
     */
    public String nextVarName(String prefix) {
        if (prefix.equals("temp")) {
            prefix = prefix + "_";
        }
        return prefix + "_" + variableId.getAndIncrement();
    }

    public CompilerContext(ClassDefinition classDefinition) {
        this.classDefinition = classDefinition;
    }

    /**
     * Creates the context on first request and returns that same instance afterwards, so repeated
     * calls for one method share its scope and variables.
     */
    public MethodContext getMethodContext(MethodDefinition method) {
        if (!contexts.containsKey(method)) {
            MethodContext ctx = new MethodContext(method);
            contexts.put(method, ctx);
        }
        return contexts.get(method);
    }
}
