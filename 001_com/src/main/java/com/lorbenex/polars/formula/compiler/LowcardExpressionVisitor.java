/*
 * Rewrites a row-expression tree bottom-up. Recognised string predicates become their low-card
 * counterparts: equality, IN, contains, begin-with and end-with (plus negations), and null tests.
 * The static initialiser fills a table from function class to matcher. It also registers
 * column-calculator resolvers for four low-card classes with ColumnCalculators, so those resolvers
 * exist once this class is initialised. Scalar-function and lambda nodes are rebuilt with
 * rewritten children, while constants, field references and variable references are returned as
 * they are.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.bi.formula.spider.IsStringNull;
import com.lorbenex.polars.bi.formula.spider.comparison.SpiderEqualsFunction;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderAndNoNull;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderIN;
import com.lorbenex.polars.bi.formula.spider.logic.SpiderOrNoNull;
import com.lorbenex.polars.bi.formula.spider.text.SpiderEndWith;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTBEGINWITH;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTCONTAINS;
import com.lorbenex.polars.bi.formula.spider.text.SpiderNOTENDWITH;
import com.lorbenex.polars.formula.calculator.column.ColumnCalculators;
import com.lorbenex.polars.formula.calculator.column.EqColCalculator;
import com.lorbenex.polars.formula.calculator.column.IsNull2ColCalculator;
import com.lorbenex.polars.formula.calculator.column.IsNullColCalculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.ISNULL;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.BEGINWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.CONTAINS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.ENDWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTBEGINWITH;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTCONTAINS;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text.NOTENDWITH;
import com.lorbenex.polars.formula.compiler.expression.function.lambda.LambdaExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardBeginWith;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardContains;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardEndWith;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardIn;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardIsnull;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardIsnullDealStringEmpty;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardNotBeginWith;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardNotContains;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardNotEndWith;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardStringEq;
import com.lorbenex.polars.formula.compiler.lowcard.LowCardUdfFunction;
import com.lorbenex.polars.formula.compiler.lowcard.UdfMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class LowcardExpressionVisitor implements RowExpressionVisitor<RowExpression, Void> {

    /**
     * Keyed by exact function class, so a subclass of a key finds no matcher. Equivalent functions
     * from different families, such as the plain, std, builtin and Spider forms, share one
     * matcher.
     */
    private static Map<Class<? extends PolarsScalarFunction>, UdfMatcher> udfLowCard = new HashMap<>();

    static {
        udfLowCard.put(CONTAINS.class, (UdfMatcher) LowCardContains.matcher::match);
        udfLowCard.put(BEGINWITH.class, (UdfMatcher) LowCardBeginWith.matcher::match);
        udfLowCard.put(ENDWITH.class, (UdfMatcher) LowCardEndWith.matcher::match);

        udfLowCard.put(SpiderEndWith.class, (UdfMatcher) LowCardEndWith.matcher::match);
        udfLowCard.put(NOTENDWITH.class, (UdfMatcher) LowCardNotEndWith.matcher::match);
        udfLowCard.put(SpiderNOTCONTAINS.class, (UdfMatcher) LowCardNotContains.matcher::match);
        udfLowCard.put(SpiderNOTENDWITH.class, (UdfMatcher) LowCardNotEndWith.matcher::match);
        udfLowCard.put(SpiderNOTBEGINWITH.class, (UdfMatcher) LowCardNotBeginWith.matcher::match);
        udfLowCard.put(NOTBEGINWITH.class, (UdfMatcher) LowCardNotBeginWith.matcher::match);
        udfLowCard.put(NOTCONTAINS.class, (UdfMatcher) LowCardNotContains.matcher::match);
        udfLowCard.put(EqualsFunction.class, (UdfMatcher) LowCardStringEq.matcher::match);
        udfLowCard.put(SpiderEqualsFunction.class, (UdfMatcher) LowCardStringEq.matcher::match);
        udfLowCard.put(com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction.class,
                (UdfMatcher) LowCardStringEq.matcher::match);
        udfLowCard.put(IN.class, (UdfMatcher) LowCardIn.matcher::match);
        udfLowCard.put(com.lorbenex.polars.formula.compiler.expression.function.std.IN.class, (UdfMatcher) LowCardIn.matcher::match);
        udfLowCard.put(SpiderIN.class, (UdfMatcher) LowCardIn.matcher::match);
        // ISNULL from the call family and IsStringNull map to LowCardIsnullDealStringEmpty, while
        // the std ISNULL maps to LowCardIsnull. The two are registered below with different null
        // calculators.
        udfLowCard.put(ISNULL.class, (UdfMatcher) LowCardIsnullDealStringEmpty.matcher::match);
        udfLowCard.put(com.lorbenex.polars.formula.compiler.expression.function.std.ISNULL.class, (UdfMatcher) LowCardIsnull.matcher::match);
        udfLowCard.put(IsStringNull.class, (UdfMatcher) LowCardIsnullDealStringEmpty.matcher::match);

        // Each registration ties a low-card function class to the resolver that turns it into a
        // column calculator. LowCardIn goes to the set-membership calculator and LowCardStringEq
        // to EqColCalculator. LowCardIsnull goes to IsNull2ColCalculator, and the empty-string
        // variant to IsNullColCalculator.
        ColumnCalculators.registerRowExpression(LowCardIn.class, LowCardInColCalculator.resolver);
        ColumnCalculators.registerRowExpression(LowCardStringEq.class, EqColCalculator::resolve);
        ColumnCalculators.registerRowExpression(LowCardIsnull.class, IsNull2ColCalculator::resolve);
        ColumnCalculators.registerRowExpression(LowCardIsnullDealStringEmpty.class, IsNullColCalculator::resolve);
    }

    @Override
    public RowExpression visitScalarFunction(PolarsScalarFunction function, Void context) {
        // Children are rewritten first. Nested predicates are therefore replaced even when this
        // node has no matcher or its matcher declines.
        List<RowExpression> args = function
                .getArguments()
                .stream()
                .map(this::process)
                .collect(Collectors.toList());
        // Lookup uses the runtime class, and classes missing from the table skip matching.
        UdfMatcher result = udfLowCard.get(function.getClass());


        if (result != null) {
            try {
                // The matcher inspects the original function with its unrewritten arguments. Only
                // on a match are the rewritten arguments attached to the low-card replacement.
                Optional<LowCardUdfFunction> match = result.match(function);
                if (match.isPresent()) {
                    return match.get().setArguments(args);
                }
            } catch (Throwable e) {
                return function.replaceArguments(args);
            }
        }
        // Only the first two arguments are compared, and the swap works on a copy. Example: AND(x
        // > 1, LowCardIn(...)) becomes AND(LowCardIn(...), x > 1). If both or neither argument is
        // low-card, the order is kept.
        if (function.getClass() == SpiderAndNoNull.class || function.getClass() == SpiderOrNoNull.class) {
            List<RowExpression> arguments = args;
            if (!(arguments.get(0) instanceof LowCardUdfFunction) && arguments.get(1) instanceof LowCardUdfFunction) {
                List<RowExpression> swapped = new ArrayList<>(arguments);
                swapped.set(0, arguments.get(1));
                swapped.set(1, arguments.get(0));
                return function.replaceArguments(swapped);
            }
        }
        return function.replaceArguments(args);
    }

    @Override
    public RowExpression visitLambdaExpression(LambdaExpression lambdaExpression, Void context) {
        // Argument values are rewritten before the body, and the body is read from the original
        // lambda. Both are placed into a new lambda in two replace steps.
        List<RowExpression> argValues = lambdaExpression.getArgValues();
        List<RowExpression> newArgs = new ArrayList<>();
        for (RowExpression argValue : argValues) {
            RowExpression newArg = process(argValue);
            newArgs.add(newArg);
        }
        LambdaExpression temp = lambdaExpression.replaceArguments(newArgs);
        RowExpression newBody = process(lambdaExpression.getBody());
        LambdaExpression finalLambda = temp.replaceBody(newBody);
        return finalLambda;
    }

    /**
     * Leaf nodes contain no function calls, so this method and the two below return them
     * unchanged.
     */
    @Override
    public RowExpression visitConstant(ConstantExpression constant, Void context) {
        return constant;
    }

    @Override
    public RowExpression visitInputReference(InputReferenceExpression reference, Void context) {
        return reference;
    }

    //lambda
    @Override
    public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
        return variable;
    }
}
