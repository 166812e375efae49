/*
 * Maps each formula name (add, minus and cast) to a single strategy instance, created when the
 * enum is initialized and shared by every use of that constant.
 */
package com.fr.dp.formula.polars.function.strategy;

import com.fr.dp.formula.polars.strategy.AbstractStrategy;

public enum  FDLFormulaStrategies {

    ADD("add",new FDLAddStrategy()), MINUS("minus",new FDLMinusStrategy()),
    CAST("cast",new FDLCastStrategy());

    private String formula;
    private AbstractStrategy strategy;

    FDLFormulaStrategies(String formula, AbstractStrategy strategy) {
        this.formula = formula;
        this.strategy = strategy;
    }

    public String getFormula() {
        return formula;
    }

    public AbstractStrategy getStrategy() {
        return strategy;
    }
}
