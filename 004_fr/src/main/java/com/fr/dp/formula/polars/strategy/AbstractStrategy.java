/*
 * Keeps formula strategies in registration order, and find returns the first one whose isMatch
 * accepts the arguments, so earlier registrations win ties.
 */
package com.fr.dp.formula.polars.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 策略
 */
public abstract class AbstractStrategy {
    protected List<FormulaStrategy> strategyList = new ArrayList<>();

    public void registerStrategy(FormulaStrategy formulaStrategy) {
        strategyList.add(formulaStrategy);
    }

    public Optional<FormulaStrategy> find(RowExpression... rowExpressions) {
        // Gives an empty Optional when nothing is registered or no strategy matches.
        return strategyList.stream().filter(strategy -> strategy.isMatch(rowExpressions)).findFirst();
    }
}
