/*
 * A summary computed from a formula string whose named parameters are themselves summaries. The
 * value type defaults to Double, and the property defaults to the empty target property, when the
 * caller leaves them out. The parameter map is never null after construction, and the formula
 * text, the map and the base fields together decide equality.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.property.EmptyTargetProperty;
import com.solberix.selector.api.hyper.summary.AbstractHyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.fr.stable.AssistUtils;

import java.util.HashMap;
import java.util.Map;

public class FormulaHyperSummary extends AbstractHyperSummary {
    private String formula;
    private Map<String, HyperSummary> paras;

    public FormulaHyperSummary(String formula, Map<String, HyperSummary> paras) {
        super(EmptyTargetProperty.getInstance(), Type.Double);
        this.formula = formula;
        // A null map becomes a fresh empty HashMap, so getParas callers can iterate without a null
        // check; a non-null map is kept by reference, so later changes by the caller show up here
        // and in equals and hashCode.
        this.paras = null == paras ? new HashMap<String, HyperSummary>() : paras;
    }

    public FormulaHyperSummary(String formula, Map<String, HyperSummary> paras, Type type) {
        super(EmptyTargetProperty.getInstance(), type);
        this.formula = formula;
        this.paras = null == paras ? new HashMap<String, HyperSummary>() : paras;
    }

    public FormulaHyperSummary(String formula, Map<String, HyperSummary> paras, TargetProperty property, Type type) {
        super(property, type);
        this.formula = formula;
        this.paras = null == paras ? new HashMap<String, HyperSummary>() : paras;
    }

    public String getFormula() {
        return formula;
    }

    public Map<String, HyperSummary> getParas() {
        return paras;
    }

    /**
     * Dispatches to the visit overload that takes a FormulaHyperSummary.
     */
    @Override
    public <T> T accept(HyperSummaryVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object) &&
               object instanceof FormulaHyperSummary &&
               AssistUtils.equals(formula, ((FormulaHyperSummary) object).formula) &&
               AssistUtils.equals(paras, ((FormulaHyperSummary) object).paras);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), formula, paras);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        // The formula is wrapped in quotes as it stands, e.g. a formula a+b prints as
        // "formula":"a+b".
        sb.append(",\"formula\":\"").append(formula).append('\"');
        sb.append(",\"paras\":").append(paras);
        sb.append('}');
        return sb.toString();
    }
}
