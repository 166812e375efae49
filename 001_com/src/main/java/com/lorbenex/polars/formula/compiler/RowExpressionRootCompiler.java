/*
 * Rewrites an expression tree so that every input or variable reference becomes a fresh variable
 * reference named v_0, v_1 and so on, then rebuilds a plain RowExpression from the rewritten tree.
 * The distinct variables in that expression become the parameters of a private subEval method,
 * which is declared on the class definition held by the shared compiler context.
 * optimizeAndCompile runs the steps in a fixed order: replace leaves, rebuild, record, declare.
 * The declare step throws if any InputReferenceExpression survived the replacement. The variable
 * counter and the leaf-to-variable map are kept across calls on one instance, so variable names
 * stay unique within it.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitAll;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.optimizer.RowExpressionRef;
import com.lorbenex.polars.formula.tools.CallSiteBinder;

import io.airlift.bytecode.Access;
import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ClassDefinition;
import io.airlift.bytecode.MethodDefinition;
import io.airlift.bytecode.Parameter;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 树根编译器
 * 该类用于逻辑优化
 */
public class RowExpressionRootCompiler {
    /**
     * Reference-tree view of the expression given to the constructor; the rewrite starts from
     * here.
     */
    private final RowExpressionRef root;
    private final SimpleRowExpressionCompiler rootCompiler;
    /**
     * Wraps the caller's class definition, eval method and binder; its class definition receives
     * the wasNull field and the subEval method.
     */
    private final CompilerContext compilerContext;

    /**
     * Receives one rebuilt expression per optimizeAndCompile call, in call order.
     */
    private final List<RowExpression> subRowExpressions = new ArrayList<>();
    /**
     * One compiler per entry in subRowExpressions, in the same order; each resolves variable
     * references to subEval parameters instead of the caller's inputs.
     */
    private final List<SimpleRowExpressionCompiler> subCompilers = new ArrayList<>();
    /**
     * Suffix of the next generated variable name; it only grows, so no two generated variables on
     * one instance share a name.
     */
    private int growingVariable = 0;
    /**
     * 根表达式的输入节点到子表达式变量节点的映射
     */
    private Map<RowExpressionRef, RowExpressionRef> rootInput2SubInput = new HashMap<>();

    public RowExpressionRootCompiler(RowExpression rowExpression, ClassDefinition classDefinition,
                                     MethodDefinition evalMethod, CallSiteBinder callSiteBinder,
                                     InputCompiler inputCompiler) {
        this.rootCompiler = new SimpleRowExpressionCompiler(inputCompiler);
        this.compilerContext = new SimpleRowExpressionCompiler.SimpleCompilerContext(classDefinition, evalMethod, callSiteBinder);
        this.root = RowExpressionRef.build(rowExpression);
    }

    /**
     * Depth-first rewrite: leaves that read data are swapped for variables, and every other node
     * is rebuilt over its rewritten children. Example: for f(a, g(a, 1)) with input reference a,
     * the first a becomes v_0. If the map treats the second a as the same key, it reuses v_0. The
     * constant 1 is kept and g is rebuilt over (v_0, 1).
     */
    private RowExpressionRef searchAndReplaceInputNodes(
            RowExpressionRef ref) {
        // Classifies the node: input and variable references count as leaves to replace, while
        // constants and scalar functions do not. A lambda makes the whole rewrite fail.
        boolean isInputNode = new RowExpressionVisitor<Boolean, Void>() {
            @Override
            public Boolean visitScalarFunction(PolarsScalarFunction function, Void context) {
                return false;
            }

            @Override
            public Boolean visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visitInputReference(InputReferenceExpression reference, Void context) {
                return true;
            }

            @Override
            public Boolean visitConstant(ConstantExpression literal, Void context) {
                return false;
            }

            @Override
            public Boolean visitVariableReference(VariableReferenceExpression variable, Void context) {
                return true;
            }
        }.process(ref.getRowExpression());

        if (isInputNode) {
            // 是输入节点
            if (!rootInput2SubInput.containsKey(ref)) {
                // The new variable keeps the field type of the node it replaces; the
                // post-increment makes the first name v_0.
                rootInput2SubInput.put(ref, RowExpressionRef.build(new VariableReferenceExpression("v_" + growingVariable++, ref.getRowExpression().getFieldType())));
            }
            return rootInput2SubInput.get(ref);
        } else {
            // 不是输入节点, 找到每个子节点, 递归搜索并替换
            List<RowExpressionRef> oldChildren = ref.getChildren();
            // Children are visited left to right, so variable numbers follow the order in which
            // leaves are first met.
            List<RowExpressionRef> newChildren = oldChildren.stream()
                    .map(this::searchAndReplaceInputNodes)
                    .collect(Collectors.toList());
            return ref.replaceChildren(newChildren);
        }
    }

