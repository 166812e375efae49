/*
 * Describes a condition on a dimension given as a formula string, whose named parameters are bound
 * to targets through a map. The class only stores and exposes these parts. Parsing and evaluating
 * the formula is left to the BIConditionVisitor that accept dispatches to.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

import java.util.Map;

public class BIDimensionFormulaCondition implements BIDimensionCondition {
    private BIDimension dimension;
    private String formula;
    /**
     * Maps parameter names to the target that supplies each one. The caller's map is stored and
     * returned by getParas as the same reference, so later edits to it change this condition's
     * equality and hash.
     */
    private Map<String, BITarget> paras;

    public BIDimensionFormulaCondition(BIDimension dimension, String formula, Map<String, BITarget> paras) {
        this.dimension = dimension;
        this.formula = formula;
        this.paras = paras;
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, BITarget> getParas() {
        return paras;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // All three parts must match. The same formula text with a parameter bound to a different
        // target gives a condition that is not equal.
        return o instanceof BIDimensionFormulaCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionFormulaCondition) o).dimension)
                && AssistUtils.equals(this.formula, ((BIDimensionFormulaCondition) o).formula)
                && AssistUtils.equals(this.paras, ((BIDimensionFormulaCondition) o).paras);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, keeping hashing consistent with equality.
        return AssistUtils.hashCode(dimension, formula, paras);
    }

    @Override
    public String toString() {
        return "BIDimensionFormulaCondition{" +
                "dimension=" + dimension +
                ", formula='" + formula + '\'' +
                ", paras=" + paras +
                '}';
    }
}
