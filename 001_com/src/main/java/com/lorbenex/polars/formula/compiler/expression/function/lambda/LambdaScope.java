/*
 * Tracks the lambdas currently open, innermost on top, and maps each of their argument variables
 * to the expression bound to it. enterLambda and leaveLambda must be called in matched, nested
 * pairs. Between those calls, code can ask whether a variable is a lambda argument and fetch its
 * bound value.
 */
package com.lorbenex.polars.formula.compiler.expression.function.lambda;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LambdaScope {
    /**
     * Stack of open lambdas; peek gives the innermost one, or null when none is open.
     */
    private final Deque<LambdaExpression> lambdas = new ArrayDeque<>();
    private final Map<VariableReferenceExpression, RowExpression> lambdaVar2Value = new HashMap<>();

    public boolean isLambdaVariable(VariableReferenceExpression variable) {
        return lambdaVar2Value.containsKey(variable);
    }

    public RowExpression getLambdaValue(VariableReferenceExpression lambdaVar) {
        return lambdaVar2Value.get(lambdaVar);
    }

    public LambdaExpression getCurrentLambda() {
        return lambdas.peek();
    }

    public void enterLambda(LambdaExpression lambdaExpression) {
        lambdas.push(lambdaExpression);
        List<VariableReferenceExpression> lambdaArgs = lambdaExpression.getLambdaArgs();
        List<RowExpression> argValues = lambdaExpression.getArgValues();
        for (int i = 0; i < lambdaArgs.size(); i++) {
            // Arguments and values are paired by position, so argValues needs at least as many
            // entries as lambdaArgs.
            lambdaVar2Value.put(lambdaArgs.get(i), argValues.get(i));
        }
    }

    public void leaveLambda(LambdaExpression lambdaExpression) {
        // Only the innermost lambda may be left, so leaving out of order fails the state check
        // before any binding is removed.
        Preconditions.checkState(lambdas.pop() == lambdaExpression);
        lambdaExpression.getLambdaArgs().forEach(lambdaVar2Value::remove);
    }
}
