/*
 * Keeps strategies in registration order. find returns the first one whose isMatch accepts the
 * arguments, or an empty Optional when none does, so earlier registrations take priority.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractStrategy {
    /**
     * 策略集合
     */
    protected List<FormulaStrategy> strategyList = new ArrayList<FormulaStrategy>();

    public void registerStrategy(FormulaStrategy formulaStrategy) {
        strategyList.add(formulaStrategy);
    }

    public Optional<FormulaStrategy> find(RowExpression... arguments) {
        return strategyList.stream().filter(strategy -> strategy.isMatch(arguments)).findFirst();
    }
}
