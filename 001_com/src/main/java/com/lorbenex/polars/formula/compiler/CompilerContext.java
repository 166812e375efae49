package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.tools.CallSiteBinder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.VariableInstruction;

import java.util.List;

/**
 * What expression code generation needs of the method being generated: its class, scope, call
 * site binder and the wasNull / wasErr / errorCode flags.
 */
public interface CompilerContext {

    CallSiteBinder getCallSiteBinder();

    ClassDefinition getClassDefinition();

    Scope getScope();

    GlobalVariable getWasNull();

    /**
     * By default the local "wasErr" of the scope, which the method must have declared.
     */
    default GlobalVariable getWasErr() {
        return localVariable(getScope(), "wasErr", boolean.class);
    }

    /**
     * By default the local "errorCode" of the scope, which the method must have declared.
     */
    default GlobalVariable getErrorCode() {
        return localVariable(getScope(), "errorCode", int.class);
    }

    static GlobalVariable localVariable(Scope scope, String name, Class<?> type) {
        Variable variable = scope.getVariable(name);
        return new GlobalVariable(name, ParameterizedType.type(type)) {
            @Override
            public BytecodeNode set(BytecodeNode value) {
                return new BytecodeBlock()
                        .append(value)
                        .append(new VariableInstruction.StoreVariableInstruction(variable));
            }

            @Override
            public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                return variable;
            }

            @Override
            public List<BytecodeNode> getChildNodes() {
                return variable.getChildNodes();
            }
        };
    }
}
