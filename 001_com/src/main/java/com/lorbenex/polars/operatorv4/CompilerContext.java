package com.lorbenex.polars.operatorv4;

import com.lorbenex.polars.formula.tools.CallSiteBinder;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.util.Objects;

/**
 * State shared by the operators while they generate one method: the class, the method and its
 * scope, and the binder that holds constant objects.
 */
public class CompilerContext {
    public final ClassDefinition classDefinition;
    public final MethodDefinition methodDefinition;
    public final CallSiteBinder callSiteBinder;
    public final Scope scope;
    /**
     * The object whose receive(Block) takes the blocks the generated method outputs; null when the
     * operator tree has no output operator.
     */
    public final BytecodeExpression receiver;

    private int tempCount;

    public CompilerContext(ClassDefinition classDefinition, MethodDefinition methodDefinition, CallSiteBinder callSiteBinder) {
        this(classDefinition, methodDefinition, callSiteBinder, null);
    }

    public CompilerContext(ClassDefinition classDefinition, MethodDefinition methodDefinition, CallSiteBinder callSiteBinder, BytecodeExpression receiver) {
        this.classDefinition = Objects.requireNonNull(classDefinition, "classDefinition is null");
        this.methodDefinition = Objects.requireNonNull(methodDefinition, "methodDefinition is null");
        this.callSiteBinder = Objects.requireNonNull(callSiteBinder, "callSiteBinder is null");
        this.scope = methodDefinition.getScope();
        this.receiver = receiver;
    }

    /**
     * Declares a new local in the method scope. A counter is appended to the name, so the same
     * name may be asked for several times.
     */
    public Variable createTempVariable(String name, Class<?> type) {
        return scope.declareVariable(type, name + "_" + tempCount++);
    }

    /**
     * Loads the given object as a constant of the given type.
     */
    public BytecodeExpression constant(Object value, Class<?> type) {
        return ConstantBytecodeExpression.constant(callSiteBinder, value, type);
    }
}
