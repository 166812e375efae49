/*
 * Extends the dimension condition with a formula string and a map of named HyperSummary
 * parameters, and dispatches to the visitor overload for this subtype. Equality adds the formula
 * and the parameter map to the parent's checks. The hash adds their combined hash to the parent's.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class HyperBaseDimensionFormulaCondition extends HyperBaseDimensionCondition {
    private String formula;
    private Map<String, HyperSummary> param;

    public HyperBaseDimensionFormulaCondition(List<Dimension> dimensions, String formula, Map<String, HyperSummary> param, Condition condition) {
        super(dimensions, condition);
        this.formula = formula;
        this.param = param;
    }


    public String getFormula() {
        return formula;
    }

    public Map<String, HyperSummary> getParam() {
        return param;
    }

    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        // The override is needed because here the static type of this is the subclass, so visit
        // resolves to the overload for this type rather than the parent's.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already requires the same runtime class, so the instanceof check only
        // guards the casts that follow. Dimensions, condition, formula and param must all match.
        return super.equals(o) && o instanceof HyperBaseDimensionFormulaCondition
                && AssistUtils.equals(formula, ((HyperBaseDimensionFormulaCondition) o).formula)
                && AssistUtils.equals(param, ((HyperBaseDimensionFormulaCondition) o).param);
    }

    @Override
    public int hashCode() {
        // Summing the two hashes keeps equal objects at equal hashes, because both parts come only
        // from fields that equals compares.
        return super.hashCode() + AssistUtils.hashCode(formula, param);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"formula\":").append(formula);
        sb.append(",\"param\":").append(param);
        sb.append('}');
        return sb.toString();
    }
}
