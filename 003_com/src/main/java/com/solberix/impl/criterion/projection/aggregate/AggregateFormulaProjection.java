/*
 * Describes an aggregate formula: a formula string whose placeholder keys map to aggregate
 * projections, plus a type and an optional alias. Its name is derived from the formula by
 * substituting each parameter's name, and equality and hashing cover all four fields.
 */
package com.solberix.impl.criterion.projection.aggregate;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateParaExpressionProjection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

import java.util.Map;

public class AggregateFormulaProjection implements AggregateParaExpressionProjection {
    private String formula;
    /**
     * Keys are the placeholders exactly as they appear in formula; values supply the names
     * substituted by getName.
     */
    private Map<String, AggregateProjection> paras;
    private Type type;
    private String alias;

    public AggregateFormulaProjection(String formula, Map<String, AggregateProjection> paras, Type type, String alias) {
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
    public Map<String, AggregateProjection> getParas() {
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
        // Without an alias, each key is replaced at every occurrence by its projection's name, one
        // key at a time in the map's iteration order, each pass working on the previous result.
        // For example, formula a+b with a mapped to SUM(x) and b to MAX(y) gives SUM(x)+MAX(y).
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
        return o instanceof AggregateFormulaProjection
                && AssistUtils.equals(formula, ((AggregateFormulaProjection) o).formula)
                && AssistUtils.equals(paras, ((AggregateFormulaProjection) o).paras)
                && AssistUtils.equals(type, ((AggregateFormulaProjection) o).type)
                && AssistUtils.equals(alias, ((AggregateFormulaProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formula, paras, type, alias);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"formula\":\"").append(formula).append('\"');
        sb.append(",\"paras\":").append(paras);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
