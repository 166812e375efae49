/*
 * Compiles a RowExpression by dispatching it to a visitor created through a static, replaceable
 * factory; by default this is SplitRowExpresionCompileVisitor. SplitCompilerContext ties the
 * class, method and call site binder together and takes its scope from the method. Its getWasNull
 * returns a new handle on the `wasNull` instance field on each call, so the same flag is shared by
 * eval and every sub-method.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.tools.CallSiteBinder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.MethodGenerationContext;
import io.airlift.bytecode.Scope;

import java.util.List;
import java.util.Objects;

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * 不同于 RowExpressionCompiler，这里将对 表达式 进行二次拆分。
 *
 * 拆分逻辑：如果子表达式过大，则将子表达式用单独的方法去实现
 */
public class SplitRowExpressionCompiler implements RowExpressionCompiler {

    protected final RowExpressionCompileVisitor rowExpressionCompileVisitor;
    protected final InputCompiler inputCompiler;

    /**
     * This is a static, mutable factory. Replacing it through registerCompileVisitor affects only
     * compilers constructed after the call, and affects all of them.
     */
    private static RowExpressionCompileVisitorRegister defaultCompile = SplitRowExpresionCompileVisitor::new;

    public SplitRowExpressionCompiler(InputCompiler inputCompiler) {
        Objects.requireNonNull(inputCompiler, "inputCompiler is null");
        this.inputCompiler = inputCompiler;
        // The visitor is given this compiler, so nested compile calls made by the visitor,
        // including those for split sub-methods, come back through here.
        rowExpressionCompileVisitor = defaultCompile.register(this, inputCompiler);
    }

    public static void registerCompileVisitor(RowExpressionCompileVisitorRegister register) {
        defaultCompile = register;
    }

    @Override
    public InputCompiler getInputCompiler() {
        return inputCompiler;
    }

    @Override
    public BytecodeNode compile(RowExpression rowExpression, CompilerContext context) {
        // Double dispatch: the expression picks the visitor method for its own node type.
        return rowExpression.accept(rowExpressionCompileVisitor, context);
    }

    public static class SplitCompilerContext implements CompilerContext {
        private final Scope scope;
        private final ClassDefinition classDefinition;
        private final CallSiteBinder callSiteBinder;
        private final MethodDefinition methodDefinition;

        public SplitCompilerContext(ClassDefinition classDefinition,
                                    MethodDefinition methodDefinition,
                                    CallSiteBinder callSiteBinder) {
            this.callSiteBinder = Objects.requireNonNull(callSiteBinder, "callSiteBinder is null");
            this.classDefinition = Objects.requireNonNull(classDefinition, "classDefinition is null");
            this.methodDefinition = Objects.requireNonNull(methodDefinition, "classDefinition is null");
            // The scope comes from the method definition, so variables declared through this
            // context are locals of that method.
            this.scope = methodDefinition.getScope();
        }

        @Override
        public CallSiteBinder getCallSiteBinder() {
            return callSiteBinder;
        }

        @Override
        public ClassDefinition getClassDefinition() {
            return classDefinition;
        }

        @Override
        public Scope getScope() {
            return scope;
        }

        /**
         * Each call builds a fresh field read, because a BytecodeNode emitted into a method cannot
         * be shared between places.
         */
        @Override
        public GlobalVariable getWasNull() {
            // 每次调用这个方法都要生成新的对象来获取 boolean 字段
            // wasNull 不能缓存，原因是之前用过的 wasNull，因为它是在 bytecode 栈上的结构，每消费完一次就 pop 掉，所以不能复用。
            BytecodeBlock wasNull = GenerateUtils.getField(scope, "wasNull", boolean.class);

            // Writes through `set` store into the `wasNull` field, and reads emit the field load
            // built above.
            return new GlobalVariable("wasNull", type(boolean.class)) {

                @Override
                public BytecodeNode set(BytecodeNode value) {
                    return GenerateUtils.putValue2Field(scope, "wasNull", boolean.class, value);
                }

                @Override
                public BytecodeNode getBytecode(MethodGenerationContext generationContext) {
                    return wasNull;
                }

                @Override
                public List<BytecodeNode> getChildNodes() {
                    return wasNull.getChildNodes();
                }
            };
        }
    }

    public interface RowExpressionCompileVisitorRegister {
        RowExpressionCompileVisitor register(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler);
    }
}
