/*
 * Builds compiler contexts for a generated eval method, with two ways of storing error state. Both
 * wrap a base context and replace its wasErr and errorCode accessors with GlobalVariable objects.
 * Their set appends the node that produces the value and then stores it, and their read emits the
 * stored value. The simple mode keeps that state in local variables of the eval method, and the
 * split mode keeps it in fields reached through the method scope. wasNull and every other member
 * come from the wrapped context.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.CompilerContextWrapper;
import com.lorbenex.polars.formula.compiler.GenerateUtils;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.SimpleRowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.SplitRowExpressionCompiler;
import com.lorbenex.polars.formula.tools.CallSiteBinder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.VariableInstruction;

import java.util.List;

public class CompilerContextFactory {
    public static CompilerContext createSimpleCompilerContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        // Both locals are fetched from the eval method scope once, when the factory runs, so every
        // GlobalVariable returned below refers to these same two locals.
        Variable wasErr = evalMethod.getScope().getVariable("wasErr");
        Variable errorCode = evalMethod.getScope().getVariable("errorCode");
        CompilerContextWrapper wrapper = new CompilerContextWrapper(new SimpleRowExpressionCompiler.SimpleCompilerContext(classDefinition, evalMethod, callSiteBinder)) {

            @Override
            public GlobalVariable getWasErr() {
                // A new wrapper is built on each call, but all of them load and store the one
                // wasErr local.
                return new GlobalVariable("wasErr", ParameterizedType.type(boolean.class)) {
                    @Override
                    public BytecodeNode set(BytecodeNode node) {
                        // The node must leave a boolean on the operand stack, which the store
                        // instruction then pops into the local.
                        return new BytecodeBlock().append(node).append(new VariableInstruction.StoreVariableInstruction(wasErr));
                    }

                    @Override
                    public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                        // Reading is just a load of the local.
                        return wasErr;
                    }

                    @Override
                    public List<BytecodeNode> getChildNodes() {
                        // Child nodes are those of the local, so tree walks see the same structure
                        // as a direct use of it.
                        return wasErr.getChildNodes();
                    }
                };
            }

            @Override
            public GlobalVariable getErrorCode() {
                return new GlobalVariable("errorCode", ParameterizedType.type(int.class)) {
                    @Override
                    public BytecodeNode set(BytecodeNode node) {
                        // Same pattern as wasErr: the node must leave an int, which the store pops
                        // into the errorCode local.
                        return new BytecodeBlock().append(node).append(new VariableInstruction.StoreVariableInstruction(errorCode));
                    }

                    @Override
                    public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                        return errorCode;
                    }

                    @Override
                    public List<BytecodeNode> getChildNodes() {
                        return errorCode.getChildNodes();
                    }
                };
            }
        };
        return wrapper;
    }

    public static CompilerContext createSplitCompilerContext(ClassDefinition classDefinition, MethodDefinition evalMethod, CallSiteBinder callSiteBinder) {
        Scope scope = evalMethod.getScope();
        // The field-read blocks are built once here and returned by every read below.
        BytecodeBlock wasErr = GenerateUtils.getField(scope, "wasErr", boolean.class);
        BytecodeBlock errorCode = GenerateUtils.getField(scope, "errorCode", int.class);

        CompilerContextWrapper wrapper = new CompilerContextWrapper(new SplitRowExpressionCompiler.SplitCompilerContext(classDefinition, evalMethod, callSiteBinder)) {

            @Override
            public GlobalVariable getWasErr() {
                return new GlobalVariable("wasErr", ParameterizedType.type(boolean.class)) {
                    @Override
                    public BytecodeNode set(BytecodeNode node) {
                        // The value node is appended into a fresh block before it is stored into
                        // the wasErr field.
                        return GenerateUtils.putValue2Field(scope, "wasErr", boolean.class, new BytecodeBlock().append(node));
                    }

                    @Override
                    public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                        return wasErr;
                    }

                    @Override
                    public List<BytecodeNode> getChildNodes() {
                        return wasErr.getChildNodes();
                    }
                };
            }

            @Override
            public GlobalVariable getErrorCode() {
                return new GlobalVariable("errorCode", ParameterizedType.type(int.class)) {
                    @Override
                    public BytecodeNode set(BytecodeNode node) {
                        // Unlike wasErr, the value node is passed straight to the field store.
                        return GenerateUtils.putValue2Field(scope, "errorCode", int.class, node);
                    }

                    @Override
                    public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                        return errorCode;
                    }

                    @Override
                    public List<BytecodeNode> getChildNodes() {
                        return errorCode.getChildNodes();
                    }
                };
            }
        };
        return wrapper;
    }
}
