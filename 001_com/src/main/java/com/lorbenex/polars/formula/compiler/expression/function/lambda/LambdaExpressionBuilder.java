/*
 * Assembles a LambdaExpression step by step. Each added expression gets a fresh variable, the
 * caller builds a body from those variables, and build() pairs the variables with the recorded
 * expressions.
 */
package com.lorbenex.polars.formula.compiler.expression.function.lambda;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LambdaExpressionBuilder {

    /**
     * Shared by all builders, so names such as lambdaVar_0 and lambdaVar_1 stay unique within the
     * process, even when builders run on several threads.
     */
    private static final AtomicInteger lambdaVarIdGen = new AtomicInteger(0);

    private static String createVariableName() {
        return "lambdaVar_" + lambdaVarIdGen.getAndIncrement();
    }

    private final List<RowExpression> originalExpressions = new ArrayList<>();
    private final List<VariableReferenceExpression> args = new ArrayList<>();
    private RowExpression body;


    public LambdaExpressionBuilder(RowExpression... argRowExpressions) {
        for (RowExpression expression : argRowExpressions) {
            addArg(expression);

        }
    }

    public LambdaExpressionBuilder() {
    }


    /**
     * Records the value and creates a variable of the same type under a new name. The returned
     * index is what arg(i) takes; for example, the third call returns 2.
     */
    public int addArg(RowExpression rowExpression) {
        String name = createVariableName();
        originalExpressions.add(rowExpression);
        int index = originalExpressions.size() - 1;
        args.add(new VariableReferenceExpression(name,
                rowExpression.getType()
        ));
        return index;
    }

    public RowExpression arg(int i) {
        return args.get(i);
    }

    public void setBody(RowExpression body) {
        this.body = body;
    }

    public List<VariableReferenceExpression> getArgs() {
        return args;
    }

    public List<RowExpression> getOriginalExpressions() {
        return originalExpressions;
    }

    /**
     * The builder's own lists are passed to the lambda, whose constructor stores them directly, so
     * adding arguments after build also changes the built lambda. setBody should run before build
     * and getType, since both rely on the body.
     */
    public LambdaExpression build() {
        return new LambdaExpression(args, originalExpressions, body);
    }

    public DataType getType() {
        return body.getType();
    }
}