    /**
     * Bottom-up conversion: children are rebuilt first, scalar functions are rewrapped with the
     * rebuilt arguments, and leaves are returned unchanged.
     */
    private RowExpression rebuildRowExpression(RowExpressionRef ref) {

        List<RowExpression> newArguments = ref.getChildren().stream()
                .map(this::rebuildRowExpression)
                .collect(Collectors.toList());
        return new RowExpressionVisitor<RowExpression, Void>() {

            @Override
            public RowExpression visitScalarFunction(PolarsScalarFunction function, Void context) {
                return function.replaceArguments(newArguments);
            }

            @Override
            public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowExpression visitInputReference(InputReferenceExpression reference, Void context) {
                return reference;
            }

            @Override
            public RowExpression visitConstant(ConstantExpression literal, Void context) {
                return literal;
            }

            @Override
            public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
                return variable;
            }
        }.process(ref.getRowExpression());
    }

    /**
     * 替换输入节点, 拆解出子表达式, 声明子 eval 方法
     */
    public BytecodeNode optimizeAndCompile() {
        // 查找输入节点, 替换为变量引用
        RowExpressionRef optimizedRoot = searchAndReplaceInputNodes(root);
        // 将优化后的节点转为 RowExpression, 并保存子节点表达式, 等待重新生成字节码
        RowExpression subRowExpression = rebuildRowExpression(optimizedRoot);
        // Recorded before the parameters are gathered, so this list and subCompilers stay
        // index-aligned.
        subRowExpressions.add(subRowExpression);
        // 收集子表达式参数, 声明子 eval 方法并登记子编译器
        handleSubRowExpression(subRowExpression);

        return null;
    }

    /**
     * Collects each distinct variable once, in first-seen order, and turns it into a parameter
     * pair: the value, typed by the variable's primitive type, then a boolean named with an
     * _isnull suffix. Example: an expression that reads v_0, v_1 and v_0 yields the parameters
     * (v_0, v_0_isnull, v_1, v_1_isnull) and returns [v_0, v_1].
     */
    private List<VariableReferenceExpression> handleSubRowExpression(RowExpression subRowExpression) {
        // Insertion order matters: it keeps the returned list in the same order as the declared
        // parameters.
        Set<VariableReferenceExpression> referenceExpressions = new LinkedHashSet<>();
        List<Parameter> parameterList = new ArrayList<>();
        Map<VariableReferenceExpression, Parameter> parameterMap = new HashMap<>();
        Map<VariableReferenceExpression, Parameter> wasNullMap = new HashMap<>();

        // 分析子表达式得到所有的参数
        new RowExpressionVisitAll<Void>() {
            @Override
            public Void visitInputReference(InputReferenceExpression input, Void context) {
                // After the rewrite only variable references should remain, so a raw input
                // reference here means replacement did not happen.
                throw new IllegalStateException("SubRowExpression 里面不应该出现 InputReferenceExpression");
            }

            @Override
            public Void visitVariableReference(VariableReferenceExpression variable, Void context) {
                // A repeated variable is skipped, so each variable adds exactly one parameter
                // pair.
                if (referenceExpressions.contains(variable)) {
                    return null;
                }

                referenceExpressions.add(variable);

                // 构建函数参数
                Parameter argument = Parameter.arg(variable.getName(), variable.getPrimitiveType());
                Parameter nullArgument = Parameter.arg(variable.getName() + "_isnull", boolean.class);
                parameterList.add(argument);
                parameterList.add(nullArgument);

                // 缓存
                parameterMap.put(variable, argument);
                wasNullMap.put(variable, nullArgument);

                return null;
            }
        }.process(subRowExpression);

        // 子编译器, 将输入节点编译为函数参数
        InputCompiler subInputCompiler = new InputCompiler() {
            // Reading a variable first stores its _isnull parameter into the scope variable
            // wasNull, then pushes its value parameter. The scope passed in at compile time must
            // therefore define wasNull.
            @Override
            public BytecodeNode compileVariableExpression(VariableReferenceExpression variableReference, CompilerContext context) {
                Variable wasNull = context.getScope().getVariable("wasNull");
                return new BytecodeBlock()
                        .append(wasNull.set(wasNullMap.get(variableReference)))
                        .append(parameterMap.get(variableReference));
            }
        };

        // 使用类型声明方法
        ClassDefinition subClassDef = compilerContext.getClassDefinition();

        // 使用私有字段 wasNull
        subClassDef.declareField(Access.a(Access.PRIVATE), "wasNull", boolean.class);
        // subEval returns the expression's primitive type and takes the parameter pairs in
        // collection order.
        subClassDef.declareMethod(
                Access.a(Access.PRIVATE),
                "subEval",
                ParameterizedType.type(subRowExpression.getPrimitiveType()),
                parameterList
        );

        // This compiler turns variable references into the subEval parameters through
        // subInputCompiler.
        subCompilers.add(new SimpleRowExpressionCompiler(subInputCompiler));

        // Copied into a list so callers get the variables in parameter order.
        return new ArrayList<>(referenceExpressions);
    }
}
