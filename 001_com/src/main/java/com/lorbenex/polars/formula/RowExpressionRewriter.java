/*
 * Base for RowExpression rewriters whose default rebuilds function and lambda nodes from rewritten
 * children and returns input references, constants and variables unchanged. Subclasses override
 * the visits they need. A LambdaScope tracks which lambdas enclose the node being rewritten, and
 * subclasses can read it through getLambdaScope during their visits.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaScope;

import java.util.List;
import java.util.stream.Collectors;

public abstract class RowExpressionRewriter<C> implements RowExpressionVisitor<RowExpression, C> {

  /**
   * One scope per rewriter instance, so an instance should not rewrite two trees at the same time.
   */
  private final LambdaScope lambdaScope = new LambdaScope();

  public LambdaScope getLambdaScope() {
    return this.lambdaScope;
  }

  @Override
  public RowExpression visitScalarFunction(PolarsScalarFunction function, C context) {
    // Each argument is rewritten with the same context; a new function is built only when
    // needReplace reports a difference, otherwise the original instance is returned.
    List<RowExpression> newArgs = function.getArguments().stream().map(sd -> process(sd, context)).collect(Collectors.toList());
    if (PolarsScalarFunction.needReplace(function.getArguments(), newArgs)) {
      return function.replaceArguments(newArgs);
    }
    return function;
  }

  @Override
  public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, C context) {
    // Arguments are rewritten before entering the lambda's scope, so they are seen in the
    // enclosing scope, not inside the lambda.
    List<RowExpression> newArgs = lambdaExpression.getArguments().stream().map(sd -> process(sd, context)).collect(Collectors.toList());
    if (PolarsScalarFunction.needReplace(lambdaExpression.getArguments(), newArgs)) {
      lambdaExpression = lambdaExpression.replaceArguments(newArgs);
    }
    // The body is rewritten between enter and leave so a subclass can see this lambda in the scope
    // while visiting the body; replaceBody is called even when the body comes back unchanged.
    this.lambdaScope.enterLambda(lambdaExpression);
    RowExpression newBody = process(lambdaExpression.getBody(), context);
    this.lambdaScope.leaveLambda(lambdaExpression);
    return lambdaExpression.replaceBody(newBody);
  }

  @Override
  public RowExpression visitInputReference(InputReferenceExpression reference, C context) {
    return reference;
  }

  @Override
  public RowExpression visitConstant(ConstantExpression literal, C context) {
    return literal;
  }

  @Override
  public RowExpression visitVariableReference(VariableReferenceExpression variable, C context) {
    return variable;
  }
}
