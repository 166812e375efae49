/*
 * Maps formula keys such as "castV2" and "eqV2" to a strategy instance. Each strategy is
 * constructed once, when the enum initialises. getStrategy then hands that single instance to
 * every caller, so callers share any state it holds.
 */
package com.lorbenex.polars.bi.formula.strategy;

public enum FormulaStrategies {

    ADD("add", new AddStrategy()),
    CAST("cast", new CastStrategy()),
    CASTV2("castV2", new CastStrategyV2()),
    MINUS("minus", new MinusStrategy()),
    EQV2("eqV2", new EqualsStrategyV2()),
    EQ("eq", new EqualsStrategy()),
    ADDV2("addV2", new AddStrategyV2()),
    ADDDIRECT("addDirect", new AddStrategyForDirect()),
    MINUSV2("minusV2", new MinusStrategyV2()),
    MINUSDIRECT("minusDirect", new MinusStrategyForDirect()),
    ;
    private String formula;
    private AbstractStrategy strategy;

    FormulaStrategies(String formula, AbstractStrategy strategy) {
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
