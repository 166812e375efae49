/*
 * Represents a non-aggregating projection built from a formula string whose placeholder keys map
 * to other disaggregate projections. The formula, parameter map, result type and alias are set
 * once in the constructor and returned as given by the getters. Without an alias, getName rewrites
 * the formula with each parameter's own name. Both accept overloads dispatch this object to the
 * visitor, and equality covers all four fields.
 */
package com.solberix.impl.criterion.projection.disaggregate;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateParaExpressionProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.Map;

public class DisaggregateFormulaProjection implements DisaggregateParaExpressionProjection {

    private String formula;
    private Map<String, DisaggregateProjection> paras;
    private Type type;
    private String alias;

    public DisaggregateFormulaProjection(String formula, Map<String, DisaggregateProjection> paras, Type type, String alias) {
        this.formula = formula;
        this.paras = paras;
        this.type = type;
        this.alias = alias;
    }

    @Override
    public String getFormula() {
        return formula;
    }

    @Override
    public Map<String, DisaggregateProjection> getParas() {
        return paras;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        // Placeholders are replaced by plain substring replacement in the map's iteration order.
        // For example, formula "a+b" with a mapped to "price" and b mapped to "qty" becomes
        // "price+qty". A key also matches inside longer text, so key "a" would rewrite every "a"
        // in the formula. An empty map returns the formula unchanged, and a null map throws a
        // NullPointerException.
        String s = formula;
        for (String key : paras.keySet()) {
            s = s.replace(key, paras.get(key).getName());
        }
        return s;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        // The formula is compared as text, so formulas that differ only in spacing are not equal.
        return o instanceof DisaggregateFormulaProjection
                && AssistUtils.equals(formula, ((DisaggregateFormulaProjection) o).formula)
                && AssistUtils.equals(paras, ((DisaggregateFormulaProjection) o).paras)
                && AssistUtils.equals(type, ((DisaggregateFormulaProjection) o).type)
                && AssistUtils.equals(alias, ((DisaggregateFormulaProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formula, paras, type, alias);
    }

    @Override
    public String toString() {
        // Builds a JSON-like string: formula and alias are quoted, while paras and type use their
        // own toString.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"formula\":\"").append(formula).append('"');
        sb.append(",\"paras\":").append(paras);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
